/*
 * Keeps a first-in, first-out queue of serialized objects in one HashFileStore, keyed by the hex
 * form of a running index. write stores an object's bytes under the write index and advances it;
 * read removes the entry under the read index and advances that one, so entries come out in the
 * order they went in. The write and read counters are loaded from the store on construction and
 * written back to it at shutdown, before the store is closed. All access to the store goes through
 * synchronized methods.
 */
package com.zalrelia.queue;

import com.zalrelia.Deserializer;
import com.zalrelia.FileUtil;
import com.zalrelia.Hex;
import com.zalrelia.Log;
import com.zalrelia.store.hash.HashFileStore;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * A Queue based on a set of entries handled via a single HashFileStore instance.<br>
 *
 * The counters of the queue are kept in the same file requested at construction.<br>
 */
public class HashFileQueue extends BaseQueue
{
    /**
     * Set to true in the constructor and not changed elsewhere in this class; it gates the write
     * and read counter increments.
     */
    private boolean notifyEnabled;
    private HashFileStore store;

    public HashFileQueue (File file, int capacity) throws IOException
    {
        this("queue.file.hash",file,capacity);
    }

    /**
     * Takes the property prefix so a subclass can pass its own; the public constructor uses
     * queue.file.hash.
     */
    protected HashFileQueue (String qParam, File file, int capacity) throws IOException
    {
        super(qParam);

        setTypeName("HashFileQueue");

        notifyEnabled = true;

        store = new HashFileStore(file,capacity);

        writeCounter.setValue(store.getWriteCount());
        readCounter.setValue(store.getReadCount());
    }


    public void finalize ()
    {
        super.finalize();

        store = null;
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
     * Returns 0 because each write already hands its bytes to the store; the call is only logged.
     */
    protected int saveObjects ()
    {
        Log.log("HashFileQueue("+getQueueName()+").saveObjects : objects have already been saved !",4507997673881600L);

        return 0;
    }

    public final void shutdown ()
    {
        super.shutdown();

        File file;
        try
        {
            // The counters go into the store before close, which is what the constructor later
            // reads back; an exception here skips close and is only logged.
            store.setWriteCount(writeCounter.getValue());
            store.setReadCount(readCounter.getValue());

            store.close();
        }
        catch (Exception e)
        {
            Log.log("HashFileQueue("+getQueueName()+").shutdown : "+e.getMessage(),36033195065475072L);
            Log.log("HashFileQueue("+getQueueName()+").shutdown : unexpected exit !",36033195065475072L);
        }

        if (isCleanup())
        {
            // The file is deleted only after the store is closed; a failed delete is logged and
            // shutdown still returns.
            if ((file = store.getFile()) != null && file.exists() && !file.delete())
                Log.log("HashFileQueue("+getQueueName()+").shutdown : file("+file.getName()+") CANNOT be removed !",4507997673881600L);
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
            // The index is advanced only after put returns, so if serialization or put throws, the
            // next write reuses the same key. Example: index 5 stores key intToHex(5) and leaves
            // the index at 6; an index of Integer.MAX_VALUE - 1 is followed by 1.
            counter = store.getWriteIndex();

            store.put(Hex.intToHex(counter),FileUtil.toBytes(obj));

            if ((++counter) >= Integer.MAX_VALUE) counter = 1;

            if (notifyEnabled) writeCounter.increment();

            store.setWriteIndex(counter);
        }
        catch (Exception e)
        {
            Log.logException(e,36033195065475072L);
            Log.log("HashFileQueue("+getQueueName()+").write : "+e.getMessage(),36033195065475072L);
            Log.log("HashFileQueue("+getQueueName()+").write : unexpected exit !",36033195065475072L);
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
            // An empty queue gives null before the read index moves, so it never passes the write
            // index.
            if (!store.hasElements()) return null;

            counter = store.getReadIndex();

            // The entry is removed under the read index, walking the same sequence of keys that
            // write used, which gives first-in, first-out order.
            bytes = (byte[])store.remove(Hex.intToHex(counter));

            if ((++counter) >= Integer.MAX_VALUE) counter = 1;
            store.setReadIndex(counter);

            // The read index has already moved, so a missing or empty entry is skipped for good
            // and null is returned; the size is lowered by one to account for it.
            if (bytes == null || bytes.length <= 0) // no bytes stored for the key
            {
                store.setSize(store.size()-1);
                Log.log("HashFileQueue("+getQueueName()+").read : fail to get file bytes("+counter+") !",36033195065475072L);
                return null;
            }

            if (notifyEnabled) readCounter.increment();

            ret = Deserializer.fromBytes(bytes);
        }
        catch (Exception e)
        {
            Log.logException(e,36033195065475072L);
            Log.log("HashFileQueue("+getQueueName()+").read : "+e.getMessage(),36033195065475072L);
            Log.log("HashFileQueue("+getQueueName()+").read : unexpected exit !",36033195065475072L);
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

        // Mean of the write and read counters, halved by a right shift: 7 writes and 4 reads print
        // 5.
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
