package com.zalrelia.queue;

import com.zalrelia.Deserializer;
import com.zalrelia.FileUtil;
import com.zalrelia.Log;
import com.zalrelia.store.list.ListFileStore;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * A Queue based on a list stored in a single file.<br>
 *
 * The counters of the queue are kept in the same file.<br>
 */
public class ListFileQueue extends BaseQueue
{
    private boolean notifyEnabled;
    private ListFileStore store;

    /**
     *  Construct a ListFileQueue with the specified capacity that operates using the specified file.<br>
     *
     *  When <b>shutdown</b> is invoked on the Queue, and the <b>cleanup</b> flag is raised the file will be deleted.<br>
     *
     * @param qParam    the prefix used for finding the properties
     * @param file      the file used by the queue
     * @param capacity  the maximum number of objects that can be stored into the queue
     * @throws IOException if the store cannot be opened
     */
    protected ListFileQueue (String qParam, File file, int capacity) throws IOException
    {
        super(qParam);

        setTypeName("ListFileQueue");

        notifyEnabled = true;

        // The single file holds both the entries and the counters, up to the given capacity.
        store = new ListFileStore(file,capacity);

        // Counters are restored from the file, so statistics survive a restart.
        writeCounter.setValue(store.getWriteCount());
        readCounter.setValue(store.getReadCount());
    }

    /*
     *  Free the used resources before garbage collection
     */
    public void finalize ()
    {
        super.finalize();

        store = null;
    }

     /**
      * notifyEnabled gates the write and read counter increments.
      */
     protected final void setNotifyEnabled (boolean bool)
    {
        notifyEnabled = bool;
    }

    public synchronized int size ()
    {
        return store.size();
    }

    public final synchronized int capacity ()
    {
        return store.capacity();
    }

    /**
     * Entries are already in the file as they are written, so there is nothing left to flush here.
     */
    protected int saveObjects ()
    {
        Log.log("ListFileQueue("+getQueueName()+").saveObjects : objects have already been saved !",4507997673881600L);

        return 0;
    }

    /**
     * Counters are written into the store before close so the next constructor restores them. With
     * cleanup raised, the file is deleted even if close failed.
     */
    public final void shutdown ()
    {
        super.shutdown();

        File file;

        try
        {
            store.setWriteCount(writeCounter.getValue());
            store.setReadCount(readCounter.getValue());

            store.close();
        }
        catch (Exception e)
        {
            Log.log("ListFileQueue("+getQueueName()+").shutdown : "+e.getMessage(),36033195065475072L);
            Log.log("ListFileQueue("+getQueueName()+").shutdown : unexpected exit !",36033195065475072L);
        }

        if (isCleanup())
        {
            if ((file = store.getFile()) != null && file.exists() && !file.delete())
                Log.log("ListFileQueue("+getQueueName()+").shutdown : file("+file.getName()+") CANNOT be removed !",4507997673881600L);
        }
    }

    public synchronized boolean isFull ()
    {
        return store.isFull();
    }

    public synchronized boolean hasElements ()
    {
        return store.hasElements();
    }

    /**
     * Add the specified object to the queue
     * @param obj  the object to be enqueued
     */
    public synchronized void write (Object obj)
    {
        int counter;
        try
        {
            // The index is only bookkeeping here. The entry's position comes from the list, not
            // from this index.
            counter = store.getWriteIndex();

            // The object is serialized before the index moves. If serialization throws, neither
            // the store nor the counters change.
            // Added at the end of the list while read takes position 0, so the queue is first in,
            // first out.
            store.add(store.size(),FileUtil.toBytes(obj));

            // The index wraps to 1, never 0. From Integer.MAX_VALUE - 1 the next value is 1.
            if ((++counter) >= Integer.MAX_VALUE) counter = 1;

            if (notifyEnabled) writeCounter.increment();

            store.setWriteIndex(counter);
        }
        catch (Exception e)
        {
            Log.logException(e,36033195065475072L);
            Log.log("ListFileQueue("+getQueueName()+").write : "+e.getMessage(),36033195065475072L);
            Log.log("ListFileQueue("+getQueueName()+").write : unexpected exit !",36033195065475072L);
        }
    }


    /**
     * Remove the head of the queue and return it.
     * @return  the top object, or null if it cannot be read
     */
    public synchronized Object read ()
    {
        int counter;
        Object ret = null;
        try
        {
            byte bytes[];
            // An empty queue gives null at once, so its size never goes below 0.
            if (!store.hasElements()) return null;

            // The read index is advanced even when the entry is empty, so the following call moves
            // on.
            counter = store.getReadIndex();

            // Takes the entry at position 0 of the list.
            bytes = (byte[])store.remove(0);

            if ((++counter) >= Integer.MAX_VALUE) counter = 1;
            store.setReadIndex(counter);

            // An empty or missing entry is counted out of the stored size by hand and reported as
            // null.
            if (bytes == null || bytes.length <= 0) // no bytes stored for the entry
            {
                store.setSize(store.size()-1);
                // The logged number is the index after it was advanced, one past the entry that
                // failed.
                Log.log("ListFileQueue("+getQueueName()+").read : fail to get file bytes("+counter+") !",36033195065475072L);
                return null;
            }

            if (notifyEnabled) readCounter.increment();

            // Returns null if deserialization throws; the entry has already been removed.
            ret = Deserializer.fromBytes(bytes);
        }
        catch (Exception e)
        {
            Log.logException(e,36033195065475072L);
            Log.log("ListFileQueue("+getQueueName()+").read : "+e.getMessage(),36033195065475072L);
            Log.log("ListFileQueue("+getQueueName()+").read : unexpected exit !",36033195065475072L);
        }
        return ret;
    }


    public final synchronized void printState (String s, PrintWriter out)
    {
        while (s.length() < 10) s += " ";
        out.print(s);

        String ss = "", cn = this.getClass().getName();
        ss = cn.substring(cn.lastIndexOf('.')+1);
        if (ss.endsWith("Queue")) ss = ss.substring(0,ss.length()-"Queue".length());
        while (ss.length() < 20) ss += " ";
        out.print(ss);

        ss = "S"+Integer.toString(store.size());
        while (ss.length() < 10) ss += " ";
        out.print(ss);

        ss = "C"+Integer.toString(store.capacity());
        while (ss.length() < 10) ss += " ";
        out.print(ss);

        ss = "#"+Long.toString(store.getTotalCount());
        while (ss.length() < 10) ss += " ";
        out.print(ss);

        ss = "*"+Integer.toString(store.getFreeCount());
        while (ss.length() < 10) ss += " ";
        out.print(ss);

        // Average of the write and read counters, e.g. 10 written and 6 read prints 8.
        ss = Long.toString((writeCounter.getValue()+readCounter.getValue())>>1);
        while (ss.length() < 9) ss += " ";
        out.print(ss);

        out.println();

        super.printState(s,out);
    }

    public synchronized void exportStats (Properties props)
    {
        super.exportStats(props);

        props.put("total count",Integer.toString(store.getTotalCount()));
        props.put("free count",Integer.toString(store.getFreeCount()));
    }
}
