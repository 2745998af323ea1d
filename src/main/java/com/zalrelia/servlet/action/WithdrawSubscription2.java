/*
 * Renders a form for a node and, on submit, sends a "WithdrawSubscription" provisioning message
 * through the node's protocol handler, then dumps it into the page. It builds the same form as the
 * plain withdraw page and adds a source device field. The message also carries a timestamp in its
 * body, a PROVISION type option and a product type code taken from the serviceType choice. The
 * node is found from the hex "nodeID" parameter that the form posts back as a hidden field, and
 * the page is written in one write at the end.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.Hex;
import com.zalrelia.DebugDumper;
import com.zalrelia.RandomIds;
import com.zalrelia.TimeFormatter;
import com.zalrelia.core.handler.ProtocolHandler;
import com.zalrelia.core.handler.service.ServiceCodeHandler;
import com.zalrelia.html.HtmlConstants;
import com.zalrelia.message.Message;
import com.zalrelia.message.MessageHeader;
import com.zalrelia.message.MessageRouting;
import com.zalrelia.message.content.MessageContent;
import com.zalrelia.message.content.MessageOptions;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.ServletHtml;
import com.zalrelia.servlet.node.BasicNode;
import com.zalrelia.servlet.node.GatewayNode;
import com.zalrelia.servlet.node.Node;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *<code>WithdrawSubscription2</code>
 */
public class WithdrawSubscription2 extends DominatorServlet
{
   /**
    * The class name is used as the servlet path in the form action,
    * so a submitted form posts back to this same class.
    */
   public static final String className = WithdrawSubscription2.class.getName();
   /**
    * The position of each option in this array is the product type code used below: "Product" maps
    * to 0 and "Package" to 1.
    */
   private static final String[] productTypes = new String[] {"Product", "Package"};
   
   /** @see com.zalrelia.servlet.DominatorServlet#renderPage(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)*/
   @Override
   public final void renderPage(HttpServletRequest req, HttpServletResponse resp) throws IOException
   {
      // Every value is null on a first visit; serviceType is both shown in the form and mapped to
      // a product type code when a message is sent.
      String serviceID = req.getParameter("serviceID");
      String serviceType = req.getParameter("serviceType");
      String srcDeviceID = req.getParameter("srcDeviceID");
      String userID = req.getParameter("userID");
      String spid = req.getParameter("providerID");
      
      // Bool variable that specifies if form was submitted
      boolean submitted = req.getParameter("submit") != null;

      StringBuffer html;
      html = new StringBuffer();
      html.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">").append(HtmlConstants.NEWLINE);
      html.append(ServletHtml.header(false));

