/*
 * Renders a form for composing a multipart message to a registered node and, when posted with the
 * send button, builds a Message with a multipart body and hands it to the node's protocol handler.
 * Subject and text are re-decoded from ISO-8859-1, and the optional picture and MIDI parts are
 * loaded from bundled resources. In related mode a generated SMIL part, which refers to the other
 * parts by name, is added first and set as the body's start. The encoded body is written into a
 * byte buffer before delivery so the page can show it after a dump of the Message.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.DebugDumper;
import com.zalrelia.Charsets;
import com.zalrelia.Hex;
import com.zalrelia.RandomIds;
import com.zalrelia.core.handler.ProtocolHandler;
import com.zalrelia.message.Message;
import com.zalrelia.message.MessageHeader;
import com.zalrelia.message.MessageRouting;
import com.zalrelia.message.content.MessageContent;
import com.zalrelia.mime.part.FilePart;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.ServletHtml;
import com.zalrelia.servlet.ServletServer;
import com.zalrelia.servlet.node.BasicNode;
import com.zalrelia.servlet.node.EditableNode;
import com.zalrelia.servlet.node.GatewayNode;
import com.zalrelia.servlet.node.Node;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * {@link DeliverReq} shows a deliver form and sends the submitted
 * multipart message through the handler of the selected gateway node.
 */
public class DeliverReq extends DominatorServlet {

	/**
	 * Class name.
	 */
	public static final String className = DeliverReq.class.getName();

