package com.zalrelia;

import com.zalrelia.message.Message;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The dump of a message as text.<br>
 */
public final class DebugDumper
{
    private DebugDumper ()
    {
    }

    /**
     * Appends the message's own dump.
     */
    public static void dump (Message message, StringBuffer sb)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        message.dump(pw);
        pw.flush();
        sb.append(sw.toString());
    }
}
