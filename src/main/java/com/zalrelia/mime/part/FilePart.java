package com.zalrelia.mime.part;

import com.zalrelia.encoding.ContentEncoder;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * <p>多部分内容中的一个部分：标识、类型、字节和文本部分的字符集。</p>
 */
public class FilePart
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String contentId;
    private String contentType;
    private byte[] content;
    private String encoding;

    public String getContentId()
    {
        return contentId;
    }

    public void setContentId(String contentId)
    {
        this.contentId = contentId;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public byte[] getContent()
    {
        return content;
    }

    public void setContent(byte[] content)
    {
        this.content = content;
    }

    /** @return 文本部分的字符集。*/
    public String getEncoding()
    {
        return encoding;
    }

    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    /** 印出部分的内容；文本部分印出其文字，其余印出字节数。*/
    public void dump(PrintWriter writer, int index)
    {
        // Null content prints as 0 bytes.
        writer.println("\tpart[" + index + "] = " + contentId + " " + contentType + " (" + (content == null ? 0 : content.length) + " bytes)");
        // Only types starting with "text/" are decoded, and the match is case-sensitive, so
        // "Text/plain" prints only its size. A null encoding decodes with the platform charset.
        if (content != null && contentType != null && contentType.startsWith("text/"))
        {
            writer.println("\tpart[" + index + "].text = \"" + ContentEncoder.decode(content, encoding) + "\"");
        }
    }
}
