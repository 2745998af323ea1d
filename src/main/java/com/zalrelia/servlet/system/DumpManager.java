/*
 * Dumps the manager behind the node named by nodeID into a pre block, stamped with the current
 * time. For three specific manager kinds, a ruled detail section follows. Header HTML is buffered
 * and written before the manager writes straight into the response writer.
 */
package com.zalrelia.servlet.system;

import com.zalrelia.TimeFormatter;
import com.zalrelia.Hex;
import com.zalrelia.core.Manager;
import com.zalrelia.core.dispatch.DispatchManager;
import com.zalrelia.core.gateway.AlternateGatewayManager;
import com.zalrelia.core.gateway.GatewayManager;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.node.ManagerNode;
import com.zalrelia.servlet.node.Node;
import com.zalrelia.servlet.ServletHtml;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DumpManager extends DominatorServlet {

	public static final String className = DumpManager.class.getName();

	public final void renderPage(HttpServletRequest request, HttpServletResponse response) throws IOException {

		StringBuffer sb = new StringBuffer();
		sb.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
		sb.append(ServletHtml.header(true));

		int nodeID = Hex.parseInt(request.getParameter("nodeID"));

		Node node = NodeRegistry.find(nodeID);
		// A null lookup fails instanceof as well, so missing and mismatched nodes both print the
		// not-found text and open no pre block.
		if (node == null || !(node instanceof ManagerNode)) {
			sb.append(ServletHtml.nodeNotFound(nodeID));
			response.getWriter().write(sb.toString());
		} else {
			sb.append(node.headerHtml(basePath()));
			sb.append("<pre>\r\n");
			// Writing the buffer here keeps the header ahead of the dump, since m.dump and
			// dumpDetails write to the writer directly.
			response.getWriter().write(sb.toString());

			Manager m = ((ManagerNode) node).getManager();
			if (m != null) {
				response.getWriter().write("Status of manager at " + TimeFormatter.formatTime(System.currentTimeMillis()) + "\r\n");
				response.getWriter().write("-------------------------------------------------------------------------------\r\n");
				m.dump(response.getWriter());
				response.getWriter().write("\r\n");
				// Only the first matching type in this chain gets its dumpDetails call, after a
				// single ruler. Any other Manager gets just the generic dump, with no ruler after
				// it.
				if (m instanceof DispatchManager) {
					response.getWriter().write("-------------------------------------------------------------------------------\r\n");
					((DispatchManager) m).dumpDetails(response.getWriter());
				} else if (m instanceof GatewayManager) {
					response.getWriter().write("-------------------------------------------------------------------------------\r\n");
					((GatewayManager) m).dumpDetails(response.getWriter());
				} else if (m instanceof AlternateGatewayManager) {
					response.getWriter().write("-------------------------------------------------------------------------------\r\n");
					((AlternateGatewayManager) m).dumpDetails(response.getWriter());
				}
			}
			response.getWriter().write("</pre>\r\n");
		}

		response.getWriter().write("</body></html>\r\n");
	}
}