      // Parses the Hex.intToHex(node.hashCode()) value from the hidden field below, so a post
      // reaches the node that drew the form.
      final int hash = Hex.parseInt(req.getParameter("nodeID"));
      Node node;
      node = NodeRegistry.find(hash);
      // A null lookup result or any node that is not a BasicNode gets the not-found message.
      if (node instanceof BasicNode)
      {
         html.append(node.headerHtml(basePath()));
         html.append("<form method=\"POST\" action=\"").append(basePath()).append("/servlet/").append(className).append('"');
         html.append('>').append(HtmlConstants.NEWLINE);
         html.append("<input type=\"hidden\" name=\"nodeID\" value=\"").append(Hex.intToHex(node.hashCode()))
               .append("\">");
         html.append("<table border='1' width='100%'>").append(HtmlConstants.NEWLINE);
         
         ProtocolHandler handler;
         handler = ((GatewayNode)node).getHandler();
         // Either branch writes exactly one serviceID input; a null or empty id list falls back to
         // a text box.
         if (handler instanceof ServiceCodeHandler)
         {
            String[] serviceIDs;
            serviceIDs = ((ServiceCodeHandler)handler).getServiceIds();
            if (serviceIDs != null && serviceIDs.length > 0)
            {
               html.append(ServletHtml.selectField("serviceID", "\u670d\u52a1\u8ba1\u8d39\u4ee3\u7801(PID)", serviceIDs));
            }
            else
            {
               html.append(ServletHtml.textField("serviceID", serviceID, "\u670d\u52a1\u8ba1\u8d39\u4ee3\u7801(PID)", 18));
            }
         }
         else
         {
            html.append(ServletHtml.textField("serviceID", serviceID, "\u670d\u52a1\u8ba1\u8d39\u4ee3\u7801(PID)", 18));
         }

         html.append(ServletHtml.selectField("serviceType", "\u4ea7\u54c1\u7c7b\u578b(PIDType)", productTypes));
         
         html.append(ServletHtml.textField("srcDeviceID", srcDeviceID, "\u6765\u6e90\u8bbe\u5907\u53f7\u7801(srcDeviceId)", 32));
         html.append(ServletHtml.textField("userID", userID, "\u7528\u6237\u6807\u8bc6(userId)", 32));
         html.append(ServletHtml.textField("providerID", spid, "\u670d\u52a1\u63d0\u4f9b\u5546\u6807\u8bc6(spId)", 32));
         
         // Add submit button and finish off form
         html.append("<tr><td width=\"30%\">").append(HtmlConstants.NEWLINE);
         html.append("<p align=\"right\"><input type=\"submit\" value=\"\u53d1\u9001\" name=\"submit\"></td>")
               .append(HtmlConstants.NEWLINE);
         html.append("<td width=\"70%\"><input type=\"reset\"></td>").append(HtmlConstants.NEWLINE);
         html.append("</tr>").append(HtmlConstants.NEWLINE);
         html.append("</table>").append(HtmlConstants.NEWLINE);
         html.append("</form>").append(HtmlConstants.NEWLINE);

         // Sends only when the node has a handler and the submit button was pressed.
         if (handler != null && submitted)
         {
            Message message = new Message();
            MessageContent content = new MessageContent();
            message.setContent(content);
            
            // The argument passed here is 10, where the other pages pass 20.
            message.setMessageId(RandomIds.next(10));
            message.setSource(srcDeviceID);
            // The provider id is used both as the destination and as the header's provider id, so
            // this message is addressed to the provider.
            message.setDestination(spid);
            MessageHeader header;
            header = message.getHeader();
            header.setServiceId(serviceID);
            header.setProviderId(spid);
            
            MessageRouting route;
            route = message.getRouting();
            route.setDestinationType("OTHERS");
            // The entered userID becomes the charge address under the fixed "OTHERS" destination
            // type.
            route.setChargeAddress(userID);
            
            content.setEncoding("us-ascii");
            
            // Command name followed by a timestamp of the form date 'T' time ".000Z"
            StringBuffer buf;
            // For example, if formatDate("-") yields dash-separated date parts and formatTime(":")
            // yields colon-separated time parts, the body becomes "WithdrawSubscription:" plus the
            // date, "T", the time and ".000Z"; the millisecond part and the trailing Z are fixed
            // text, not read from the clock.
            buf = new StringBuffer();
            buf.append("WithdrawSubscription");
            TimeFormatter f;
            f = new TimeFormatter();
            buf.append(':').append(f.formatDate("-"));
            buf.append('T').append(f.formatTime(":"));
            buf.append(".000Z");

            // getBytes() uses the platform default charset; the command name, digits and
            // separators are ASCII, so the bytes match the "us-ascii" label.
            content.setBody(buf.toString().getBytes());
            
            MessageOptions options;
            // Besides the PROVISION type, the product type code is always set before send, since
            // every branch below assigns one.
            options = content.getOptions(true);
            options.setType("PROVISION", true);
            // Mapping traced: "Product" gives 0, "Package" gives 1, and any other text, an empty
            // value or a missing parameter gives 0.
            if (serviceType != null && serviceType.length() > 0)
            {
               if (serviceType.equals(productTypes[0]))
               {
                  options.setProductType(0);
               }
               else if (serviceType.equals(productTypes[1]))
               {
                  options.setProductType(1);
               }
               else
               {
                  options.setProductType(0);
               }
            }
            else
            {
               options.setProductType(0);
            }
            
            // The send comes before the dump, so if send throws the page has no dump of the
            // message.
            handler.send(message);

            html.append("<pre>").append(HtmlConstants.NEWLINE);
            DebugDumper.dump(message, html);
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
