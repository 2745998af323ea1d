package com.zalrelia.core.session;

import com.zalrelia.TimeFormatter;

import java.io.PrintWriter;

/**
 * A connection's session: the remote address, since when, and the packets sent and received.<br>
 */
public final class Session
{
    private String remoteAddress;
    /**
     * The time the Session object was built, in milliseconds since the epoch.
     */
    private long since = System.currentTimeMillis();
    private long sent;
    private long received;

    public Session (String remoteAddress)
    {
        this.remoteAddress = remoteAddress;
    }

    /**
     * The counters change under the session's lock, so dump prints sent and received from one
     * moment.
     */
    public synchronized void packetSent ()
    {
        sent++;
    }

    public synchronized void packetReceived ()
    {
        received++;
    }

    public synchronized void dump (PrintWriter out)
    {
        out.println("remote address : "+remoteAddress);
        out.println("since          : "+TimeFormatter.formatTime(since));
        out.println("packets sent   : "+sent);
        out.println("packets received : "+received);
    }
}
