package com.zalrelia.store;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The figures that every file store keeps beside its entries, in one file.<br>
 *
 * The file is written again at each change, so a store reopened on the same file carries on where it
 * stopped.<br>
 */
public abstract class FileStore
{
    private File file;
    private int capacity;

    /**
     * save writes these six figures and open reads them in exactly this order: two longs, then
     * four ints. Reordering them changes the file format.
     */
    private long writeCount;
    private long readCount;
    private int writeIndex;
    private int readIndex;
    private int size;
    private int totalCount;

    /**
     * The subclass then calls open, which reads the file or creates it.
     */
    protected FileStore (File file, int capacity)
    {
        this.file = file;
        this.capacity = capacity;
    }

    /**
     * Reads the file when it exists, else creates it; to be called by the constructor of the subclass.
     */
    protected final void open () throws IOException
    {
        // A missing or empty file starts every figure at zero and is written at once, so the file
        // exists once open returns.
        if (!file.exists() || file.length() <= 0)
        {
            save();
            return;
        }

        ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
        try
        {
            // This order must match save, and the subclass's entries always follow the figures.
            writeCount = in.readLong();
            readCount = in.readLong();
            writeIndex = in.readInt();
            readIndex = in.readInt();
            size = in.readInt();
            totalCount = in.readInt();
            readEntries(in);
        }
        catch (ClassNotFoundException e)
        {
            // Only the message is carried over, so callers see one IOException type whatever
            // failed to load.
            throw new IOException(e.getMessage());
        }
        finally
        {
            in.close();
        }
    }

    /**
     * save calls this after the figures; readEntries must read back exactly what this writes, in
     * the same order.
     */
    protected abstract void writeEntries (ObjectOutputStream out) throws IOException;

    protected abstract void readEntries (ObjectInputStream in) throws IOException, ClassNotFoundException;

    /**
     * Writes the figures and the entries into the file.
     */
    protected final synchronized void save () throws IOException
    {
        // The parent directory is made on demand, so a store may point into a path that does not
        // exist yet.
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();

        // FileOutputStream truncates the file, so each save rewrites the figures and all entries
        // in full.
        ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        try
        {
            out.writeLong(writeCount);
            out.writeLong(readCount);
            out.writeInt(writeIndex);
            out.writeInt(readIndex);
            out.writeInt(size);
            out.writeInt(totalCount);
            writeEntries(out);
        }
        finally
        {
            out.close();
        }
    }

    /**
     * Counts one entry stored.
     */
    protected final void stored ()
    {
        // Neither this nor removed saves; the callers save afterwards while holding the lock.
        // totalCount only ever grows.
        size++;
        totalCount++;
    }

    /**
     * Counts one entry found and removed.
     */
    protected final void removed ()
    {
        size--;
    }

    public final File getFile ()
    {
        return file;
    }

    public final int capacity ()
    {
        return capacity;
    }

    public final synchronized int size ()
    {
        return size;
    }

    public final synchronized void setSize (int value) throws IOException
    {
        // Each setter saves at once, so every call rewrites the whole file.
        size = value;
        save();
    }

    public final synchronized boolean isFull ()
    {
        // Nothing here stops size from passing capacity, so full means at or above it.
        return size >= capacity;
    }

    public final synchronized boolean hasElements ()
    {
        return size > 0;
    }

    /**
     * @return the number of entries ever stored
     */
    public final synchronized int getTotalCount ()
    {
        return totalCount;
    }

    /**
     * @return the capacity less the size
     */
    public final synchronized int getFreeCount ()
    {
        // For example, capacity 10 with 2 entries gives 8. The result is negative if size has
        // passed capacity.
        return capacity-size;
    }

    public final synchronized long getWriteCount ()
    {
        return writeCount;
    }

    public final synchronized void setWriteCount (long value) throws IOException
    {
        writeCount = value;
        save();
    }

    public final synchronized long getReadCount ()
    {
        return readCount;
    }

    public final synchronized void setReadCount (long value) throws IOException
    {
        readCount = value;
        save();
    }

    public final synchronized int getWriteIndex ()
    {
        return writeIndex;
    }

    public final synchronized void setWriteIndex (int value) throws IOException
    {
        writeIndex = value;
        save();
    }

    public final synchronized int getReadIndex ()
    {
        return readIndex;
    }

    public final synchronized void setReadIndex (int value) throws IOException
    {
        readIndex = value;
        save();
    }

    public synchronized void close () throws IOException
    {
        save();
    }
}
