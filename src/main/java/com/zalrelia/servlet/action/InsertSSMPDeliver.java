/*
 * Renders a form whose fields mirror those of an SSMP DeliverPacket. When it is posted with the
 * send button on a node whose handler is an SsmpProtocolHandler, the page fills a packet from the
 * fields and writes it directly onto a connection of that handler. Numeric fields accept
 * 0x-prefixed hex or decimal text and fall back to fixed defaults when blank. The content field is
 * read as hex bytes or as ISO-8859-1 text, and the optional source and destination gateways form
 * the packet's route path. sendPacket takes the connection of the first ready client router that
 * has one, and the page reports whether a packet was written.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.DebugDumper;
import com.zalrelia.DecimalParser;
import com.zalrelia.Hex;
import com.zalrelia.core.handler.ProtocolHandler;
import com.zalrelia.core.handler.ssmp.SsmpProtocolHandler;
import com.zalrelia.core.router.Router;
import com.zalrelia.core.router.RouterStates;
import com.zalrelia.core.router.upstream.client.ClientRouter;
import com.zalrelia.html.HtmlConstants;
import com.zalrelia.net.SsmpConnection;
import com.zalrelia.protocol.RoutePath;
import com.zalrelia.protocol.ssmp.DeliverPacket;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.ServletHtml;
import com.zalrelia.servlet.node.GatewayNode;
import com.zalrelia.servlet.node.Node;
import com.zalrelia.servlet.node.SsmpGatewayNode;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * {@link InsertSSMPDeliver} inserts a simulated SSMP deliver packet through a gateway node.
 */
public class InsertSSMPDeliver extends DominatorServlet {

	/**
	 * Class name.
	 */
	public static final String className = InsertSSMPDeliver.class.getName();

