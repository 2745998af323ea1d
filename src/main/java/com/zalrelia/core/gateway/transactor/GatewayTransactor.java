package com.zalrelia.core.gateway.transactor;

import com.zalrelia.TimeFormatter;
import com.zalrelia.message.Message;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * A gateway's open transactions: the messages it sent whose status report has not come.<br>
 */
public final class GatewayTransactor
{
    /**
     * ids and lines are parallel lists. Index i of each belongs to the same transaction, so both
     * are always added to and removed from together.
     */
    private Vector ids = new Vector();
    private Vector lines = new Vector();
    private long closed;

    public synchronized void open (Message message)
    {
        ids.addElement(message.getMessageId());
        lines.addElement(message.getMessageId()+"    "+message.getDestination()+"    "+TimeFormatter.formatTime(System.currentTimeMillis()));
    }

    /**
     * Closes the transaction of the message.
     * @return false when none is open for it
     */
    public synchronized boolean close (String id)
    {
        // indexOf compares with equals. When an id is open more than once, the oldest entry closes
        // first.
        int i = ids.indexOf(id);
        if (i < 0) return false;

        ids.removeElementAt(i);
        lines.removeElementAt(i);
        // Only counts closes that found an open transaction.
        closed++;
        return true;
    }

    public synchronized int size ()
    {
        return ids.size();
    }

    public synchronized void dump (PrintWriter out)
    {
        out.println("open transactions : "+ids.size()+"    closed : "+closed);
        for (int i = 0; i < lines.size(); i++) out.println(lines.elementAt(i));
    }
}
