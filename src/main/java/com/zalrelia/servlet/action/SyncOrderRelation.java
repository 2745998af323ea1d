/*
 * Renders a form for an order-relation sync request on a device node. On a submitted post it
 * builds a message like the subscription one, adding a link ID and an options block that holds the
 * chosen action, reason and access-mode codes. The three select lists are filled from the name
 * arrays, and the posted actionID, reasonID and accessMode values are parsed into integer codes by
 * ActionCodes, ReasonCodes and AccessModeCodes. A message is sent only when the submit button was
 * posted and the node's handler is a SimulatedHandler. The message is dumped, escaped, into the
 * page before it is sent, and the page is written to the response at the end.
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
import com.zalrelia.message.content.MessageOptions;
import com.zalrelia.core.handler.ProtocolHandler;
import com.zalrelia.core.handler.simulator.SimulatedHandler;
import com.zalrelia.service.order.codes.AccessModeCodes;
import com.zalrelia.service.order.codes.ActionCodes;
import com.zalrelia.service.order.codes.ReasonCodes;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.ServletHtml;
import com.zalrelia.servlet.node.DeviceNode;
import com.zalrelia.servlet.node.GatewayNode;
import com.zalrelia.servlet.node.Node;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet for imitating a SyncOrderRelation request with
 * action, reason, access mode and FeatureStr.
 */
public class SyncOrderRelation extends DominatorServlet {
    /**
     * Used as the form's action path, so each post returns to this servlet.
     */
    public static final String className = SyncOrderRelation.class.getName() ;

    /**
     * These four names are the choices for the actionID select. The posted value is handed to
     * ActionCodes.parse, so whatever selectField posts for these entries must be something that
     * parser accepts.
     */
    private static final String[] actionNames =
    {
    	"Open",
    	"Close",
    	"Pause",
    	"Resume"
    };

    /**
     * These nine names are the choices for the reasonID select, and the posted value is read back
     * through ReasonCodes.parse.
     */
    private static final String[] reasonNames =
    {
    	"UserAction",
    	"Admin1860",
    	"BOSSStop",
    	"BOSSOpen",
    	"BOSSMove",
    	"BOSSDelete",
    	"BOSSModify",
    	"ChargeFailure",
    	"OtherReason"
    };

    /**
     * These three names are the choices for the accessMode select, and the posted value is read
     * back through AccessModeCodes.parse.
     */
    private static final String[] accessModeNames =
    {
    	"SMS",
    	"WAP",
    	"WEB"
    };
    
