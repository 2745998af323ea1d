package com.zalrelia.core.handler;

import com.zalrelia.Log;
import com.zalrelia.core.MessageIndex;
import com.zalrelia.core.MessageQueue;
import com.zalrelia.core.dispatch.DispatchManager;
import com.zalrelia.core.gateway.transactor.GatewayTransactor;
import com.zalrelia.message.Message;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * A gateway of the center, by name, with its outbound queue and its open transactions.<br>
 *
 * A message leaves the center through the gateway by send, and comes into the center from it by
 * deliver.<br>
 */
public abstract class ProtocolHandler
{
    private String name;
    private MessageQueue queue;
    /**
     * One transactor per gateway, created with it; it is never replaced.
     */
    private GatewayTransactor transactor = new GatewayTransactor();
    private MessageIndex messageIndex;
    private DispatchManager dispatcher;
    private long sent;
    private long delivered;

    /**
     * @param home  the folder under which the queue of the gateway is kept
     */
    protected ProtocolHandler (String name, File home, MessageIndex messageIndex, DispatchManager dispatcher) throws IOException
    {
        this.name = name;
        this.messageIndex = messageIndex;
        this.dispatcher = dispatcher;
        // The queue file is home/queues/<name>.dat, for example queues/sms1.dat for gateway
        // "sms1". Two gateways with one name get the same path.
        queue = new MessageQueue(name,new File(home,"queues/"+name+".dat"));
    }

    /**
     * @return the kind of the gateway, shown in its dump
     */
    protected abstract String getKind ();

    public String getName ()
    {
        return name;
    }

    public MessageQueue getQueue ()
    {
        return queue;
    }

    public GatewayTransactor getTransactor ()
    {
        return transactor;
    }

    /**
     * The message leaves the center: it is written to the queue, opens a transaction and is indexed
     * under this gateway.
     */
    public void send (Message message)
    {
        // If write throws, no transaction is opened and nothing is indexed or counted, because the
        // later steps are not reached.
        queue.write(message);
        transactor.open(message);
        messageIndex.put(message.getMessageId(),name);
        // Only the counter is guarded. The queue, transactor and index calls run outside this
        // lock.
        synchronized (this)
        {
            sent++;
        }
        Log.log("ProtocolHandler("+name+").send : message("+message.getMessageId()+") to "+message.getDestination()+" !",4503600164241408L);
    }

    /**
     * The message comes into the center and is handed to the dispatch manager.
     */
    public void deliver (Message message)
    {
        // Counted before dispatch, so a message counts as delivered even if dispatch throws.
        synchronized (this)
        {
            delivered++;
        }
        Log.log("ProtocolHandler("+name+").deliver : message("+message.getMessageId()+") from "+message.getSource()+" !",4503600164241408L);
        dispatcher.dispatch(message);
    }

    public synchronized long getSentCount ()
    {
        return sent;
    }

    public synchronized long getDeliveredCount ()
    {
        return delivered;
    }

    /**
     * @return a line of what passed the gateway
     */
    public String counts ()
    {
        // Each figure is read separately, so the line is not one consistent snapshot.
        return name+"    sent "+getSentCount()+"    delivered "+getDeliveredCount()+"    queued "+queue.size()+"    open "+transactor.size();
    }

    /**
     * Only the queue is shut here. SsmpProtocolHandler overrides this to stop its routers first.
     */
    public void shutdown ()
    {
        queue.shutdown();
    }

    public void dump (PrintWriter out)
    {
        out.println("Gateway("+name+")");
        out.println("kind       : "+getKind());
        out.println("sent       : "+getSentCount());
        out.println("delivered  : "+getDeliveredCount());
        out.println("queue size : "+queue.size());
    }
}
