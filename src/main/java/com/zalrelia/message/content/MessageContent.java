package com.zalrelia.message.content;

import com.zalrelia.encoding.ContentEncoder;
import com.zalrelia.mime.part.FilePart;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Vector;

/**
 * <p>消息内容：一个正文，或者由若干部分组成的多部分内容。</p>
 */
public class MessageContent
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String encoding;
    private byte[] body;
    private String subject;
    private String contentType;
    private String start;
    /**
     * The parts decide what writeTo produces. With none, only the body is written.
     */
    private Vector parts = new Vector();
    private MessageOptions options;

    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    public void setBody(byte[] body)
    {
        this.body = body;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    /** 设置multipart/related内容的起始部分(Content-ID)。*/
    public void setStart(String start)
    {
        this.start = start;
    }

    public void addPart(FilePart part)
    {
        parts.addElement(part);
    }

    /**
     * @param create 不存在时是否创建。
     * @return 选项，可能为<code>null</code>。
     */
    public MessageOptions getOptions(boolean create)
    {
        // Created on demand. Until some caller passes true, getOptions(false) returns null.
        if (options == null && create)
        {
            options = new MessageOptions();
        }
        return options;
    }

    /**
     * <p>将内容以MIME文本写出：有部分时为带分隔符的多部分内容，否则为正文。</p>
     */
    public void writeTo(OutputStream out) throws IOException
    {
        // With no parts, only the raw body bytes go out, with no Content-Type line. A null body
        // writes nothing.
        if (parts.size() <= 0)
        {
            if (body != null)
            {
                out.write(body);
            }
            return;
        }
        // Built from the identity hash, for example "----=_Part_1b6d3586". It is the same for this
        // object within one run but not across runs or after deserialization.
        String boundary = "----=_Part_" + Integer.toHexString(System.identityHashCode(this));
        // For example: multipart/related; boundary="----=_Part_1b6d3586"; start="<a>". With no
        // content type set, multipart/mixed is used.
        String type = (contentType != null ? contentType : "multipart/mixed") + "; boundary=\"" + boundary + "\"";
        if (start != null && start.length() > 0)
        {
            type += "; start=\"" + start + "\"";
        }
        // Header text is encoded as US-ASCII, so any other character in a type or id is written as
        // '?'.
        out.write(("Content-Type: " + type + "\r\n\r\n").getBytes("US-ASCII"));
        for (int i = 0; i < parts.size(); ++i)
        {
            FilePart part = (FilePart)parts.elementAt(i);
            StringBuffer headers = new StringBuffer("--" + boundary + "\r\n");
            headers.append("Content-Type: ").append(part.getContentType());
            if (part.getEncoding() != null)
            {
                // The charset parameter is added only when the part has an encoding.
                headers.append("; charset=").append(part.getEncoding());
            }
            headers.append("\r\nContent-ID: ").append(part.getContentId()).append("\r\n\r\n");
            out.write(headers.toString().getBytes("US-ASCII"));
            if (part.getContent() != null)
            {
                out.write(part.getContent());
            }
            // CR LF after each part's bytes, before the next delimiter line.
            out.write("\r\n".getBytes("US-ASCII"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("US-ASCII"));
    }

    public void dump(PrintWriter writer)
    {
        writer.println("\tcontent.encoding = \"" + encoding + "\"");
        writer.println("\tcontent.contentType = \"" + contentType + "\"");
        writer.println("\tcontent.start = \"" + start + "\"");
        writer.println("\tcontent.subject = \"" + subject + "\"");
        // The body is decoded for printing with the content's own encoding. A null encoding means
        // the platform charset.
        writer.println("\tcontent.body = \"" + (body == null ? null : ContentEncoder.decode(body, encoding)) + "\"");
        if (options != null)
        {
            options.dump(writer);
        }
        for (int i = 0; i < parts.size(); ++i)
        {
            ((FilePart)parts.elementAt(i)).dump(writer, i);
        }
    }
}
