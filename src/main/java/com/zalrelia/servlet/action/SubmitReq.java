/*
 * Renders a form page for a node and, when the form is posted with its submit button, builds a
 * message from the fields and sends it through the node's protocol handler. renderPage reads every
 * request parameter first. It writes the page head and the node header, then the form refilled
 * with those same values. Only when the submit parameter is present and the handler is non-null
 * does it assemble the content: an optional SMIL part, then text, image and MIDI parts, each under
 * a content ID that the SMIL refers to. It then serializes the content into memory, sends the
 * message, and appends an escaped dump and the serialized content to the page, which is written to
 * the response as one string at the end.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.Charsets;
import com.zalrelia.Hex;
import com.zalrelia.DebugDumper;
import com.zalrelia.RandomIds;
import com.zalrelia.mime.part.FilePart;
import com.zalrelia.message.Message;
import com.zalrelia.message.MessageHeader;
import com.zalrelia.message.MessageRouting;
import com.zalrelia.message.content.MessageContent;
import com.zalrelia.core.handler.ProtocolHandler;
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
 * The servlet for imitating the sending of a submit request through a node.
 * 
 */
public class SubmitReq extends DominatorServlet {
    /**
     * Used as the form's action path, so each post comes back to this same servlet class.
     */
    public static final String className = SubmitReq.class.getName() ;

