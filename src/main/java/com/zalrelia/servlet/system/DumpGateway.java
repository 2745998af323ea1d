/*
 * Writes the dump of the protocol handler owned by the node named by nodeID into a pre block of an
 * HTML page, with no timestamp or ruler lines around it.
 */
package com.zalrelia.servlet.system;

import com.zalrelia.Hex;
import com.zalrelia.core.handler.ProtocolHandler;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.node.GatewayNode;
import com.zalrelia.servlet.node.Node;
import com.zalrelia.servlet.ServletHtml;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DumpGateway extends DominatorServlet {

	public static final String className = DumpGateway.class.getName();

	public final void renderPage(HttpServletRequest request, HttpServletResponse response) throws IOException {

		StringBuffer sb = new StringBuffer();
		sb.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
		sb.append(ServletHtml.header(true));

		int nodeID = Hex.parseInt(request.getParameter("nodeID"));

		Node node = NodeRegistry.find(nodeID);
		// A null lookup also fails instanceof, so both cases print the not-found text and skip the
		// pre block.
		if (node == null || !(node instanceof GatewayNode)) {
			sb.append(ServletHtml.nodeNotFound(nodeID));
			response.getWriter().write(sb.toString());
		} else {
			sb.append(node.headerHtml(basePath()));
			sb.append("<pre>\r\n");
			// The header is written here, before p.dump writes to the writer directly, which keeps
			// the page in order.
			response.getWriter().write(sb.toString());

			ProtocolHandler p = ((GatewayNode) node).getHandler();
			if (p != null) {
				p.dump(response.getWriter());
			}

			response.getWriter().write("</pre>\r\n");
		}

		response.getWriter().write("</body></html>\r\n");
	}
}
