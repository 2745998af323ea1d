package com.zalrelia.encoding;

import java.nio.charset.Charset;

/**
 * The text of a message body in the encoding that the pages declare as "unicode" (UTF-16BE).<br>
 */
public final class ContentEncoder
{
    private ContentEncoder ()
    {
    }

    /**
     * @return the text as UTF-16BE bytes; an empty array for null
     */
    public static byte[] encode (String text)
    {
        // Never returns null. The charset is looked up on each call.
        return text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-16BE"));
    }

    /**
     * @return the bytes as text in the encoding named, "unicode" being UTF-16BE and none the platform's
     */
    public static String decode (byte[] bytes, String encoding)
    {
        try
        {
            // The name is matched ignoring case, so "Unicode" and "UNICODE" both mean UTF-16BE.
            if ("unicode".equalsIgnoreCase(encoding)) encoding = "UTF-16BE";
            return encoding == null ? new String(bytes) : new String(bytes,encoding);
        }
        catch (Exception e)
        {
            // An unknown encoding name falls back to the platform charset instead of throwing.
            return new String(bytes);
        }
    }
}
