package com.zalrelia.core.session.transactor;

import com.zalrelia.TimeFormatter;
import com.zalrelia.protocol.ssmp.DeliverPacket;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * A session's open transactions: the packets sent whose answer has not come, by tid.<br>
 */
public final class SessionTransactor
{
    /**
     * tids and lines are parallel lists. Index i of each is the same open transaction, so they
     * change together.
     */
    private Vector tids = new Vector();
    private Vector lines = new Vector();
    private long closed;

    public synchronized void open (DeliverPacket packet)
    {
        tids.addElement(packet.tid);
        lines.addElement(packet.tid+"    "+TimeFormatter.formatTime(System.currentTimeMillis()));
    }

    /**
     * Closes the transaction that the answer names by its cid.
     * @return false when none is open for it
     */
    public synchronized boolean close (String cid)
    {
        // Closes the first open entry equal to cid, so the oldest one goes first when a tid
        // repeats.
        int i = tids.indexOf(cid);
        if (i < 0) return false;

        tids.removeElementAt(i);
        lines.removeElementAt(i);
        // Counts only answers that matched an open transaction.
        closed++;
        return true;
    }

    public synchronized void dump (PrintWriter out)
    {
        out.println("open transactions : "+tids.size()+"    answered : "+closed);
        for (int i = 0; i < lines.size(); i++) out.println(lines.elementAt(i));
    }
}
