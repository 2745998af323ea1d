package com.zalrelia.html;

/**
 * Constants of the pages' HTML.<br>
 */
public final class HtmlConstants
{
    /**
     * CR LF, the line end that the report rows use.
     */
    public static final String NEWLINE = "\r\n";

    private HtmlConstants ()
    {
    }
}
