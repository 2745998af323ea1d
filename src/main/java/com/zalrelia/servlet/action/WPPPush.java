/*
 * Renders a form for a WPP node and, when it is submitted, sends a WPP push message through the
 * node's protocol handler, carrying the typed text and a link, then dumps the sent message into
 * the page. The node is looked up from the hex "nodeID" parameter, which the form posts back as a
 * hidden field. The service code input is a drop-down of the handler's ids when the handler is a
 * ServiceCodeHandler that has some, and a free text box otherwise. Submitted values are echoed
 * back into the form, and the page is written to the response in a single write at the end.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.Charsets;
import com.zalrelia.Hex;
import com.zalrelia.DebugDumper;
import com.zalrelia.RandomIds;
import com.zalrelia.core.handler.ProtocolHandler;
import com.zalrelia.core.handler.service.ServiceCodeHandler;
import com.zalrelia.encoding.ContentEncoder;
import com.zalrelia.message.Message;
import com.zalrelia.message.MessageHeader;
import com.zalrelia.message.content.MessageContent;
import com.zalrelia.message.content.MessageOptions;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.ServletHtml;
import com.zalrelia.servlet.node.GatewayNode;
import com.zalrelia.servlet.node.Node;
import com.zalrelia.servlet.node.WppNode;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *<code>WPPPush</code>
 */
public class WPPPush extends DominatorServlet
{
   /**
    * The class name is used as the servlet path in the form action,
    * so a submitted form posts back to this same class.
    */
   public static final String className = WPPPush.class.getName();

   /** @see com.zalrelia.servlet.DominatorServlet#renderPage(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)*/
   @Override
   public final void renderPage(HttpServletRequest req, HttpServletResponse resp) throws IOException
   {
      String href = req.getParameter("href");
      String serviceID = req.getParameter("serviceID");
      String source = req.getParameter("source");
      String addresses = req.getParameter("addresses");

      // Re-decode the typed text from ISO-8859-1 into the page encoding
      String content = req.getParameter("message");
      // The length check skips blank or missing text; the re-decode turns the bytes the container
      // read as ISO-8859-1 back into Charsets.DEFAULT text.
      if (content != null && content.length() > 0)
      {
         content = new String(content.getBytes("iso8859-1"), Charsets.DEFAULT);
      }

      boolean submitted = req.getParameter("submit") != null;
      // Boolean.valueOf(String) returns the shared Boolean.TRUE instance only for "true" in any
      // case, so the == test works; null or any other text gives false.
      boolean report = Boolean.valueOf(req.getParameter("reportNeeded")) == Boolean.TRUE;

      StringBuffer html;
      html = new StringBuffer();
      html.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
      html.append(ServletHtml.header(false));

      // Parses the id that the hidden field below writes with Hex.intToHex(node.hashCode()), so a
      // post returns to the node that drew the form.
      final int hash = Hex.parseInt(req.getParameter("nodeID"));
      Node node;
      node = NodeRegistry.find(hash);
      // Only WppNode instances get the form; a null lookup result or any other node type gets the
      // not-found message.
      if (node instanceof WppNode)
      {
         html.append(node.headerHtml(basePath()));
         html.append("<form method=\"POST\" action=\"").append(basePath()).append("/servlet/").append(className).append('"');
         html.append('>').append("\r\n");
         html.append("<input type=\"hidden\" name=\"nodeID\" value=\"").append(Hex.intToHex(node.hashCode()))
               .append("\">");
         html.append("<table border='1' width='100%'>").append("\r\n");

         ProtocolHandler handler;
         handler = ((GatewayNode)node).getHandler();
         // Picking the input type here means the form always has exactly one serviceID field,
         // whichever branch is taken.
         if (handler instanceof ServiceCodeHandler)
         {
            String[] serviceIDs;
            serviceIDs = ((ServiceCodeHandler)handler).getServiceIds();
            // A null or empty id list falls back to the text box, because a drop-down with no
            // options would leave nothing to choose.
            if (serviceIDs != null && serviceIDs.length > 0)
            {
               html.append(ServletHtml.selectField("serviceID", "\u670d\u52a1\u8ba1\u8d39\u4ee3\u7801", serviceIDs));
            }
            else
            {
               html.append(ServletHtml.textField("serviceID", serviceID, "\u670d\u52a1\u8ba1\u8d39\u4ee3\u7801", 18));
            }
         }
         else
         {
            html.append(ServletHtml.textField("serviceID", serviceID, "\u670d\u52a1\u8ba1\u8d39\u4ee3\u7801", 18));
         }
         html.append(ServletHtml.textField("source", source, "\u7279\u522b\u670d\u52a1\u53f7\u7801", 18));
         html.append(ServletHtml.textField("addresses", addresses, "\u63a5\u6536\u624b\u673a\u53f7\u7801", 18));
         // Passing the parsed report flag keeps the user's earlier yes/no choice selected after a
         // submit.
         html.append(ServletHtml.yesNoField("reportNeeded", report, "\u9700\u8981\u72b6\u6001\u62a5\u544a", "\u9700\u8981", "\u4e0d\u9700\u8981"));

         html.append(ServletHtml.textField("message", content, "\u6587\u5b57\u4fe1\u606f\u5185\u5bb9", 70));
         html.append(ServletHtml.textField("href", href, "\u7f51\u9875\u94fe\u63a5(href)", 70));

         // Add submit button and finish off form
         html.append("<tr><td width=\"30%\">").append("\r\n");
         html.append("<p align=\"right\"><input type=\"submit\" value=\"\u53d1\u9001\" name=\"submit\"></td>")
               .append("\r\n");
         html.append("<td width=\"70%\"><input type=\"reset\"></td>").append("\r\n");
         html.append("</tr>").append("\r\n");
         html.append("</table>").append("\r\n");

         html.append("</form>").append("\r\n");

         // Any handler type can send here; there is no SimulatedHandler check as on the
         // unsubscribe page.
         if (handler != null && submitted)
         {
            Message message;
            message = new Message();
            MessageContent mc;
            mc = new MessageContent();
            message.setContent(mc);
            message.setSource(source);
            message.setDestination(addresses);
            message.setMessageId(RandomIds.next(20));
            // Takes the flag parsed above, so the request for a status report follows the yes/no
            // field directly.
            message.setReportNeeded(report);

            MessageHeader header;
            header = message.getHeader();
            header.setServiceId(serviceID);

            MessageOptions options;
            options = mc.getOptions(true);
            // The WPP type together with the href option marks this content as a push carrying a
            // link, and not plain text.
            options.setType("WPP", true);
            options.setHref(href);
            mc.setEncoding("unicode");
            mc.setBody(ContentEncoder.encode(content));

            // The send comes before the dump, so if send throws the page shows no dump of the
            // message.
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
