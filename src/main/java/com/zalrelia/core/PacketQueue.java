package com.zalrelia.core;

import com.zalrelia.protocol.ssmp.DeliverPacket;
import com.zalrelia.queue.DirectoryQueue;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * A router's received packets, kept in a directory queue.<br>
 */
public final class PacketQueue
{
    private DirectoryQueue queue;
    private String name;

    /** The packets written since the start: tid, cid and status. */
    private Vector lines = new Vector();

    public PacketQueue (String name, File dir) throws IOException
    {
        this.name = name;
        // The folder is made before the queue is opened on it.
        dir.mkdirs();
        queue = new DirectoryQueue(dir);
    }

    public synchronized void write (DeliverPacket packet)
    {
        queue.write(packet);
        // The tid, cid and status are copied at write time; later changes to the packet don't show
        // here.
        lines.addElement("tid "+packet.tid+"    cid "+packet.cid+"    status "+packet.status);
    }

    public synchronized void shutdown ()
    {
        queue.shutdown();
    }

    public synchronized void dump (PrintWriter out)
    {
        queue.printState(name,out);
        out.println("packets received since the start : "+lines.size());
        for (int i = 0; i < lines.size(); i++) out.println("    "+lines.elementAt(i));
    }
}
