package com.zalrelia.core;

import com.zalrelia.TimeFormatter;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * The messages sent by the gateways: for each message id, its gateway, the time and its status.<br>
 */
public final class MessageIndex
{
    private static final class Entry
    {
        String id;
        String gateway;
        long time;
        String status;
    }

    /**
     * Entries are only ever added, so the index and its searches grow with each message.
     */
    private Vector entries = new Vector();

    public synchronized void put (String id, String gateway)
    {
        Entry entry = new Entry();
        entry.id = id;
        entry.gateway = gateway;
        entry.time = System.currentTimeMillis();
        entries.addElement(entry);
    }

    /**
     * Not synchronized itself; only called from synchronized methods.
     */
    private Entry find (String id)
    {
        // Searched newest first, so an id put twice resolves to its latest entry.
        for (int i = entries.size()-1; i >= 0; i--)
        {
            Entry entry = (Entry)entries.elementAt(i);
            // A null id matches nothing.
            if (entry.id != null && entry.id.equals(id)) return entry;
        }
        return null;
    }

    /**
     * @return the gateway of the message, or null when it is not indexed
     */
    public synchronized String getGateway (String id)
    {
        Entry entry = find(id);
        return entry == null ? null : entry.gateway;
    }

    /**
     * Sets the status that a report gives for the message.
     * @return false when the message is not indexed
     */
    public synchronized boolean setStatus (String id, String status)
    {
        Entry entry = find(id);
        if (entry == null) return false;

        entry.status = status;
        return true;
    }

    public synchronized void dump (PrintWriter out)
    {
        out.println("messages : "+entries.size());
        for (int i = 0; i < entries.size(); i++)
        {
            Entry entry = (Entry)entries.elementAt(i);
            out.println(entry.id+"    "+entry.gateway+"    "+TimeFormatter.formatTime(entry.time)+"    status "+(entry.status == null ? "-" : entry.status));
        }
    }
}