	/**
	 * Encodes text for display inside an HTML page.
	 */
	private static String escapeHtml(String s) {
		// Same entity mapping as the other action pages: each of < > & " ' becomes an entity and
		// all other characters are copied.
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
	 * Find a valid route and send it.
	 */
	private static boolean sendPacket(SsmpProtocolHandler ph, DeliverPacket message) throws IOException {
		// Stays false unless a connection accepts the packet, so a handler with no ready client
		// router holding a connection yields false.
		boolean done = false;

		// Check if there is any valid route.
		for (int i = 0; i < ph.getRouterCount(); i++) {
			Router zcUpstreamRouter = ph.getRouter(i);
			if (zcUpstreamRouter instanceof ClientRouter) {
				if (!RouterStates.isReady(zcUpstreamRouter.getState())) {
					continue;
				}
			} else {
				continue;
			}

			SsmpConnection connection = ((ClientRouter) zcUpstreamRouter).getConnection();
			// A ready router without a connection is passed over and the loop goes on; the first
			// connection found gets the packet and ends the loop, whether or not later routers
			// exist.
			if (connection != null) {
				try {
					connection.send(message);
					done = true;
				} catch (Exception ex) {
					// Any failure in send becomes an IOException carrying only the message text;
					// renderPage passes it on to its caller, so no page is written in that case.
					throw new IOException(ex.getMessage());
				}
				break;
			}
		}
		return done;
	}

	/**
	 * Handling insert SSMP deliver.
	 */
	public final void renderPage(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Do parameters
		String tid = request.getParameter("tid");
		String cid = request.getParameter("cid");
		String lid = request.getParameter("lid");
		String registers = request.getParameter("registers");
		// A value starting with 0x goes to Hex.parseInt, any other to DecimalParser.parse; a blank
		// or missing value means 0, and the text is set to its hex form so the form shows that
		// default.
		int registers_int = 0;
		if (null != registers && registers.length() > 0) {
			registers_int = (registers.startsWith("0x")) ? Hex.parseInt(registers) : DecimalParser.parse(registers);
		} else {
			registers = "0x00000000";
		}
		String serviceId = request.getParameter("serviceID");
		String otherPeer = request.getParameter("otherPeer");
		String actType = request.getParameter("actType");
		// actType defaults to 1, shown in the form as 0x00000001.
		int actType_int = 1;
		if (null != actType && actType.length() > 0) {
			actType_int = (actType.startsWith("0x")) ? Hex.parseInt(actType) : DecimalParser.parse(actType);
		} else {
			actType = "0x00000001";
		}
		String actCode = request.getParameter("actCode");
		int actCode_int = 0;
		if (null != actCode && actCode.length() > 0) {
			actCode_int = (actCode.startsWith("0x")) ? Hex.parseInt(actCode) : DecimalParser.parse(actCode);
		} else {
			actCode = "0x00000000";
		}
		String sourcePeer = request.getParameter("sourcePeer");
		String destinationPeers = request.getParameter("destinationPeers");
		String coding = request.getParameter("coding");
		// coding defaults to 15, which is the 0x0000000f the form shows.
		int coding_int = 15;
		if (null != coding && coding.length() > 0) {
			coding_int = (coding.startsWith("0x")) ? Hex.parseInt(coding) : DecimalParser.parse(coding);
		} else {
			coding = "0x0000000f";
		}
		String content = request.getParameter("content");
		// Stays null when content is blank, so the packet then carries no content bytes;
		// 0x-prefixed text is converted by Hex.toBytes, and anything else is taken one byte per
		// character as ISO-8859-1.
		byte[] content_bin = null;
		if (null != content && content.length() > 0) {
			if (content.startsWith("0x")) {
				content_bin = Hex.toBytes(content);
			} else {
				content_bin = content.getBytes("iso8859-1");
			}
		}
		String status = request.getParameter("status");
		String options = request.getParameter("options");

		String source = request.getParameter("source");
		String destination = request.getParameter("destination");
		
		// Only a post made with the send button carries this parameter, so a visit with only
		// nodeID shows the form without sending.
		boolean submitted = (request.getParameter("submit") != null) ? true : false;

		StringBuffer sb = new StringBuffer();
		sb.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">").append(HtmlConstants.NEWLINE);
		sb.append(ServletHtml.header(false));
	
		int nodeId = Hex.parseInt(request.getParameter("nodeID"));
		Node node = NodeRegistry.find(nodeId);
		// Only SSMP gateway nodes get this form; every other node, or none for the id, gets the
		// not-found message.
		if (node instanceof SsmpGatewayNode) {
			sb.append(node.headerHtml(basePath()));
			sb.append("<form method=\"POST\" action=\"").append(basePath())
			.append("/servlet/").append(InsertSSMPDeliver.className).append("\">").append(HtmlConstants.NEWLINE);
			sb.append("<input type=\"hidden\" name=\"nodeID\" value=\"").append(Hex.intToHex(node.hashCode())).append("\">");
			sb.append("<table border='1' width='100%'>").append(HtmlConstants.NEWLINE);

			// Add edit fields.
			sb.append(ServletHtml.textField("tid", tid, "\u6267\u884c\u6d41\u6c34\u53f7(tid)", 32));
			sb.append(ServletHtml.textField("cid", cid, "\u5173\u8054\u6d41\u6c34\u53f7(cid)", 32));
			sb.append(ServletHtml.textField("lid", lid, "\u4e34\u65f6\u8ba2\u8d2d\u53f7(lid)", 32));
			sb.append(ServletHtml.textField("registers", registers, "\u5e38\u89c4\u6807\u5fd7\u4f4d(registers)", 16));
			sb.append(ServletHtml.textField("serviceID", serviceId, "\u670d\u52a1\u4ee3\u7801(serviceID)", 16));
			sb.append(ServletHtml.textField("otherPeer", otherPeer, "\u7b2c\u4e09\u65b9\u53f7\u7801(otherPeer)", 32));
			sb.append(ServletHtml.textField("actType", actType, "\u64cd\u4f5c\u6807\u5fd7\u4f4d(actType)", 16));
			sb.append(ServletHtml.textField("actCode", actCode, "\u64cd\u4f5c\u4ee3\u7801\u4f4d(actCode)", 16));
			sb.append(ServletHtml.textField("sourcePeer", sourcePeer, "\u6765\u6e90\u53f7\u7801(sourcePeer)", 32));
			sb.append(ServletHtml.textField("destinationPeers", destinationPeers, "\u76ee\u6807\u53f7\u7801(destinationPeers)", 32));
			sb.append(ServletHtml.textField("coding", coding, "\u7f16\u7801\u6807\u5fd7\u4f4d(coding)", 16));
			sb.append(ServletHtml.textField("content", content, "\u5185\u5bb9\u5b57\u8282(content)", 64));
			sb.append(ServletHtml.textField("status", status, "\u6700\u7ec8\u72b6\u6001(status)", 16));
			sb.append(ServletHtml.textField("options", options, "\u53ef\u9009\u53c2\u6570(options)", 64));
			sb.append(ServletHtml.textField("source", source, "\u6765\u6e90\u7f51\u5173(source)", 16));
			sb.append(ServletHtml.textField("destination", destination, "\u76ee\u6807\u7f51\u5173(destination)", 16));

			// Add submit button
			sb.append("<tr><td width=\"30%\">").append(HtmlConstants.NEWLINE);
			sb.append("<p align=\"right\"><input type=\"submit\" value=\"\u53d1\u9001\" name=\"submit\"></td>").append(HtmlConstants.NEWLINE);
			sb.append("<td width=\"70%\"><input type=\"reset\"></td>").append(HtmlConstants.NEWLINE);
			sb.append("</tr>").append(HtmlConstants.NEWLINE);
			sb.append("</table>").append(HtmlConstants.NEWLINE);
			sb.append("</form>").append(HtmlConstants.NEWLINE);

			ProtocolHandler ph = ((GatewayNode) node).getHandler();
			// The handler must be an SsmpProtocolHandler because sendPacket walks that handler's
			// routers directly.
			if (ph != null && submitted && ph instanceof SsmpProtocolHandler) {
				DeliverPacket message = new DeliverPacket(0);
				message.tid = tid;
				message.cid = cid;
				message.lid = lid;
				message.registers = registers_int;
				message.serviceId = serviceId;
				message.otherPeer = otherPeer;
				message.actType = actType_int;
				message.actCode = actCode_int;
				if (null != sourcePeer && sourcePeer.length() > 0) {
					// Only a non-empty source peer is trimmed and set; otherwise the field keeps
					// whatever the new packet holds.
					message.sourcePeer = sourcePeer.trim();
				}
				if (null != destinationPeers && destinationPeers.length() > 0) {
					// StringTokenizer skips empty tokens, so a list such as a, b,,c gives three
					// entries a, b and c after trimming; because the array is sized by
					// countTokens, every slot is filled.
					StringTokenizer st = new StringTokenizer(destinationPeers, ",");
					int sz = st.countTokens();
					message.destinationPeers = new String[sz];
					for (int i = 0; i < sz && st.hasMoreElements(); i++) {
						String tmp = (String) st.nextElement();
						if (null != tmp && tmp.length() > 0) {
							tmp = tmp.trim();
						}
						message.destinationPeers[i] = tmp;
					}
				}
				message.coding = coding_int;
				message.content = content_bin;

				message.status = status;
				message.options = options;

				// An existing route path is reused rather than replaced; the source is added
				// before the destination, so with both given the path lists the source gateway
				// first.
				if (null != source && source.length() > 0) {
					RoutePath routePath = message.getRoutePath();
					if (null == routePath) {
						routePath = new RoutePath();
						message.setRoutePath(routePath);
					}
					routePath.addGateway(source);
				}
				if (null != destination && destination.length() > 0) {
					RoutePath routePath = message.getRoutePath();
					if (null == routePath) {
						routePath = new RoutePath();
						message.setRoutePath(routePath);
					}
					routePath.addGateway(destination);
				}

				sb.append("<pre>").append(HtmlConstants.NEWLINE);
				StringBuffer dump = new StringBuffer();
				DebugDumper.dump(message, dump);
				sb.append(escapeHtml(dump.toString()));
				
				// The cast holds because the condition above admitted only an SsmpProtocolHandler.
				boolean done = sendPacket((SsmpProtocolHandler) ph, message);
				// This line is printed whether or not a route was found; the Action value that
				// follows carries the real outcome of sendPacket.
				sb.append("A simulated packet was written !").append(HtmlConstants.NEWLINE);
				sb.append("Action : ").append(done).append(HtmlConstants.NEWLINE);
				
				sb.append("</pre>").append(HtmlConstants.NEWLINE);
			}
		} else {
			sb.append(ServletHtml.nodeNotFound(nodeId));
		}
		sb.append("</body></html>").append(HtmlConstants.NEWLINE);
		// The page is written in one call once it is complete.
		response.getWriter().write(sb.toString());
	}
}
