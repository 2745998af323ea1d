/*
 * Shows the message queue held by the node named by nodeID as plain text in a pre block of an HTML
 * page. The text is headed by the render time and framed by ruler lines. Headers are buffered and
 * written first, then the queue dumps directly into the response writer.
 */
package com.zalrelia.servlet.system;

import com.zalrelia.TimeFormatter;
import com.zalrelia.Hex;
import com.zalrelia.core.MessageQueue;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.node.MessageQueueNode;
import com.zalrelia.servlet.node.Node;
import com.zalrelia.servlet.ServletHtml;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DumpMessageQueue extends DominatorServlet {

	public static final String className = DumpMessageQueue.class.getName();

	public final void renderPage(HttpServletRequest request, HttpServletResponse response) throws IOException {

		StringBuffer sb = new StringBuffer();
		sb.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
		sb.append(ServletHtml.header(true));

		int nodeID = Hex.parseInt(request.getParameter("nodeID"));

		Node node = NodeRegistry.find(nodeID);
		// The instanceof check also catches null, so unknown IDs and other node kinds both print
		// the not-found text; no pre block is opened there.
		if (node == null || !(node instanceof MessageQueueNode)) {
			sb.append(ServletHtml.nodeNotFound(nodeID));
			response.getWriter().write(sb.toString());
		} else {
			sb.append(node.headerHtml(basePath()));
			sb.append("<pre>\r\n");
			// The buffer is flushed here because queue.dump writes to the writer directly and must
			// follow the header.
			response.getWriter().write(sb.toString());

			MessageQueue queue = ((MessageQueueNode) node).getQueue();
			// A node with no queue yields an empty pre block.
			if (queue != null) {
				response.getWriter().write("Status of queue at " + TimeFormatter.formatTime(System.currentTimeMillis()) + "\r\n");
				response.getWriter().write("-------------------------------------------------------------------------------\r\n");
				queue.dump(response.getWriter());
				response.getWriter().write("\r\n");
				response.getWriter().write("-------------------------------------------------------------------------------\r\n");
			}
			response.getWriter().write("</pre>\r\n");
		}

		response.getWriter().write("</body></html>\r\n");
	}
}
