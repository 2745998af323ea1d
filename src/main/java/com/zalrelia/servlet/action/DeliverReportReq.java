/*
 * Renders a form for composing a delivery status report against a registered node and, when the
 * form is posted with its send button, builds a status-report Message and hands it to that node's
 * protocol handler. Each request reads its parameters and looks the node up by the hex id carried
 * in the hidden nodeID field. It then builds the whole page in one buffer and writes it out at the
 * end. The same page serves both the first visit and the post: entered values are echoed back into
 * the text fields, and after a send a dump of the message is appended below the form.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.DebugDumper;
import com.zalrelia.Hex;
import com.zalrelia.RandomIds;
import com.zalrelia.core.handler.ProtocolHandler;
import com.zalrelia.message.Message;
import com.zalrelia.message.MessageHeader;
import com.zalrelia.message.PayloadInfo;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.ServletHtml;
import com.zalrelia.servlet.node.EditableNode;
import com.zalrelia.servlet.node.GatewayNode;
import com.zalrelia.servlet.node.Node;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * {@link DeliverReportReq} shows a delivery report form and sends the
 * submitted report through the handler of the selected gateway node.
 */
public class DeliverReportReq extends DominatorServlet {

	/**
	 * Class name.
	 */
	public static final String className = DeliverReportReq.class.getName();

	/**
	 * Offered as the choices of the deliveryStatus select; whichever value is posted is copied
	 * unchanged into the payload status when the report is sent.
	 */
	private static final String[] deliveryStatusOptions = {"1000","2001","4441","6001"};

	/**
	 * Encodes text for display inside an HTML page.
	 */
	private static String escapeHtml(String s) {
		// Replaces each of the five characters that are special in HTML with its entity and copies
		// every other character, so a<b&'c becomes a&lt;b&amp;&#39;c; the input length is only the
		// starting capacity and the buffer grows as entities lengthen the text.
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '&': out.append("&amp;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Handling delivery report.
	 */
	public final void renderPage(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Do parameters
		String correlator = request.getParameter("correlator");
		String serviceId = request.getParameter("serviceID");
		String destinationAddress = request.getParameter("addresses");
		// Only a post made with the send button carries the submit parameter, so a plain visit
		// with just nodeID renders the empty form without sending anything.
		boolean submitted = (request.getParameter("submit") != null)?true:false;
		String deliveryStatus = request.getParameter("deliveryStatus");

		StringBuffer sb = new StringBuffer();
		sb.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
		sb.append(ServletHtml.header(false));
	
		// The hidden nodeID field written below carries Hex.intToHex(node.hashCode()), so lookup
		// relies on the registry keying nodes by that same hash.
		int nodeId = Hex.parseInt(request.getParameter("nodeID"));
		Node node = NodeRegistry.find(nodeId);
		// Any node that is not an EditableNode, including no node found for the id, gets the
		// not-found message instead of the form.
		if (node instanceof EditableNode) {
			sb.append(node.headerHtml(basePath()));
			sb.append("<form method=\"POST\" action=\"").append(basePath())
			.append("/servlet/").append(DeliverReportReq.className).append("\">\r\n");
			sb.append("<input type=\"hidden\" name=\"nodeID\" value=\"").append(Hex.intToHex(node.hashCode())).append("\">");
			sb.append("<table border='1' width='100%'>\r\n");

			// Add edit fields.
			sb.append(ServletHtml.textField("serviceID", serviceId, "\u670d\u52a1\u8ba1\u8d39\u4ee3\u7801", 18));
			sb.append(ServletHtml.textField("addresses", destinationAddress, "\u63a5\u6536\u624b\u673a\u53f7\u7801", 18));
			sb.append(ServletHtml.selectField("deliveryStatus",  "\u6700\u7ec8\u72b6\u6001\u62a5\u544a", deliveryStatusOptions));
			sb.append(ServletHtml.textField("correlator", correlator, "\u5173\u8054\u7f16\u53f7(correlator)", 30));

			// Add submit button
			sb.append("<tr><td width=\"30%\">\r\n");
			sb.append("<p align=\"right\"><input type=\"submit\" value=\"\u53d1\u9001\" name=\"submit\"></td>\r\n");
			sb.append("<td width=\"70%\"><input type=\"reset\"></td>\r\n");
			sb.append("</tr>\r\n");
			sb.append("</table>\r\n");
			sb.append("</form>\r\n");

			// Sending needs both a handler on the node and the submit flag; without either, only
			// the form is shown.
			ProtocolHandler ph = ((GatewayNode) node).getHandler();
			if (ph != null && submitted) {
				Message deliverReportMessage = new Message();
				deliverReportMessage.setSource(destinationAddress);
				// Only a null correlator is replaced by a random id; a correlator field submitted
				// blank arrives as an empty string and is kept as the id.
				deliverReportMessage.setMessageId((correlator != null) ? correlator:RandomIds.next(20));
				// Marks the message as a status report, which the message built by DeliverReq does
				// not do.
				deliverReportMessage.setStatusReport(true);

				MessageHeader messageHeader = deliverReportMessage.getHeader();
				messageHeader.setServiceId(serviceId);

				// Get the payload info.
				PayloadInfo payloadInfo = deliverReportMessage.getPayloadInfo();
				// A missing correlator gets one generated value, shared by the id and the payload.
				payloadInfo.setCorrelator(deliverReportMessage.getMessageId());
				payloadInfo.setStatus(deliveryStatus);
				
				// The dump below is taken after deliver returns, so it shows the message as it
				// stands once the handler has run.
				ph.deliver(deliverReportMessage);

				sb.append("<pre>\r\n");
				StringBuffer dump = new StringBuffer();
				DebugDumper.dump(deliverReportMessage, dump);
				// Escaping keeps characters such as < in addresses or ids from being read as
				// markup inside the pre block.
				sb.append(escapeHtml(dump.toString()));
				sb.append("</pre>\r\n");
			}
		} else {
			sb.append(ServletHtml.nodeNotFound(nodeId));
		}
		sb.append("</body></html>\r\n");
		// The page is written in a single call only after every part of it has been built.
		response.getWriter().write(sb.toString());
	}
}
