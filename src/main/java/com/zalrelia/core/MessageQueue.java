package com.zalrelia.core;

import com.zalrelia.message.Message;
import com.zalrelia.queue.HashFileQueue;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * A gateway's outbound queue of messages, kept in a hash file queue.<br>
 */
public final class MessageQueue
{
    private HashFileQueue queue;
    private String name;

    /** Ids of the messages written since the start. */
    private Vector ids = new Vector();

    public MessageQueue (String name, File file) throws IOException
    {
        this.name = name;
        // The file is used as a hash file queue with the given size argument.
        queue = new HashFileQueue(file,10000);
    }

    public synchronized void write (Message message)
    {
        // The id is recorded only after the write returns.
        queue.write(message);
        ids.addElement(message.getMessageId());
    }

    public synchronized int size ()
    {
        return queue.size();
    }

    public synchronized void shutdown ()
    {
        queue.shutdown();
    }

    public synchronized void dump (PrintWriter out)
    {
        queue.printState(name,out);
        out.println("messages written since the start : "+ids.size());
        for (int i = 0; i < ids.size(); i++) out.println("    "+ids.elementAt(i));
    }
}
