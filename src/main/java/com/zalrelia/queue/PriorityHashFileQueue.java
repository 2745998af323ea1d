/*
 * Keeps a priority queue of serialized objects in one HashFileStore whose buckets 0 to 15 each
 * have their own read and write index. writeWithPriority stores an object under a key built from
 * its bucket and that bucket's write index; read finds the highest-numbered bucket with elements
 * and removes the entry under that bucket's read index, so order is first-in, first-out within a
 * bucket and higher numbers go first. Queue-wide write and read counters are loaded from the store
 * on construction and saved back at shutdown. Every public method is synchronized on the instance.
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
 * A priority queue based on a set of entries handled via a single HashFileStore instance.<br>
 *
 * Each priority has its own bucket with its own read and write counters, kept in the same file requested at
 * construction.<br>
 */
public final class PriorityHashFileQueue extends AbstractQueue
{
    /**
     * Set to true in the constructor and not changed elsewhere; it gates the counter increments.
     */
    private boolean notifyEnabled;
    private HashFileStore store;

    public PriorityHashFileQueue (File file, int capacity) throws IOException
    {
        this("queue.file.hash.priority",file,capacity);
    }

    private PriorityHashFileQueue (String qParam, File file, int capacity) throws IOException
    {
        super(qParam);

        setTypeName("PriorityHashFileQueue");

        notifyEnabled = true;

        store = new HashFileStore(file,capacity);

        writeCounter.setValue(store.getWriteCount());
        readCounter.setValue(store.getReadCount());
    }


    public final void finalize ()
    {
        super.finalize();

        store = null;
    }

    public final synchronized int size ()
    {
        return store.size();
    }

    public final synchronized int capacity ()
    {
        return store.capacity();
    }

    /**
     * Returns 0 since each write already hands its bytes to the store; the call is only logged.
     */
    protected final int saveObjects ()
    {
        Log.log("PriorityHashFileQueue("+getQueueName()+").saveObjects : objects have already been saved !",4507997673881600L);

        return 0;
    }

    public final void shutdown ()
    {
        super.shutdown();

        File file;
        try
        {
            // Counters are stored before close so the constructor can restore them; if this
            // throws, close is skipped and the error is only logged.
            store.setWriteCount(writeCounter.getValue());
            store.setReadCount(readCounter.getValue());

            store.close();
        }
        catch (Exception e)
        {
            Log.log("PriorityHashFileQueue("+getQueueName()+").shutdown : "+e.getMessage(),36033195065475072L);
            Log.log("PriorityHashFileQueue("+getQueueName()+").shutdown : unexpected exit !",36033195065475072L);
        }

        if (isCleanup())
        {
            if ((file = store.getFile()) != null && file.exists() && !file.delete())
                Log.log("PriorityHashFileQueue("+getQueueName()+").shutdown : file("+file.getName()+") CANNOT be removed !",4507997673881600L);
        }
    }

    private synchronized int bucketSize (int pri)
    {
        return store.getBucketSize(pri);
    }

    public final synchronized boolean isFull ()
    {
        // Counts down from 16 so i-1 covers buckets 15 to 0; the queue is full only when every one
        // of those buckets is full, and any bucket with room makes it false.
        for (int i = 16;i > 0;i--) if (!store.isBucketFull(i-1)) return false;

        return true;
    }

    public final synchronized boolean isBucketFull (int pri)
    {
        return store.isBucketFull(pri);
    }

    public final synchronized boolean hasElements ()
    {
        // Same scan as isFull: true as soon as any bucket from 15 down to 0 has an element.
        for (int i = 16; i > 0; i--) if (store.bucketHasElements(i-1)) return true;

        return false;
    }

