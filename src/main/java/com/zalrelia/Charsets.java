package com.zalrelia;

import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.Iterator;

/**
 * The charset of the pages, of the login page file and of re-decoded request parameters.<br>
 */
public final class Charsets
{
    /**
     * The name of the platform's default charset.
     */
    public static final String DEFAULT = Charset.defaultCharset().name();

    private Charsets ()
    {
    }

    /**
     * Prints DEFAULT, file.encoding and the names of the available charsets.
     */
    public static void dump (PrintWriter out)
    {
        // Each line ends in "\r\n", so the output looks the same whatever the platform's line
        // separator is.
        writeLine(out,"default charset = "+DEFAULT);
        writeLine(out,"file.encoding = "+System.getProperty("file.encoding"));
        writeLine(out,"available charsets :");

        // The names come from a sorted map, so they print in alphabetical order.
        for (Iterator i = Charset.availableCharsets().keySet().iterator(); i.hasNext();)
            writeLine(out,"    "+i.next());
    }

    /**
     * Prints the text and "\r\n".
     */
    public static void writeLine (PrintWriter out, String text)
    {
        out.print(text+"\r\n");
    }
}