    /**
     * All parameters and codes are read on every request, including a first visit. On such a visit
     * the three parse methods receive null.
     */
    public final void renderPage(HttpServletRequest request,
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

        // The link ID is used as posted, with no re-decoding, and can be null.
        String linkId = request.getParameter("linkID") ;

        String actionIdString = request.getParameter("actionID") ;
        // The code is parsed here, before the node is checked, and is used only if a message is
        // built.
        int actionId = ActionCodes.parse( actionIdString ) ;

        String reasonIdString = request.getParameter("reasonID") ;
        int reasonId = ReasonCodes.parse( reasonIdString ) ;
        
        String accessModeString = request.getParameter("accessMode") ;
        int accessMode = AccessModeCodes.parse( accessModeString ) ;
        
        String submitParam = request.getParameter("submit") ;
        // Only the presence of the button's name counts. Its value is ignored.
        boolean submit = ( submitParam != null ? true : false ) ;
        
        StringBuffer out = new StringBuffer() ;
        out.append( "<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">" ).append( HtmlConstants.NEWLINE ) ;
         
        // Write the title of the page.
        out.append( ServletHtml.header(false) ) ;

        // Write the description of the node.
        int nodeId = Hex.parseInt( request.getParameter("nodeID") ) ;
        
        Node node = NodeRegistry.find(nodeId) ;
        // Only a DeviceNode gets the form. A null result or any other type gets the not-found
        // notice.
        if( node instanceof DeviceNode ){
        	out.append( node.headerHtml( basePath() ) ) ;
        
            out.append("<form method=\"POST\" action=\"" ).append( basePath() ).append("/servlet/" ).append( className ).append("\">").append( HtmlConstants.NEWLINE )
               .append("<input type=\"hidden\" name=\"nodeID\" value=\"" ).append( Hex.intToHex( node.hashCode() ) ).append( "\">") ;

            out.append("<table border='1' width='100%'>" ).append( HtmlConstants.NEWLINE ) ;
            
            // The text fields are refilled with the posted values. The selectField calls receive
            // no posted value, so the earlier choice is not passed back to them.
            out.append( ServletHtml.textField("sendAddress", sendAddress, "发送方地址(SendAddress.DeviceID)", 32) )
               .append( ServletHtml.textField("destAddress", destAddress, "接收方地址(DestAddress.DeviceID)", 32) )
               .append( ServletHtml.textField("feeUser", feeUser, "付费用户(FeeUser.MSISDN)", 32) )
               .append( ServletHtml.textField("destUser", destUser, "接收用户(DestUser.MSISDN)", 32) )
               .append( ServletHtml.textField("providerID", providerId, "服务提供商(Service.SPID)", 16) )
               .append( ServletHtml.textField("serviceID", serviceId, "计费服务代码(Service.SPServiceID)", 16) )
               .append( ServletHtml.textField("featureStr", featureString, "附加指令(featureStr)", 32) )
               
               .append( ServletHtml.textField("linkID", linkId, "临时订购关系(LinkID)", 32) )
               .append( ServletHtml.selectField("actionID", "服务状态管理动作代码(ActionID)", actionNames) )
               .append( ServletHtml.selectField("reasonID", "产生服务状态管理动作原因的代码(ActionReasonID)", reasonNames) )
               .append( ServletHtml.selectField("accessMode", "服务的访问方式(accessMode)", accessModeNames) )
               
               .append("<tr><td width=\"30%\">").append( HtmlConstants.NEWLINE )
               .append("<p align=\"right\"><input type=\"submit\" value=\"发送\" name=\"submit\"></td>").append( HtmlConstants.NEWLINE )
               .append("<td width=\"70%\"><input type=\"reset\"></td>").append( HtmlConstants.NEWLINE )
               .append("</tr>").append( HtmlConstants.NEWLINE )
               .append( "</table>" ).append( HtmlConstants.NEWLINE ) ;
            
            // Close the form.
            out.append( "</form>" ).append( HtmlConstants.NEWLINE ) ;
            
            
            // A null handler, or one of another type, renders the form only.
            ProtocolHandler handler = ( (GatewayNode) node ).getHandler() ;
            // A message is built only for a submitted post to a SimulatedHandler. Every other
            // combination skips the whole block.
            if( handler != null && submit && handler instanceof SimulatedHandler ) {
                Message msg = new Message() ;
                MessageContent content = new MessageContent() ;
                msg.setContent( content ) ;
                
                // Fill the Source (DeviceId), Destination (DeviceId).
                msg.setSource( sendAddress ) ;
                msg.setDestination( destAddress ) ;
                // A new ID is drawn for each submitted post.
                msg.setMessageId( RandomIds.next( 20 ) ) ;

                // Fill the service, provider and destination user in the header section.
                MessageHeader header = msg.getHeader() ;
                header.setServiceId( serviceId ) ;
                header.setProviderId( providerId ) ;
                
                // setDestUser is called only for a non-empty value.
                if( destUser != null && destUser.length() > 0 )
                	header.setDestUser( destUser ) ;

                // Fill the link ID, charge address and destination type in the Routing section.
                MessageRouting routing = msg.getRouting() ;
                // The link ID and feeUser are set exactly as given, even when null or empty. The
                // destination type is OTHERS in every case.
                routing.setLinkId( linkId ) ;
                routing.setChargeAddress( feeUser ) ;
                routing.setDestinationType( "OTHERS" ) ;

                // Fill the body.
                String body = "SyncOrderRelation:" + featureString ;
                // The body is SyncOrderRelation: plus the feature string. For example, featureStr
                // x gives SyncOrderRelation:x, and a missing one gives SyncOrderRelation:null.
                content.setEncoding( "unicode" ) ;
                content.setBody( ContentEncoder.encode( body ) ) ;
                
                // The options block is filled with the PROVISION type and the three codes parsed
                // at the top of the method.
                MessageOptions options = content.getOptions( true ) ;
                options.setType( "PROVISION", true ) ;
                options.setActionCode( actionId ) ;
                options.setReasonCode( reasonId ) ;
                options.setAccessMode( accessMode ) ;
                
                // The dump is taken before the send, so it shows the message exactly as built
                // here.
                out.append( "<pre>" ).append( HtmlConstants.NEWLINE ) ;
                StringBuffer dump = new StringBuffer() ;
                DebugDumper.dump( msg, dump ) ;
                // Escaping keeps any <, > or & in the dump from being parsed as page markup.
                out.append( escapeHtml( dump.toString() ) ) ;

                // Issue the request at the node.
                handler.send( msg ) ;

                // The notice prints inside the same pre block, which is closed on the next line.
                out.append( "A simulated message was written !" ).append( HtmlConstants.NEWLINE ) ;
                out.append( "</pre>" ).append( HtmlConstants.NEWLINE ) ;
            }
        }
        else
        	out.append( ServletHtml.nodeNotFound( nodeId ) ) ;
        		
        // The page is closed after either the form or the not-found notice.
        out.append( "</body></html>" ).append( HtmlConstants.NEWLINE ) ;
        // The page is sent in a single write once it has been fully built.
        response.getWriter().write( out.toString() );
    }

    /**
     * Entity-escapes &, <, >, " and '. For example, "a<b" becomes "a&lt;b". A null argument throws
     * NullPointerException.
     */
    private static String escapeHtml( String text ) {
        // The buffer starts at the input length and grows as entities lengthen the text. An empty
        // string returns an empty string.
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
