/*
 * Renders a form of subscription fields for a device node. On a submitted post it builds a message
 * whose body is the text SubscribeService: followed by the extra-command field, and sends it
 * through the node's handler. renderPage reads all parameters, writes the page head and the node
 * header, then writes the form refilled with the posted values. A message is built and sent only
 * when the submit button was posted and the node's handler is a SimulatedHandler. The message is
 * dumped, escaped, into the page before the send, and the whole page is written to the response in
 * one call.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.Charsets;
import com.zalrelia.Hex;
import com.zalrelia.DebugDumper;
import com.zalrelia.RandomIds;
import com.zalrelia.encoding.ContentEncoder;
import com.zalrelia.html.HtmlConstants;
import com.zalrelia.message.Message;
import com.zalrelia.message.MessageHeader;
import com.zalrelia.message.MessageRouting;
import com.zalrelia.message.content.MessageContent;
import com.zalrelia.core.handler.ProtocolHandler;
import com.zalrelia.core.handler.simulator.SimulatedHandler;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.ServletHtml;
import com.zalrelia.servlet.node.DeviceNode;
import com.zalrelia.servlet.node.GatewayNode;
import com.zalrelia.servlet.node.Node;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SubscribeService extends DominatorServlet {
    /**
     * Used as the form's action path, so the form posts back to this same servlet.
     */
    public static final String className = SubscribeService.class.getName() ;

    public final void renderPage( HttpServletRequest request,
            					   		 HttpServletResponse response) throws IOException {
    	
        String sendAddress = request.getParameter("sendAddress") ;
        String destAddress = request.getParameter("destAddress") ;
        String feeUser = request.getParameter("feeUser") ;
        String destUser = request.getParameter("destUser") ;

        String providerId = request.getParameter("providerID") ;
        String serviceId = request.getParameter("serviceID") ;

        String featureString = request.getParameter("featureStr") ;
        if( featureString != null && featureString.length() > 0 )
        	featureString = new String( featureString.getBytes( "iso8859-1" ), Charsets.DEFAULT ) ;

        String submitParam = request.getParameter("submit") ;
        // Only the presence of the button's name counts, so a plain visit renders the form without
        // sending.
        boolean submit = ( submitParam != null ? true : false ) ;
                
        StringBuffer out = new StringBuffer() ;
        out.append( "<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">" ).append( HtmlConstants.NEWLINE ) ;
         
        // Write the title of the page.
        out.append( ServletHtml.header(false) ) ;

        // Write the description of the node.
        int nodeId = Hex.parseInt( request.getParameter("nodeID") ) ;
        
        Node node = NodeRegistry.find(nodeId) ;
        // Only a DeviceNode passes this test. A null result or any other node type gets the
        // not-found notice for the parsed id.
        if( node instanceof DeviceNode ){
        	out.append( node.headerHtml( basePath() ) ) ;
        
            out.append("<form method=\"POST\" action=\"" ).append( basePath() ).append("/servlet/" ).append( className ).append("\">").append( HtmlConstants.NEWLINE )
               .append("<input type=\"hidden\" name=\"nodeID\" value=\"" ).append( Hex.intToHex( node.hashCode() ) ).append( "\">") ;

            out.append("<table border='1' width='100%'>" ).append( HtmlConstants.NEWLINE ) ;
            
            out.append( ServletHtml.textField("sendAddress", sendAddress, "发送方地址(SendAddress.DeviceID)", 32) )
               .append( ServletHtml.textField("destAddress", destAddress, "接收方地址(DestAddress.DeviceID)", 32) )
               .append( ServletHtml.textField("feeUser", feeUser, "付费用户(FeeUser.MSISDN)", 32) )
               .append( ServletHtml.textField("destUser", destUser, "接收用户(DestUser.MSISDN)", 32) )
               .append( ServletHtml.textField("providerID", providerId, "服务提供商(Service.SPID)", 16) )
               .append( ServletHtml.textField("serviceID", serviceId, "计费服务代码(Service.SPServiceID)", 16) )
               .append( ServletHtml.textField("featureStr", featureString, "附加指令(featureStr)", 32) )
               
               .append("<tr><td width=\"30%\">").append( HtmlConstants.NEWLINE )
               .append("<p align=\"right\"><input type=\"submit\" value=\"发送\" name=\"submit\"></td>").append( HtmlConstants.NEWLINE )
               .append("<td width=\"70%\"><input type=\"reset\"></td>").append( HtmlConstants.NEWLINE )
               .append("</tr>").append( HtmlConstants.NEWLINE )
               .append( "</table>" ).append( HtmlConstants.NEWLINE ) ;
            
            // Close the form.
            out.append( "</form>" ).append( HtmlConstants.NEWLINE ) ;
            
            
            // The handler decides below whether anything is sent at all.
            ProtocolHandler handler = ( (GatewayNode) node ).getHandler() ;
            // A handler of any other type, or a request without submit, leaves the page as the
            // form only, with no message built.
            if( handler != null && submit && handler instanceof SimulatedHandler ) {
                Message msg = new Message() ;
                MessageContent content = new MessageContent() ;
                msg.setContent( content ) ;
                

                // Generate a random ID for the message.
                msg.setMessageId( RandomIds.next(20) ) ;

                // Fill the Source (DeviceId), Destination (DeviceId).
                msg.setSource( sendAddress ) ;
                msg.setDestination( destAddress ) ;
                
                MessageHeader header = msg.getHeader() ;
                header.setServiceId( serviceId ) ;
                header.setProviderId( providerId ) ;
                
                // setDestUser is called only for a non-empty value and is skipped otherwise.
                if( destUser != null && destUser.length() > 0 )
                	header.setDestUser( destUser ) ;

                // Fill the charge address and destination type in the Routing section.
                MessageRouting routing = msg.getRouting() ;
                // feeUser is set exactly as given, even when null or empty. The destination type
                // is OTHERS in every case.
                routing.setChargeAddress( feeUser ) ;
                routing.setDestinationType( "OTHERS" ) ;

                // Fill the body.
                String body = "SubscribeService:" + featureString ;
                // The body is the text SubscribeService: plus the feature string. For example,
                // featureStr abc gives SubscribeService:abc, and a missing one gives
                // SubscribeService:null by Java string concatenation.
                content.setEncoding( "unicode" ) ;
                content.setBody( ContentEncoder.encode( body ) ) ;
                
                // This pre block stays open across the send and is closed after the notice line,
                // so the dump and the notice share one preformatted area.
                out.append( "<pre>" ).append( HtmlConstants.NEWLINE ) ;
                StringBuffer dump = new StringBuffer() ;
                DebugDumper.dump( msg, dump ) ;
                // The dump can contain <, > and &, which must be escaped so the browser does not
                // read them as markup.
                out.append( escapeHtml( dump.toString() ) ) ;

                // Issue the request at the node.
                handler.send( msg ) ;

                out.append( "A simulated message was written !" ).append( HtmlConstants.NEWLINE ) ;
                out.append( "</pre>" ).append( HtmlConstants.NEWLINE ) ;
            }
        }
        else
        	out.append( ServletHtml.nodeNotFound( nodeId ) ) ;
        		
        // The page is closed after either the form or the not-found notice.
        out.append( "</body></html>" ).append( HtmlConstants.NEWLINE ) ;
        // The page is written as one string at the end, so nothing reaches the client before the
        // send has returned.
        response.getWriter().write( out.toString() );
    }

    /**
     * Replaces &, <, >, double and single quotes with entities. For example, "'x'" becomes
     * "&#39;x&#39;". A null argument throws NullPointerException.
     */
    private static String escapeHtml( String text ) {
        // Each character is copied as it is, or replaced by its entity. An empty string returns an
        // empty string.
        StringBuffer sb = new StringBuffer( text.length() ) ;
        for( int i = 0 ; i < text.length() ; i++ ) {
            char c = text.charAt( i ) ;
            switch( c ) {
                case '&': sb.append( "&amp;" ) ; break ;
                case '<': sb.append( "&lt;" ) ; break ;
                case '>': sb.append( "&gt;" ) ; break ;
                case '"': sb.append( "&quot;" ) ; break ;
                case '\'': sb.append( "&#39;" ) ; break ;
                default: sb.append( c ) ;
            }
        }
        return sb.toString() ;
    }
}
