package com.zalrelia.core.handler.ssmp;

import com.zalrelia.core.MessageIndex;
import com.zalrelia.core.PacketQueue;
import com.zalrelia.core.dispatch.DispatchManager;
import com.zalrelia.core.handler.ProtocolHandler;
import com.zalrelia.core.router.Router;
import com.zalrelia.core.router.upstream.client.ClientRouter;
import com.zalrelia.protocol.MessageParams;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * An SSMP gateway: its client routers connect to the upstreams that the settings name.<br>
 */
public class SsmpProtocolHandler extends ProtocolHandler
{
    /**
     * ClientRouters in settings order. Each one's index also names its packet queue.
     */
    private Vector routers = new Vector();

    /**
     * @param routerParams  the router elements of the gateway's settings, each with a host and a port
     */
    public SsmpProtocolHandler (String name, File home, MessageIndex messageIndex, DispatchManager dispatcher, Vector routerParams) throws IOException
    {
        super(name,home,messageIndex,dispatcher);

        for (int i = 0; i < routerParams.size(); i++)
        {
            MessageParams params = (MessageParams)routerParams.elementAt(i);
            // Each router has its own packet queue, named after the gateway and the index. For
            // gateway "ssmp1" the second router's queue is "ssmp1.1", under home/packets/ssmp1.1.
            PacketQueue queue = new PacketQueue(name+"."+i,new File(home,"packets/"+name+"."+i));
            // "localhost" and 0 are the defaults passed for a missing host and port.
            routers.addElement(new ClientRouter(params.getString("\\.host","localhost"),params.getInt("\\.port",0),queue));
        }
        // Started only after every router is built, so an exception while building one leaves none
        // started. Each start runs a daemon thread.
        for (int i = 0; i < routers.size(); i++) getRouter(i).start();
    }

    protected String getKind ()
    {
        return "ssmp";
    }

    public int getRouterCount ()
    {
        return routers.size();
    }

    public Router getRouter (int i)
    {
        return (Router)routers.elementAt(i);
    }

    /**
     * Stops the routers, then shuts the queues down.
     */
    public void shutdown ()
    {
        // Each router is stopped before its packet queue is shut down, so its reader is told to
        // end before the queue it writes to closes. The gateway's own queue goes last.
        for (int i = 0; i < routers.size(); i++)
        {
            ClientRouter router = (ClientRouter)routers.elementAt(i);
            router.stop();
            router.getQueue().shutdown();
        }
        super.shutdown();
    }

    public void dump (PrintWriter out)
    {
        super.dump(out);
        for (int i = 0; i < routers.size(); i++) getRouter(i).dump(out);
    }
}
