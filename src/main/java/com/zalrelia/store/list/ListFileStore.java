package com.zalrelia.store.list;

import com.zalrelia.store.FileStore;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * A store that holds a list of entries in a single file, together with its figures.<br>
 */
public final class ListFileStore extends FileStore
{
    private ArrayList list = new ArrayList();

    public ListFileStore (File file, int capacity) throws IOException
    {
        super(file,capacity);

        open();
    }

    /**
     * Inserts the entry at the position, as java.util.List does.
     */
    public synchronized void add (int position, byte[] bytes) throws IOException
    {
        // A position out of range makes ArrayList throw before anything is counted or saved.
        list.add(position,bytes);
        stored();
        save();
    }

    /**
     * Removes the entry at the position.
     * @return its bytes, or null when there is none
     */
    public synchronized Object remove (int position) throws IOException
    {
        // Unlike add, a bad position is not an error here: it gives null and leaves the figures
        // and the file as they were.
        if (position < 0 || position >= list.size()) return null;

        Object bytes = list.remove(position);
        removed();
        save();

        return bytes;
    }

    protected void writeEntries (ObjectOutputStream out) throws IOException
    {
        out.writeObject(list);
    }

    protected void readEntries (ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // Replaces the list with the single object that writeEntries wrote.
        list = (ArrayList)in.readObject();
    }
}
