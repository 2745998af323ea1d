/*
 * Looks up the node named by the nodeID parameter and, for a transactor node, streams its
 * transactor's dump into a pre block. The block is headed by the current time and framed by ruler
 * lines. Header HTML is buffered and written first, then the dump writes straight into the
 * response writer.
 */
package com.zalrelia.servlet.system;

import com.zalrelia.TimeFormatter;
import com.zalrelia.Hex;
import com.zalrelia.core.gateway.transactor.GatewayTransactor;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.node.GatewayTransactorNode;
import com.zalrelia.servlet.node.Node;
import com.zalrelia.servlet.ServletHtml;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Write a transaction dump to a servlet response
 *
 */

public class DumpGatewayTransactor extends DominatorServlet {

	public static final String className = DumpGatewayTransactor.class.getName();

	public final void renderPage(HttpServletRequest request, HttpServletResponse response) throws IOException {

		StringBuffer sb = new StringBuffer();
		sb.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
		sb.append(ServletHtml.header(true));

		int nodeID = Hex.parseInt(request.getParameter("nodeID"));

		Node node = NodeRegistry.find(nodeID);
		// Unknown IDs (null) and nodes of other kinds both fail this test and get the not-found
		// text with no pre block; the closing body tag is written afterwards in either case.
		if (node == null || !(node instanceof GatewayTransactorNode)) {
			sb.append(ServletHtml.nodeNotFound(nodeID));
			response.getWriter().write(sb.toString());
		} else {
			sb.append(node.headerHtml(basePath()));
			sb.append("<pre>\r\n");
			// Writing the buffer now keeps the header above the dump, which bypasses the
			// StringBuffer.
			response.getWriter().write(sb.toString());

			GatewayTransactor t = ((GatewayTransactorNode) node).getTransactor();
			// With no transactor, the pre block is still emitted, only empty.
			if (t != null) {
				response.getWriter().write("Status of transactor at " + TimeFormatter.formatTime(System.currentTimeMillis()) + "\r\n");
				response.getWriter().write("-------------------------------------------------------------------------------\r\n");
				t.dump(response.getWriter());
				response.getWriter().write("\r\n");
				response.getWriter().write("-------------------------------------------------------------------------------\r\n");
			}
			response.getWriter().write("</pre>\r\n");
		}

		response.getWriter().write("</body></html>\r\n");
	}
}