    /**
     * Every parameter is read whether or not a post happened, so a first visit with no parameters
     * gets nulls and renders an empty form.
     */
    public final void renderPage(HttpServletRequest request,
            HttpServletResponse response) throws IOException {

        String linkId = request.getParameter("linkID") ;
        String serviceId = request.getParameter("serviceID") ;
        String source = request.getParameter("source") ;
        String addresses = request.getParameter("addresses") ;
        String chargeAddress = request.getParameter("chargeAddress") ;

        String subject = request.getParameter("subject") ;
        if( subject != null && subject.length() > 0 )
    		subject = new String( subject.getBytes( "iso8859-1" ), Charsets.DEFAULT ) ;
        
        String message = request.getParameter("message") ;
        if( message != null && message.length() > 0 )
    		message = new String( message.getBytes( "iso8859-1" ), Charsets.DEFAULT ) ;
        
        String submitParam = request.getParameter("submit") ;
        // Only presence matters, not the value. The submit button posts its name only when it is
        // pressed, so any other request shows the form without sending.
        boolean submit = ( submitParam != null ? true : false ) ;
        
        // Boolean.valueOf yields true only for the text "true", ignoring case. An unchecked
        // checkbox or a missing parameter therefore reads as false.
        boolean relatedMode = Boolean.valueOf( request.getParameter("relatedMode") ).booleanValue() ;
        boolean reportNeeded = Boolean.valueOf( request.getParameter("reportNeeded") ).booleanValue() ;         
        boolean logoSelected = Boolean.valueOf( request.getParameter("logoSelected") ).booleanValue() ;
        boolean midiSelected = Boolean.valueOf( request.getParameter("midiSelected") ).booleanValue() ;
        
        // The whole page is built in this buffer and written in a single call at the end, so an
        // exception before that point writes none of it.
        StringBuffer out = new StringBuffer() ;
        out.append( "<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n" ) ;
         
        // Write the title of the page.
        out.append( ServletHtml.header(false) ) ;

        // Write the description of the node.
        int nodeId = Hex.parseInt( request.getParameter("nodeID") ) ;
        
        // If no node is found, the null result fails both instanceof tests below, and the page
        // shows the not-found notice for the parsed id.
        Node node = NodeRegistry.find(nodeId) ;
        
        if( node instanceof EditableNode || node instanceof BasicNode ) {
        	out.append( node.headerHtml( basePath() ) ) ;
        
            // The hidden nodeID is written back in hex from node.hashCode(), which is the same
            // form that Hex.parseInt reads on the next post.
            out.append("<form method=\"POST\" action=\"" ).append( basePath() ).append("/servlet/" ).append( className ).append("\">\r\n")
               .append("<input type=\"hidden\" name=\"nodeID\" value=\"" ).append( Hex.intToHex( node.hashCode() ) ).append( "\">") ;
            out.append("<table border='1' width='100%'>\r\n" ) ;

            // Each field is refilled with the value just read. After a post the form therefore
            // shows what was sent, and pressing the button again resends it.
            out.append( ServletHtml.textField("serviceID", serviceId, "服务计费代码", 18 ) ) ;
            out.append( ServletHtml.textField("source", source, "特别服务号码", 18 ) )
               .append( ServletHtml.textField("addresses", addresses, "接收手机号码", 18 ) )
               .append( ServletHtml.textField("chargeAddress", chargeAddress, "计费手机号码", 18 ) )
            
               .append( ServletHtml.textField("subject", subject, "信息主题", 36 ) )
               .append( ServletHtml.textField("message", message, "文字信息内容", 72 ) )
               .append( ServletHtml.yesNoField("relatedMode", relatedMode, "是否需要编排内容", "需要", "不需要" ) )
               .append( ServletHtml.yesNoField("reportNeeded", reportNeeded, "需要状态报告", "需要", "不需要" ) )
               
               .append( ServletHtml.textField("linkID", linkId, "临时编号(linkID)", 30 ) )
               .append("<tr><td width=\"30%\">\r\n" )
               .append("<p align=\"right\"><input").append( logoSelected ? " checked" : "" ).append(" type=\"checkbox\" name=\"logoSelected\" value=\"true\">")
               .append("<font size=\"2\">附加图片</font></p></td>\r\n" )
               .append("<td width=\"70%\"><img src=\"").append( basePath() ).append( "/images/logo.gif\"></td>\r\n" )
               .append("</tr>\r\n" )
               .append("<tr><td width=\"30%\">\r\n" )
               .append("<p align=\"right\"><input").append( midiSelected ? " checked" : "" ).append(" type=\"checkbox\" name=\"midiSelected\" value=\"true\">")
               .append("<font size=\"2\">附加铃声</font></p></td>\r\n" )
               .append("<td width=\"70%\"><embed src=\"").append( basePath() ).append( "/images/sample.mid\" width=\"256\" height=\"32\"" )
               .append(" type=\"audio/midi\" loop=\"false\" autostart=\"false\"></td>\r\n")
               .append("</tr>\r\n" )
               .append("<tr><td width=\"30%\">\r\n" )
               .append("<p align=\"right\"><input type=\"submit\" value=\"发送\" name=\"submit\"></p></td>\r\n" )
               .append("<td width=\"70%\"><input type=\"reset\"></td>\r\n" )
               .append("</tr>\r\n" )
               .append( "</table>\r\n" ) ;
            out.append( "</form>\r\n" ) ;

            // A null handler leaves the page as the form alone, with nothing built or sent.
            ProtocolHandler handler = ( (GatewayNode) node ).getHandler() ;
            if( handler != null && submit ) {
                Message msg = new Message() ;
                MessageContent content = new MessageContent() ;
                msg.setContent( content ) ;
                
                // Fill the Source (DeviceId), Destination (DeviceId).
                msg.setSource( source ) ;
                // The addresses field is passed to the message as one string, exactly as typed.
                msg.setDestination( addresses ) ;
                // A new ID is drawn on each submitted post, so resending the same form does not
                // reuse the earlier message ID.
                msg.setMessageId( RandomIds.next( 20 ) ) ;
                msg.setReportNeeded( reportNeeded ) ;

                // Fill the service ID in the header section.
                MessageHeader header = msg.getHeader() ;
                header.setServiceId( serviceId ) ;
                                
                // Fill the link ID, destination type and charge address in the Routing section.
                MessageRouting routing = msg.getRouting() ;
                routing.setLinkId( linkId ) ;
                
                // A non-empty charge address selects the OTHERS destination type and records the
                // payer. A null or empty one, for example "", takes the else branch instead, which
                // sets the peers type and no charge address.
                if( chargeAddress != null && chargeAddress.length() > 0 ){
                	routing.setDestinationType( "OTHERS" ) ;
                	routing.setChargeAddress( chargeAddress ) ;
                }
                else{
                	routing.setDestinationType( "DESTINATION_PEERS" ) ;
                }
                
                // Fill the subject and ContentType in the content section.
                content.setSubject( subject ) ;
                if( relatedMode ){
                	// In related mode, start names <ZalreLia.smil>, the same content ID given to
                	// the SMIL part below. Otherwise the content is multipart/mixed and gets no
                	// SMIL part at all.
                	content.setContentType( "multipart/related" ) ;
                	content.setStart( "<ZalreLia.smil>" ) ;
                	
                    // The layout gets a Text region only when there is text and an Image region
                    // only when the logo is chosen. The body that follows is made of ten-second
                    // par elements.
                    StringBuffer smilContent = new StringBuffer() ;
                    smilContent.append("<smil xmlns=\"http://www.w3.org/2000/SMIL20/CR/Language\">")
                               .append("<head>")
                               .append("<layout>")
                               .append("<root-layout height=\"100%\" width=\"100%\"/>") ;
                               
                    // This uses the same non-empty test as the text part added below, so the Text
                    // region and the ZalreLia.txt part appear together.
                    if( message != null && message.length() > 0 )
                               smilContent.append("<region id=\"Text\" top=\"0\" left=\"0\" height=\"100%\" width=\"100%\" fit=\"scroll\"/>") ;

                    if( logoSelected )
                    	smilContent.append("<region id=\"Image\" top=\"0\" left=\"0\" height=\"100%\" width=\"100%\" fit=\"meet\"/>") ;
                    
                    smilContent.append("</layout>")
                               .append("</head>")
                               .append("<body>") ;

                    // One par is appended per selected item, plus more for each combination. With
                    // text, logo and MIDI all chosen, the body therefore holds six par elements,
                    // each lasting 10s.
                    if( message != null && message.length() > 0 )
                               smilContent.append("<par dur=\"10s\"><text src=\"").append( "ZalreLia" ).append(".txt\" region=\"Text\"/></par>") ;

                    if( logoSelected )
                    	smilContent.append("<par dur=\"10s\"><img src=\"").append( "ZalreLia" ).append(".gif\" region=\"Image\"/></par>") ;

                    // The audio par names no region because the layout defines none for sound.
                    if( midiSelected )
                        			  smilContent.append("<par dur=\"10s\"><audio src=\"").append( "ZalreLia" ).append(".mid\"/></par>") ;

                    if( message != null && message.length() > 0 && logoSelected )
                    	smilContent.append("<par dur=\"10s\"><img src=\"").append( "ZalreLia" ).append(".gif\" region=\"Image\"/>")
                    	           .append("<text src=\"").append( "ZalreLia" ).append(".txt\" region=\"Text\"/></par>") ;

                    if( message != null && message.length() > 0 && midiSelected )
                    	smilContent.append("<par dur=\"10s\"><audio src=\"").append( "ZalreLia" ).append(".mid\"/>")
                    	           .append("<text src=\"").append( "ZalreLia" ).append(".txt\" region=\"Text\"/></par>") ;
                    	
                    if( message != null && message.length() > 0 && logoSelected && midiSelected )
                    	smilContent.append("<par dur=\"10s\"><audio src=\"").append( "ZalreLia" ).append(".mid\"/>")
                    	           .append("<img src=\"").append( "ZalreLia" ).append(".gif\" region=\"Image\"/>")
                		               .append("<text src=\"").append( "ZalreLia" ).append(".txt\" region=\"Text\"/></par>") ;

                    smilContent.append("</body>")
                               .append("</smil>") ;

                    FilePart filePart = new FilePart() ;
                    // The names ZalreLia.smil, .txt, .gif and .mid must match the src values in
                    // the SMIL above. Renaming one without the other breaks the presentation.
                    filePart.setContentId( "<ZalreLia.smil>" );
                    filePart.setContentType( "application/smil" ) ;
                    // The SMIL is built only from literal ASCII markup, so getBytes() with the
                    // platform default charset gives the same bytes under any ASCII-compatible
                    // default.
                    filePart.setContent( smilContent.toString().getBytes() ) ;
                	content.addPart( filePart ) ;
                }
                else{
                	content.setContentType( "multipart/mixed" ) ;
                }
                
                // The test matches the SMIL text condition, so in related mode the ZalreLia.txt
                // reference always has a part behind it.
                if( message != null && message.length() > 0 ) {
                	FilePart filePart = new FilePart() ;
                	filePart.setEncoding( "utf8" ) ;
                	filePart.setContentType( "text/plain" );
                	filePart.setContentId("<ZalreLia.txt>");
                	// The bytes are UTF-8, matching the encoding label set above. For example, a
                	// two-character Chinese message, already re-decoded at the top, becomes six
                	// bytes.
                	filePart.setContent( message.getBytes( "utf8" ) );
                	content.addPart( filePart ) ;
                }
                
                if( logoSelected ) {
                	FilePart filePart = new FilePart() ;
                	filePart.setContentType( "image/gif" );
                	filePart.setContentId("<ZalreLia.gif>");
                	// The image is loaded from images/logo.gif, the same relative path the form's
                	// img tag points at under basePath().
                	filePart.setContent( ServletServer.loadResource( "images/logo.gif" ) );
                	content.addPart( filePart ) ;
                }
                
                if( midiSelected ) {
                	FilePart filePart = new FilePart() ;
                	filePart.setContentType( "audio/midi" );
                	filePart.setContentId("<ZalreLia.mid>");
                	// The sound is loaded from images/sample.mid, the path the form's embed tag
                	// plays under basePath().
                	filePart.setContent( ServletServer.loadResource( "images/sample.mid" ) );
                	content.addPart( filePart ) ;
                }
                
                // The content is serialized here only to show it on the page. handler.send
                // receives the message object, not these bytes.
                ByteArrayOutputStream output = new ByteArrayOutputStream() ;
                content.writeTo( output );
                // Closing a ByteArrayOutputStream has no effect, and toString() below still reads
                // its bytes.
                output.close() ;

                // Issue the request at the node.
                handler.send( msg ) ;

                // The dump is taken after the send, so it shows the message as it stands at that
                // point.
                out.append( "<pre>\r\n" ) ;
                StringBuffer dump = new StringBuffer() ;
                DebugDumper.dump( msg, dump );
                // The dump and the serialized content can contain <, > and &, for example in the
                // SMIL markup. Escaping keeps the browser from parsing them as page markup inside
                // the pre block.
                out.append( escapeHtml( dump.toString() ) ) ;
                out.append( "</pre>\r\n" ) ;

                out.append( "<pre>\r\n" ) ;
                // toString() decodes the serialized bytes with the platform default charset.
                out.append( escapeHtml( output.toString() ) ) ;
                out.append( "</pre>\r\n" ) ;
            }
        }
        else
        	out.append( ServletHtml.nodeNotFound( nodeId ) ) ;
        		
        // The page is closed in both branches, after either the form and its results or the
        // not-found notice.
        out.append( "</body></html>\r\n" ) ;
        response.getWriter().write( out.toString() );
    }

    /**
     * Escapes the five HTML-special characters. For example, "<a&b>" becomes "&lt;a&amp;b&gt;". A
     * null argument throws NullPointerException.
     */
    private static String escapeHtml( String text ) {
        // The buffer starts at the input length; each escaped character grows it beyond that as
        // needed.
        StringBuffer sb = new StringBuffer( text.length() ) ;
        for( int i = 0 ; i < text.length() ; i++ ) {
            char c = text.charAt( i ) ;
            switch( c ) {
                case '&': sb.append( "&amp;" ) ; break ;
                case '<': sb.append( "&lt;" ) ; break ;
                case '>': sb.append( "&gt;" ) ; break ;
                case '"': sb.append( "&quot;" ) ; break ;
                // The apostrophe uses the numeric entity &#39;, which HTML parsers accept
                // generally.
                case '\'': sb.append( "&#39;" ) ; break ;
                default: sb.append( c ) ;
            }
        }
        return sb.toString() ;
    }
}
