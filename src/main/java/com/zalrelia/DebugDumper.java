package com.zalrelia;

import com.zalrelia.message.Message;
import com.zalrelia.protocol.ssmp.DeliverPacket;

import java.io.PrintWriter;
import java.io.StringWriter;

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
        // The message writes into a string buffer first, so the whole dump is appended in one
        // piece.
        StringWriter sw = new StringWriter();
        message.dump(new PrintWriter(sw));
        sb.append(sw.toString());
    }

    /**
     * Appends the packet's own dump.
     */
    public static void dump (DeliverPacket packet, StringBuffer sb)
    {
        // Same as for a message: the packet's dump is collected before it is appended.
        StringWriter sw = new StringWriter();
        packet.dump(new PrintWriter(sw));
        sb.append(sw.toString());
    }
}
