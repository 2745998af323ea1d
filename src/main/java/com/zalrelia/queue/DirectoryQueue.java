package com.zalrelia.queue;

import com.zalrelia.Deserializer;
import com.zalrelia.FileUtil;
import com.zalrelia.Hex;
import com.zalrelia.Log;
import com.zalrelia.store.list.ListFileStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Properties;

/**
 * A Queue based on a set of files stored in the same directory, one file per object.<br>
 *
 * The counters of the queue are kept in a description file stored in the same directory as the files.<br>
 */
public final class DirectoryQueue extends BaseQueue
{
    private boolean notifyEnabled;
    private File directory;
    private ListFileStore store;

    /**
     * Opens or creates "description.dat" in the directory with capacity 64. It holds only the
     * counters and indexes; each queued object lives in its own file.
     */
    public DirectoryQueue (File dir) throws IOException
    {
        super ("queue.directory");

        directory = dir;

        setTypeName("DirectoryQueue");

        notifyEnabled = true;

        // the description file keeps the queue counters next to the object files

        File descr_file = new File(directory,"description.dat");

        store = new ListFileStore(descr_file,64);

        // Counters are restored from the description file, so statistics carry on across restarts.
        writeCounter.setValue(store.getWriteCount());
        readCounter.setValue(store.getReadCount());
    }

    public final void finalize ()
    {
        super.finalize();

        directory = null;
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
     * Counters are persisted before close so the next constructor can restore them. Cleanup runs
     * even if the close failed.
     */
    public final void shutdown ()
    {
        super.shutdown();

        File file = null;
        try
        {
            store.setWriteCount(writeCounter.getValue());
            store.setReadCount(readCounter.getValue());

            store.close();
        }
        catch (Exception e)
        {
            Log.log("DirectoryQueue("+getQueueName()+").shutdown : "+e.getMessage(),36033195065475072L);
            Log.log("DirectoryQueue("+getQueueName()+").shutdown : unexpected exit !",36033195065475072L);
        }

        if (isCleanup())
        {
            if ((file = store.getFile()) != null && file.exists() && !file.delete())
                Log.log("DirectoryQueue("+getQueueName()+").shutdown : file("+file.getName()+") CANNOT be removed !",4507997673881600L);
            // With cleanup raised, the whole directory goes, including any unread object files.
            FileUtil.removeDirectory(directory);
        }
    }

    public final synchronized boolean isFull ()
    {
        return store.isFull();
    }

    public final synchronized boolean hasElements ()
    {
        return store.hasElements();
    }

    /**
     * Add the specified object to the queue
     * @param obj  the object to be enqueued
     */
    public final synchronized void write (Object obj)
    {
        File file;
        FileOutputStream fos;
        int counter;
        String key;
        try
        {
            // The current write index names the file for this object, one file per index.
            key = Hex.intToHex(counter = store.getWriteIndex());

            file = new File(directory,key+".obj");

            // Indexes wrap to 1, not 0. From Integer.MAX_VALUE - 1 the next value is 1.
            if ((++counter) >= Integer.MAX_VALUE) counter = 1;
            // The index is advanced before the file is written. A failed write leaves a gap that a
            // later read reports as a missing key; it counts in the size until that read.
            store.setWriteIndex(counter);
            store.setSize(store.size()+1);

            if (notifyEnabled) writeCounter.increment();

            // An existing file is only logged. The new FileOutputStream truncates it, so the older
            // unread object is replaced.
            if (file.exists()) Log.log("DirectoryQueue("+getQueueName()+").write : key("+key+") already exists !",9011597301252096L);

            fos = new FileOutputStream(file);
            try
            {
                fos.write(FileUtil.toBytes(obj));
            }
            finally
            {
                fos.close();
            }
        }
        catch (Exception e)
        {
            Log.logException(e,36033195065475072L);
            Log.log("DirectoryQueue("+getQueueName()+").write : "+e.getMessage(),36033195065475072L);
            Log.log("DirectoryQueue("+getQueueName()+").write : unexpected exit !",36033195065475072L);
        }
    }


    /**
     * Remove the head of the queue and return it.
     * @return the top object, or null if it cannot be read
     */
    public final synchronized Object read ()
    {
        int counter;
        Object ret = null;
        try
        {
            File file; RandomAccessFile raf; byte bytes[];
            // An empty queue gives null before the read index moves, so it never passes the write
            // index.
            if (!store.hasElements()) return null;

            // The read index selects the file. Reads follow the same key sequence as writes, which
            // keeps FIFO order.
            String key = Hex.intToHex(counter = store.getReadIndex());

            // The index is advanced before the file is checked, so a missing or empty file is
            // skipped on the next call rather than blocking the queue forever.
            if ((++counter) >= Integer.MAX_VALUE) counter = 1;
            store.setReadIndex(counter);

            file = new File(directory,key+".obj");

            if (!file.exists()) // File not exists
            {
                // No object was consumed here, so the stored size is decremented by hand to keep
                // it in step with the skipped index.
                store.setSize(store.size()-1);
                Log.log("DirectoryQueue("+getQueueName()+").read : key("+key+") not exists !",9011597301252096L);
                return null;
            }

            // A file at or above 2 GB would overflow this int cast.
            int size = (int)file.length();
            if (size <= 0) // empty file
            {
                store.setSize(store.size()-1);
                Log.log("DirectoryQueue("+getQueueName()+").read : invalid length("+size+") !",9011597301252096L);
                return null;
            }
            bytes = new byte[size];
            raf = new RandomAccessFile(file,"r");
            raf.readFully(bytes);
            raf.close();

            // The file is deleted before deserializing. An object that fails to deserialize is
            // logged and lost, not retried.
            file.delete();      // return value is not checked
            store.setSize(store.size()-1);

            if (notifyEnabled) readCounter.increment();

            // Returns null when deserialization throws; callers cannot tell this apart from a
            // skipped entry.
            ret = Deserializer.fromBytes(bytes);
        }
        catch (Exception e)
        {
            Log.logException(e,36033195065475072L);
            Log.log("DirectoryQueue("+getQueueName()+").read : "+e.getMessage(),36033195065475072L);
            Log.log("DirectoryQueue("+getQueueName()+").read : unexpected exit !",36033195065475072L);
        }
        return ret;
    }

    /**
     * Prints one fixed-width row: label, type name without "Queue", size, capacity, total, free,
     * and mean throughput.
     */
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

    /**
     * Adds the store's total and free counts to the base statistics.
     */
    public final synchronized void exportStats (Properties props)
    {
        super.exportStats(props);

        props.put("total count",Integer.toString(store.getTotalCount()));
        props.put("free count",Integer.toString(store.getFreeCount()));
    }
}
