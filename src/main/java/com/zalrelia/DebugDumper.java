package com.zalrelia;

import com.zalrelia.message.Message;
import com.zalrelia.protocol.ssmp.DeliverPacket;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.function.Consumer;

/**
 * The dump of a message or a packet as text.<br>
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
        dump(message::dump,sb);
    }

    /**
     * Appends the packet's own dump.
     */
    public static void dump (DeliverPacket packet, StringBuffer sb)
    {
        dump(packet::dump,sb);
    }

    private static void dump (Consumer<PrintWriter> dumper, StringBuffer sb)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        dumper.accept(pw);
        pw.flush();
        sb.append(sw.toString());
    }
}
