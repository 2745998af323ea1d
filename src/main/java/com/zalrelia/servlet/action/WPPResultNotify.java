/*
 * Renders a form for a WPP node and, on submit, sends a status report message carrying the entered
 * delivery status, destination numbers and message id through the node's protocol handler, then
 * dumps it into the page. The node is found from the hex "nodeID" parameter, which the form posts
 * back as a hidden field. Submitted values fill the fields again so they can be changed and sent
 * again, and the page is written to the response in one write at the end.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.Hex;
import com.zalrelia.DebugDumper;
import com.zalrelia.RandomIds;
import com.zalrelia.core.handler.ProtocolHandler;
import com.zalrelia.message.Message;
import com.zalrelia.message.PayloadInfo;
import com.zalrelia.message.content.MessageContent;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.ServletHtml;
import com.zalrelia.servlet.node.GatewayNode;
import com.zalrelia.servlet.node.Node;
import com.zalrelia.servlet.node.WppNode;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *<code>WPPResultNotify</code>
 */
public class WPPResultNotify extends DominatorServlet
{
   /**
    * The class name is used as the servlet path in the form action,
    * so a submitted form posts back to this same class.
    */
   public static final String className = WPPResultNotify.class.getName();

   /** @see com.zalrelia.servlet.DominatorServlet#renderPage(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)*/
   @Override
   public final void renderPage(HttpServletRequest req, HttpServletResponse resp) throws IOException
   {
      // On a first visit all three values are null; after a submit an empty field arrives as an
      // empty string, not null.
      String messageID = req.getParameter("messageID");
      String deliveryStatus = req.getParameter("deliveryStatus");
      String addresses = req.getParameter("addresses");

      boolean submitted = req.getParameter("submit") != null;

      StringBuffer html;
      html = new StringBuffer();
      html.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
      html.append(ServletHtml.header(false));

      // Parses the id that the hidden field below writes with Hex.intToHex(node.hashCode()), so a
      // post reaches the same node.
      final int hash = Hex.parseInt(req.getParameter("nodeID"));
      Node node;
      node = NodeRegistry.find(hash);
      // A null lookup result or any node that is not a WppNode gets the not-found message.
      if (node instanceof WppNode)
      {
         html.append(node.headerHtml(basePath()));
         html.append("<form method=\"POST\" action=\"").append(basePath()).append("/servlet/").append(className).append('"');
         html.append('>').append("\r\n");
         html.append("<input type=\"hidden\" name=\"nodeID\" value=\"").append(Hex.intToHex(node.hashCode()))
               .append("\">");
         html.append("<table border='1' width='100%'>").append("\r\n");

         html.append(ServletHtml.textField("deliveryStatus", deliveryStatus, "\u6700\u7ec8\u72b6\u6001", 18));
         html.append(ServletHtml.textField("addresses", addresses, "\u63a5\u6536\u624b\u673a\u53f7\u7801", 18));
         html.append(ServletHtml.textField("messageID", messageID, "\u5173\u8054\u7f16\u53f7(messageID)", 30));

         // Add submit button and finish off form
         html.append("<tr><td width=\"30%\">").append("\r\n");
         html.append("<p align=\"right\"><input type=\"submit\" value=\"\u53d1\u9001\" name=\"submit\"></td>")
               .append("\r\n");
         html.append("<td width=\"70%\"><input type=\"reset\"></td>").append("\r\n");
         html.append("</tr>").append("\r\n");
         html.append("</table>").append("\r\n");

         html.append("</form>").append("\r\n");

         ProtocolHandler handler;
         handler = ((GatewayNode)node).getHandler();
         // Any non-null handler sends once the submit button was pressed; the first visit only
         // draws the form.
         if (handler != null && submitted)
         {
            // We are going to send the message
            Message message;
            message = new Message();

            // Get message content instance
            MessageContent mc;
            mc = new MessageContent();
            
            // Associate message with its content
            message.setContent(mc);

            // Flags the message as a status report, so the delivery status set below is what it
            // carries.
            message.setStatusReport(true);
            message.setDestination(addresses);

            PayloadInfo payloadInfo;
            payloadInfo = message.getPayloadInfo();
            // The fallback applies only when the parameter is entirely absent; a submitted but
            // empty field gives "" and is used as the id as it is.
            message.setMessageId((messageID == null) ? RandomIds.next(20) : messageID);

            // The typed delivery status text is copied to the payload unchecked.
            payloadInfo.setStatus(deliveryStatus);

            mc.setEncoding("us-ascii");

            byte[] body;
            // The body is fixed text and does not depend on any input; getBytes() uses the
            // platform default charset, which gives plain single bytes for ASCII characters such
            // as these.
            body = ("All rights reserved by www.company.example. Copyright (c) 2004 ~ 2012").getBytes();
            mc.setBody(body);

            // Sending before the dump means an exception from send leaves the page without the
            // dump.
            handler.send(message);
            html.append("<pre>").append("\r\n");
            DebugDumper.dump(message, html);
            html.append("</pre>").append("\r\n");
         }
      }
      else
      {
         html.append(ServletHtml.nodeNotFound(hash));
      }

      // Close HTML stuff
      html.append("</body></html>").append("\r\n");
      resp.getWriter().write(html.toString());
   }
}
