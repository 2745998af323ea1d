/*
 * Renders an HTML form for a device node and, when that form is posted back with its submit
 * button, builds an unsubscribe command message from the entered fields and hands it to the node's
 * simulated protocol handler. The node is found from the hex "nodeID" parameter, which the form
 * writes back as a hidden field, so every post returns to the same node. Submitted values are
 * echoed into the text fields so they stay filled after a submit. The whole page is collected in
 * one buffer and written to the response only at the end.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.Charsets;
import com.zalrelia.Hex;
import com.zalrelia.DebugDumper;
import com.zalrelia.RandomIds;
import com.zalrelia.core.handler.ProtocolHandler;
import com.zalrelia.core.handler.simulator.SimulatedHandler;
import com.zalrelia.encoding.ContentEncoder;
import com.zalrelia.html.HtmlConstants;
import com.zalrelia.message.Message;
import com.zalrelia.message.MessageHeader;
import com.zalrelia.message.MessageRouting;
import com.zalrelia.message.content.MessageContent;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.ServletHtml;
import com.zalrelia.servlet.node.DeviceNode;
import com.zalrelia.servlet.node.GatewayNode;
import com.zalrelia.servlet.node.Node;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *<code>UnSubscribeService</code>
 */
public class UnSubscribeService extends DominatorServlet
{
   /**
    * The class name is used as the servlet path in the form action,
    * so a submitted form posts back to this same class.
    */
   public static final String className = UnSubscribeService.class.getName();

   /** @see com.zalrelia.servlet.DominatorServlet#renderPage(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)*/
   @Override
   public final void renderPage(HttpServletRequest req, HttpServletResponse resp) throws IOException
   {
      // On a first visit these parameters are absent and getParameter returns null; the values are
      // passed as they are both to the form fields and to the message.
      String sendAddress = req.getParameter("sendAddress");
      String destAddress = req.getParameter("destAddress");
      String feeUser = req.getParameter("feeUser");
      String destUser = req.getParameter("destUser");
      String spid = req.getParameter("providerID");
      String serviceID = req.getParameter("serviceID");

      // Get text that user typed, re-decoded from ISO-8859-1 into the page encoding
      String featureStr = req.getParameter("featureStr");
      // The null and length checks skip the re-decode for a missing or blank field, since getBytes
      // on null would throw.
      if (featureStr != null && featureStr.length() > 0)
      {
         // The container decoded the raw bytes as ISO-8859-1, one char per byte, so
         // getBytes("iso8859-1") returns exactly those bytes and new String decodes them again in
         // Charsets.DEFAULT; for example a character that arrived as two bytes comes in as two
         // Latin-1 chars and leaves as one character.
         featureStr = new String(featureStr.getBytes("iso8859-1"), Charsets.DEFAULT);
      }

      // Bool variable that specifies if form was submitted
      boolean submitted = req.getParameter("submit") != null;

      StringBuffer html;
      html = new StringBuffer();
      html.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">").append(HtmlConstants.NEWLINE);
      html.append(ServletHtml.header(false));

