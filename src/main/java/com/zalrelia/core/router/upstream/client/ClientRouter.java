package com.zalrelia.core.router.upstream.client;

import com.zalrelia.Log;
import com.zalrelia.core.PacketQueue;
import com.zalrelia.core.router.Router;
import com.zalrelia.core.router.RouterStates;
import com.zalrelia.core.session.Session;
import com.zalrelia.core.session.transactor.SessionTransactor;
import com.zalrelia.net.SsmpConnection;
import com.zalrelia.protocol.ssmp.DeliverPacket;

import java.net.Socket;

/**
 * A router that connects to its upstream on a thread of its own, and tries again every few seconds
 * while it can't.<br>
 *
 * While connected it is ready: it has a connection, a session and a session transactor. Each packet
 * the upstream sends answers the one whose tid is its cid, closing that transaction, and is written to
 * the packet queue.<br>
 */
public final class ClientRouter extends Router implements Runnable
{
    /**
     * Milliseconds to wait between connect attempts.
     */
    private static final long RETRY = 3000;

    private String host;
    private int port;
    private PacketQueue queue;
    private Thread thread;
    /**
     * Set by stop on the caller's thread and read by the run loop, hence volatile.
     */
    private volatile boolean stopped;

    /**
     * Written by the run thread and read by other threads through the getters. All three are null
     * between connections.
     */
    private volatile SsmpConnection connection;
    private volatile Session session;
    private volatile SessionTransactor transactor;

    public ClientRouter (String host, int port, PacketQueue queue)
    {
        this.host = host;
        this.port = port;
        this.queue = queue;
    }

    public String getName ()
    {
        return host+":"+port;
    }

    /**
     * @return the connection, or null while not connected
     */
    public SsmpConnection getConnection ()
    {
        return connection;
    }

    /**
     * @return the session, or null while not connected
     */
    public Session getSession ()
    {
        return session;
    }

    /**
     * @return the session's transactor, or null while not connected
     */
    public SessionTransactor getTransactor ()
    {
        return transactor;
    }

    public PacketQueue getQueue ()
    {
        return queue;
    }

    public synchronized void start ()
    {
        // Cleared so that a router stopped earlier can be started again.
        stopped = false;
        setState(RouterStates.CONNECTING);
        thread = new Thread(this,"ClientRouter("+getName()+")");
        // A daemon thread, so a running router does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop ()
    {
        stopped = true;
        // stop closes the connection, and the interrupt ends a retry sleep early. In both cases
        // run then sees stopped and leaves its loop.
        if (connection != null) connection.close();
        if (thread != null) thread.interrupt();
        setState(RouterStates.IDLE);
    }

    public void run ()
    {
        while (!stopped)
        {
            try
            {
                Socket socket = new Socket(host,port);
                Session s = new Session(socket.getRemoteSocketAddress().toString());
                SessionTransactor t = new SessionTransactor();
                // connection is published before session and transactor. A reader in between can
                // see a connection while the other two are still null.
                connection = new SsmpConnection(socket,s,t);
                session = s;
                transactor = t;
                // READY is set only after all three fields are set.
                setState(RouterStates.READY);
                Log.log("ClientRouter("+getName()+").run : connected !",4503874505277440L);

                while (!stopped)
                {
                    DeliverPacket packet = connection.read();
                    // A packet's cid names the tid of the packet it answers. An unknown cid closes
                    // nothing, and the packet is still queued.
                    t.close(packet.cid);
                    queue.write(packet);
                }
            }
            catch (Exception e)
            {
                // Every failure lands here and leads to a retry unless stopped: a refused connect,
                // a read error, or the close done by stop.
                Log.log("ClientRouter("+getName()+").run : "+e.getMessage()+" !",9007474132647936L);
            }

            // Cleared on every exit from a connection, so the getters report null while not
            // connected.
            if (connection != null) connection.close();
            connection = null;
            session = null;
            transactor = null;
            // stop already set IDLE. Breaking here keeps run from overwriting it with CONNECTING.
            if (stopped) break;
            setState(RouterStates.CONNECTING);

            try
            {
                // The interrupt is swallowed. The loop condition picks up stopped instead.
                Thread.sleep(RETRY);
            }
            catch (InterruptedException e)
            {
            }
        }
    }
}