    /**
     * Add the specified object to the queue
     * @param obj  the object to be enqueued
     * @param priority  the bucket to put the object into
     * @return  true once the object is stored, false when it could not be
     */
    public final synchronized boolean writeWithPriority (Object obj, int priority)
    {
        int counter;
        try
        {
            counter = store.getPriorityWriteIndex(priority);    // each priority has its own counter

            // The key puts the priority in the high 32 bits and the bucket's write index in the
            // low ones, so equal indexes in different buckets give different keys. Example:
            // priority 3, index 5 gives (3<<32) + 5 = 0x300000005.
            store.put(Hex.longToHex((((long)priority)<<32)+counter),FileUtil.toBytes(obj));

            // Advanced only after put returns; on an exception the index stays, nothing is
            // counted, and false is returned. An index of Integer.MAX_VALUE - 1 is followed by 1.
            if ((++counter) >= Integer.MAX_VALUE) counter = 1;

            store.setPriorityWriteIndex(priority,counter);

            if (notifyEnabled) writeCounter.increment();

            return true;
        }
        catch (Exception e)
        {
            Log.logException(e,36033195065475072L);
            Log.log("PriorityHashFileQueue("+getQueueName()+").write : "+e.getMessage(),36033195065475072L);
            Log.log("PriorityHashFileQueue("+getQueueName()+").write : unexpected exit !",36033195065475072L);
        }
        return false;
    }


    /**
     * Remove the head of the highest priority non-empty bucket and return it.
     * @return  the top object, or null if there is none or it cannot be read
     */
    public final synchronized Object read ()
    {
        int counter,pri;
        Object ret = null;
        try
        {
            byte bytes[];
            // Scans from 15 down, so the highest-numbered non-empty bucket is served first; pri
            // ends at -1 when none has elements.
            for (pri = 15; pri >= 0; pri--) if (store.bucketHasElements(pri)) break;
            if (pri < 0) return null; // all buckets are empty

            counter = store.getPriorityReadIndex(pri);

            long key = (((long)pri)<<32)+counter;

            bytes = (byte[])store.remove(Hex.longToHex(key));

            // The bucket's read index moves even when no bytes come back, so that entry is skipped
            // and the next read takes the following key.
            if ((++counter) >= Integer.MAX_VALUE) counter = 1;
            store.setPriorityReadIndex(pri,counter);

            if (bytes == null || bytes.length <= 0) // no bytes stored for the key
            {
                Log.log("PriorityHashFileQueue("+getQueueName()+").read : fail to get file bytes (key = 0x"+Hex.longToHex(key)+") !",36033195065475072L);
                return null;
            }

            if (notifyEnabled) readCounter.increment();

            ret = Deserializer.fromBytes(bytes);
        }
        catch (Exception e)
        {
            Log.logException(e,36033195065475072L);
            Log.log("PriorityHashFileQueue("+getQueueName()+").read : "+e.getMessage(),36033195065475072L);
            Log.log("PriorityHashFileQueue("+getQueueName()+").read : unexpected exit !",36033195065475072L);
        }
        return ret;
    }

    /**
     * Prints, on a new line after the base state, one padded column of P and the bucket size for
     * each of buckets 0 to 6.
     */
    private void printBuckets (PrintWriter out)
    {
        out.println();
        out.print("          ");

        String zz; int sz;
        for (int j = 0; j<7; j++)
        {
            sz  = bucketSize(j);

            zz = "P"+Integer.toString(sz);
            while (zz.length() < 10) zz += " ";
            out.print(zz);
        }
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

        // Last column is the mean of the write and read counters, halved by a right shift: 7
        // writes and 4 reads print 5.
        ss = Long.toString((writeCounter.getValue()+readCounter.getValue())>>1);
        while (ss.length() < 9) ss += " ";
        out.print(ss);

        out.println();

        super.printState(s,out);

        printBuckets(out);
    }

    public final synchronized void exportStats (Properties props)
    {
        super.exportStats(props);

        props.put("total count",Integer.toString(store.getTotalCount()));
        props.put("free count",Integer.toString(store.getFreeCount()));
    }
}