	/**
	 * Encodes text for display inside an HTML page.
	 */
	private static String escapeHtml(String s) {
		// Same entity mapping as the other action pages: each of < > & " ' becomes an entity, and
		// every other character is copied as is.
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
	 * Handling delivery.
	 */
	public final void renderPage(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Do parameters
		String linkID = request.getParameter("linkID");
		String serviceId = request.getParameter("serviceID");
		String sourceAddress = request.getParameter("source");
		String destinationAddress = request.getParameter("addresses");
		String subject = request.getParameter("subject");
		if (subject != null && subject.length() > 0) {
			// Re-decodes a parameter the container read as ISO-8859-1 into Charsets.DEFAULT,
			// recovering multibyte input; empty or null values are left alone.
			subject = new String(subject.getBytes("iso8859-1"), Charsets.DEFAULT);
		}
		String message = request.getParameter("message");
		if (message != null && message.length() > 0) {
			// The decoded text is what the form echoes back and what later becomes the text part.
			message = new String(message.getBytes("iso8859-1"), Charsets.DEFAULT);
		}
		// Only a post made with the send button carries this parameter, so a visit with only
		// nodeID shows the form without sending.
		boolean submitted = (request.getParameter("submit") != null)?true:false;
		// Boolean.valueOf returns the shared Boolean.TRUE only for the text true in any letter
		// case, and Boolean.FALSE for null or anything else; the == test relies on those shared
		// instances, so an unticked box, which posts nothing, reads as false.
		boolean relatedMode = Boolean.valueOf(request.getParameter("relatedMode")) == Boolean.TRUE;
		boolean logoSelected = Boolean.valueOf(request.getParameter("logoSelected")) == Boolean.TRUE;
		boolean midiSelected = Boolean.valueOf(request.getParameter("midiSelected")) == Boolean.TRUE;

		StringBuffer sb = new StringBuffer();
		sb.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
		sb.append(ServletHtml.header(false));
	
		int nodeId = Hex.parseInt(request.getParameter("nodeID"));
		Node node = NodeRegistry.find(nodeId);
		// Both EditableNode and BasicNode get the form; any other node, or none for the id, gets
		// the not-found message.
		if (node instanceof EditableNode || node instanceof BasicNode) {
			sb.append(node.headerHtml(basePath()));
			sb.append("<form method=\"POST\" action=\"").append(basePath())
			.append("/servlet/").append(DeliverReq.className).append("\">\r\n");
			sb.append("<input type=\"hidden\" name=\"nodeID\" value=\"").append(Hex.intToHex(node.hashCode())).append("\">");
			sb.append("<table border='1' width='100%'>\r\n");

			// Add edit fields.
			sb.append(ServletHtml.textField("serviceID", serviceId, "\u670d\u52a1\u8ba1\u8d39\u4ee3\u7801", 18));
			sb.append(ServletHtml.textField("source", sourceAddress, "\u7279\u522b\u670d\u52a1\u53f7\u7801", 18));
			sb.append(ServletHtml.textField("addresses", destinationAddress, "\u63a5\u6536\u624b\u673a\u53f7\u7801", 18));
			sb.append(ServletHtml.textField("subject", subject, "\u4fe1\u606f\u4e3b\u9898", 36));
			sb.append(ServletHtml.textField("message", message,"\u6587\u5b57\u4fe1\u606f\u5185\u5bb9", 72));
			sb.append(ServletHtml.textField("linkID", linkID, "\u4e34\u65f6\u7f16\u53f7(linkID)", 30));
			sb.append(ServletHtml.yesNoField("relatedMode", relatedMode, "\u662f\u5426\u9700\u8981\u7f16\u6392\u5185\u5bb9", "\u9700\u8981", "\u4e0d\u9700\u8981"));

			// Add picture.
			sb.append("<tr><td width=\"30%\">\r\n");
			// The checked state is echoed from the posted value so the choice survives the round
			// trip; the box posts true only when ticked.
			sb.append("<p align=\"right\"><input").append((logoSelected)?" checked":"").append(" type=\"checkbox\" name=\"logoSelected\" value=\"true\">")
			.append("<font size=\"2\">\u9644\u52a0\u56fe\u7247</font></p></td>\r\n")
			.append("<td width=\"70%\"><img src=\"").append(basePath())
			.append("/images/logo.gif\"></td>\r\n").append("</tr>\r\n");

			// Add midi.
			sb.append("<tr><td width=\"30%\">\r\n");
			// Same pattern as the picture row, with an embedded player for the bundled MIDI sample
			// that neither starts on its own nor loops.
			sb.append("<p align=\"right\"><input").append((midiSelected)?" checked":"").append(" type=\"checkbox\" name=\"midiSelected\" value=\"true\">")
			.append("<font size=\"2\">\u9644\u52a0\u94c3\u58f0</font></p></td>\r\n")
			.append("<td width=\"70%\"><embed src=\"").append(basePath())
			.append("/images/sample.mid\"").append(" width=\"" + 256 + "\""
					+ " height=\"" + 32 + "\""
					+ " type=\"audio/midi\""
					+ " loop=\"false\""
					+ " autostart=\"false\"></td>\r\n")
					.append("</tr>\r\n");

			// Add submit button
			sb.append("<tr><td width=\"30%\">\r\n");
			sb.append("<p align=\"right\"><input type=\"submit\" value=\"\u53d1\u9001\" name=\"submit\"></td>\r\n");
			sb.append("<td width=\"70%\"><input type=\"reset\"></td>\r\n");
			sb.append("</tr>\r\n");
			sb.append("</table>\r\n");
			sb.append("</form>\r\n");

			ProtocolHandler ph = ((GatewayNode) node).getHandler();
			// Nothing is built or delivered unless the node has a handler and the send button was
			// used.
			if (ph != null && submitted) {
				Message deliverMessage = new Message();
				MessageContent messageContent = new MessageContent();
				deliverMessage.setContent(messageContent);
				deliverMessage.setSource(sourceAddress);
				deliverMessage.setDestination(destinationAddress);
				// Unlike the delivery report page, the id here is always freshly generated, since
				// the form has no id field.
				deliverMessage.setMessageId(RandomIds.next(20));

				MessageHeader messageHeader = deliverMessage.getHeader();
				messageHeader.setServiceId(serviceId);

				MessageRouting messageRouting = deliverMessage.getRouting();
				messageRouting.setLinkId(linkID);
				
				messageContent.setSubject(subject);

				// Related mode adds a SMIL part that lays out the other parts; mixed mode sends
				// the same media parts without it.
				if (relatedMode) {
					// Related mode.
					messageContent.setContentType("multipart/related");
					
					// The angle-bracketed id both names the SMIL part and is set as the body's
					// start, which makes the SMIL part the root of the related body.
					String startCid = "<ZalreLia.smil>";
					
					messageContent.setStart(startCid);

					StringBuffer smilBuf = new StringBuffer();
					// These bare names are the src values the SMIL refers to; the media parts
					// below carry the same names in angle brackets as their content ids.
					String textCid = "ZalreLia.txt", imageCid = "ZalreLia.gif", audioCid = "ZalreLia.mid";
					smilBuf.append("<smil xmlns=\"http://www.w3.org/2000/SMIL20/CR/Language\">").append("<head>")
							.append("<layout>").append("<root-layout height=\"100%\" width=\"100%\"/>");
					// A region is declared only for media that will get a part: Text when there is
					// message text, Image when the picture is ticked; audio is played without a
					// region.
					if (message != null && message.length() > 0) {
						smilBuf.append("<region id=\"Text\" top=\"0\" left=\"0\" height=\"100%\" width=\"100%\" fit=\"scroll\"/>");
					}
					if (logoSelected) {
						smilBuf.append("<region id=\"Image\" top=\"0\" left=\"0\" height=\"100%\" width=\"100%\" fit=\"meet\"/>");
					}
					smilBuf.append("</layout>").append("</head>").append("<body>");

					// Each selected medium first gets its own 10 second par, then each combination
					// gets another; for example text plus picture without MIDI yields three pars,
					// text, image, then image with text.
					if (message != null && message.length() > 0) {
						smilBuf.append("<par dur=\"10s\">").append("<text src=\"").append(textCid).append("\" region=\"Text\"/>").append("</par>");
					}
					if (logoSelected) {
						smilBuf.append("<par dur=\"10s\">").append("<img src=\"").append(imageCid).append("\" region=\"Image\"/>").append("</par>");
					}
					if (midiSelected) {
						smilBuf.append("<par dur=\"10s\">").append("<audio src=\"").append(audioCid).append("\"/>").append("</par>");
					}
					if (message != null && message.length() > 0 && logoSelected) {
						smilBuf.append("<par dur=\"10s\">").append("<img src=\"").append(imageCid).append("\" region=\"Image\"/>").append("<text src=\"").append(textCid).append("\" region=\"Text\"/>").append("</par>");
					}
					if (message != null && message.length() > 0 && midiSelected) {
						smilBuf.append("<par dur=\"10s\">").append("<audio src=\"").append(audioCid).append("\"/>").append("<text src=\"").append(textCid).append("\" region=\"Text\"/>").append("</par>");
					}
					// With text, picture and MIDI all present, the body holds six pars, ending
					// with this one that plays all three together.
					if (message != null && message.length() > 0 && logoSelected && midiSelected) {
						smilBuf.append("<par dur=\"10s\">").append("<audio src=\"").append(audioCid).append("\"/>").append("<img src=\"").append(imageCid).append("\" region=\"Image\"/>").append("<text src=\"").append(textCid).append("\" region=\"Text\"/>").append("</par>");
					}
					smilBuf.append("</body>").append("</smil>");
					FilePart smilPart = new FilePart();
					smilPart.setContentId(startCid);
					smilPart.setContentType("application/smil");
					// getBytes with no argument encodes the SMIL text in the platform default
					// charset.
					smilPart.setContent(smilBuf.toString().getBytes());
					// Added before any media part, so in related mode the SMIL is always the first
					// part of the body.
					messageContent.addPart(smilPart);
				} else {
					// Mixed mode.
					messageContent.setContentType("multipart/mixed");
				}
				// Text is attached only when non-empty, the same test that decides its SMIL region
				// and pars.
				if (message != null && message.length() > 0) {
					FilePart textPart = new FilePart();
					textPart.setContentType("text/plain");
					textPart.setContentId("<ZalreLia.txt>");
					// The text is encoded in Charsets.DEFAULT, the charset the page decoded it from,
					// and the part names that charset.
					textPart.setEncoding(Charsets.DEFAULT);
					textPart.setContent(message.getBytes(Charsets.DEFAULT));
					messageContent.addPart(textPart);
				}
				if (logoSelected) {
					FilePart imagePart = new FilePart();
					imagePart.setContentType("image/gif");
					imagePart.setContentId("<ZalreLia.gif>");
					// The part holds the bytes of the same image the form displays, read through
					// ServletServer.loadResource.
					imagePart.setContent(ServletServer.loadResource("images/logo.gif"));
					messageContent.addPart(imagePart);
				}
				if (midiSelected) {
					FilePart midiPart = new FilePart();
					midiPart.setContentType("audio/midi");
					midiPart.setContentId("<ZalreLia.mid>");
					midiPart.setContent(ServletServer.loadResource("images/sample.mid"));
					messageContent.addPart(midiPart);
				}

				// The body is encoded into memory only for display on the page; the handler
				// receives the Message, not this buffer.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				messageContent.writeTo(baos);
				// Closing a ByteArrayOutputStream has no effect, and its bytes remain readable for
				// the output below.
				baos.close();

				ph.deliver(deliverMessage);

				sb.append("<pre>\r\n");
				StringBuffer dump = new StringBuffer();
				DebugDumper.dump(deliverMessage, dump);
				sb.append(escapeHtml(dump.toString()));
				sb.append("</pre>\r\n");

				sb.append("<pre>\r\n");
				// toString decodes the whole body, binary picture and MIDI bytes included, with
				// the platform default charset before it is escaped.
				sb.append(escapeHtml(baos.toString()));
				sb.append("</pre>\r\n");
			}
		} else {
			sb.append(ServletHtml.nodeNotFound(nodeId));
		}
		sb.append("</body></html>\r\n");
		// The page is written in one call once it is complete.
		response.getWriter().write(sb.toString());
	}
}