      // Reverses the hidden field written below with Hex.intToHex(node.hashCode()), so the
      // registry lookup gets the same int that identified the node when the form was drawn.
      final int hash = Hex.parseInt(req.getParameter("nodeID"));
      Node node;
      node = NodeRegistry.find(hash);
      // A failed lookup gives null, which fails instanceof, so both an unknown id and a node of
      // another type fall through to the not-found message.
      if (node instanceof DeviceNode)
      {
         html.append(node.headerHtml(basePath()));
         html.append("<form method=\"POST\" action=\"").append(basePath()).append("/servlet/").append(className).append('"');
         html.append('>').append(HtmlConstants.NEWLINE);
         // The hidden nodeID is what lets the posted form find this node again; without it the
         // post would render the not-found page.
         html.append("<input type=\"hidden\" name=\"nodeID\" value=\"").append(Hex.intToHex(node.hashCode()))
               .append("\">");
         html.append("<table border='1' width='100%'>").append(HtmlConstants.NEWLINE);
         html.append(ServletHtml.textField("sendAddress", sendAddress, "\u53d1\u9001\u65b9\u5730\u5740(SendAddress.DeviceID)", 32));
         html.append(ServletHtml.textField("destAddress", destAddress, "\u63a5\u6536\u65b9\u5730\u5740(DestAddress.DeviceID)", 32));
         html.append(ServletHtml.textField("feeUser", feeUser, "\u4ed8\u8d39\u7528\u6237(FeeUser.MSISDN)", 32));
         html.append(ServletHtml.textField("destUser", destUser, "\u63a5\u6536\u7528\u6237(DestUser.MSISDN)", 32));
         html.append(ServletHtml.textField("providerID", spid, "\u670d\u52a1\u63d0\u4f9b\u5546(Service.SPID)", 16));
         html.append(ServletHtml.textField("serviceID", serviceID, "\u8ba1\u8d39\u670d\u52a1\u4ee3\u7801(Service.SPServiceID)", 16));
         html.append(ServletHtml.textField("featureStr", featureStr, "\u9644\u52a0\u6307\u4ee4(featureStr)", 32));
         // Add submit button and finish off form
         html.append("<tr><td width=\"30%\">").append(HtmlConstants.NEWLINE);
         html.append("<p align=\"right\"><input type=\"submit\" value=\"\u53d1\u9001\" name=\"submit\"></td>");
         html.append(HtmlConstants.NEWLINE);
         html.append("<td width=\"70%\"><input type=\"reset\"></td>").append(HtmlConstants.NEWLINE);
         html.append("</tr>").append(HtmlConstants.NEWLINE);
         html.append("</table>").append(HtmlConstants.NEWLINE);

         html.append("</form>").append(HtmlConstants.NEWLINE);

         ProtocolHandler handler;
         // The handler is fetched only after the form is complete, so the form is shown whether or
         // not a message is sent.
         handler = ((GatewayNode)node).getHandler();
         // All three conditions must hold: the node has a handler, the request came from the
         // submit button, and that handler is a SimulatedHandler; in every other case the page
         // shows only the form.
         if (handler != null && submitted && handler instanceof SimulatedHandler)
         {
            Message message = new Message();
            MessageContent content = new MessageContent();
            message.setContent(content);

            // A new random id is taken on each submit, so posting the same form twice produces two
            // messages with different ids.
            message.setMessageId(RandomIds.next(20));
            message.setSource(sendAddress);
            message.setDestination(destAddress);

            MessageHeader header;
            header = message.getHeader();
            header.setServiceId(serviceID);
            header.setProviderId(spid);
            // An empty destUser field is left unset, so the header keeps whatever value it had
            // before.
            if (destUser != null && destUser.length() > 0)
            {
               header.setDestUser(destUser);
            }

            MessageRouting route;
            route = message.getRouting();
            route.setChargeAddress(feeUser);
            route.setDestinationType("OTHERS");

            content.setEncoding("unicode");
            byte[] body;
            StringBuffer buffer = new StringBuffer();
            // The body text is the command name, a colon and the typed feature text; "abc" gives
            // "UnSubscribeService:abc", and a missing featureStr appends the four letters null, as
            // StringBuffer does for a null String.
            buffer.append("UnSubscribeService").append(':').append(featureStr);

            body = ContentEncoder.encode(buffer.toString());
            content.setBody(body);

            html.append("<pre>").append(HtmlConstants.NEWLINE);
            // The dump is printed before the send, so it shows the message even if send throws.
            DebugDumper.dump(message, html);

            handler.send(message);

            // Reached only when send returns normally, so this line shows that the handler
            // accepted the message.
            html.append("A simulated message was written !").append(HtmlConstants.NEWLINE);
            html.append("</pre>").append(HtmlConstants.NEWLINE);
         }
      }
      else
      {
         html.append(ServletHtml.nodeNotFound(hash));
      }

      // Close HTML stuff
      html.append("</body></html>").append(HtmlConstants.NEWLINE);
      resp.getWriter().write(html.toString());
   }
}
