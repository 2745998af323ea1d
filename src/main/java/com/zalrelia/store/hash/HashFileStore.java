package com.zalrelia.store.hash;

import com.zalrelia.store.FileStore;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * A store that holds entries by key in a single file, together with its figures.<br>
 *
 * It also keeps 16 priority buckets, each with its own read and write index.<br>
 */
public final class HashFileStore extends FileStore
{
    /**
     * put counts only new keys and remove counts only keys that are present, so size follows the
     * number of keys.
     */
    private HashMap map = new HashMap();
    /**
     * Indexed by priority 0 to 15; any other priority throws ArrayIndexOutOfBoundsException in the
     * accessors below.
     */
    private int[] priorityWriteIndexes = new int[16];
    private int[] priorityReadIndexes = new int[16];

    public HashFileStore (File file, int capacity) throws IOException
    {
        super(file,capacity);

        open();
    }

    /**
     * Stores the entry under the key, replacing the one stored there before.
     */
    public synchronized void put (String key, byte[] bytes) throws IOException
    {
        // Replacing an existing key leaves the counts alone; only a key not already present counts
        // as stored.
        if (map.put(key,bytes) == null) stored();
        save();
    }

    /**
     * Removes the entry stored under the key.
     * @return its bytes, or null when there is none
     */
    public synchronized Object remove (String key) throws IOException
    {
        Object bytes = map.remove(key);
        // An absent key changes no figure and writes nothing.
        if (bytes == null) return null;

        removed();
        save();

        return bytes;
    }

    public synchronized int getPriorityWriteIndex (int priority)
    {
        return priorityWriteIndexes[priority];
    }

    public synchronized void setPriorityWriteIndex (int priority, int value) throws IOException
    {
        priorityWriteIndexes[priority] = value;
        save();
    }

    public synchronized int getPriorityReadIndex (int priority)
    {
        return priorityReadIndexes[priority];
    }

    public synchronized void setPriorityReadIndex (int priority, int value) throws IOException
    {
        priorityReadIndexes[priority] = value;
        save();
    }

    /**
     * @return the distance between the write and read index of the bucket
     */
    public synchronized int getBucketSize (int priority)
    {
        // For example, write index 1 after a wrap and read index Integer.MAX_VALUE - 2 give n = 3
        // - MAX_VALUE, and adding MAX_VALUE - 1 gives 2.
        int n = priorityWriteIndexes[priority]-priorityReadIndexes[priority];

        // Indexes wrap from Integer.MAX_VALUE - 1 to 1.
        return n >= 0 ? n : n+Integer.MAX_VALUE-1;
    }

    public synchronized boolean bucketHasElements (int priority)
    {
        return getBucketSize(priority) > 0;
    }

    /**
     * The buckets share the capacity of the store, so a bucket is full when the store is.
     */
    public synchronized boolean isBucketFull (int priority)
    {
        return isFull();
    }

    protected void writeEntries (ObjectOutputStream out) throws IOException
    {
        // These come after the base figures; readEntries reads the map, the write indexes and the
        // read indexes in this same order.
        out.writeObject(map);
        out.writeObject(priorityWriteIndexes);
        out.writeObject(priorityReadIndexes);
    }

    protected void readEntries (ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        map = (HashMap)in.readObject();
        priorityWriteIndexes = (int[])in.readObject();
        priorityReadIndexes = (int[])in.readObject();
    }
}
