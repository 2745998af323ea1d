package com.zalrelia.queue;

import java.io.PrintWriter;
import java.util.Properties;

/**
 * The base of every queue: its name and type, its write and read counters, its cleanup flag and its
 * state.<br>
 */
public abstract class AbstractQueue
{
    /**
     * A counter of the objects that passed.
     */
    public static final class Counter
    {
        /**
         * Every access is synchronized because a long write is not atomic in Java, and increment
         * must not lose counts between threads.
         */
        private long value;

        public synchronized long getValue ()
        {
            return value;
        }

        public synchronized void setValue (long v)
        {
            value = v;
        }

        public synchronized void increment ()
        {
            value++;
        }
    }

    private String queueName;
    private String typeName;

    protected Counter writeCounter = new Counter();
    protected Counter readCounter = new Counter();

    /**
     * @param qParam  the prefix used for finding the properties, also the name of the queue
     */
    protected AbstractQueue (String qParam)
    {
        queueName = qParam;
        // Stays "AbstractQueue" until a subclass calls setTypeName.
        typeName = "AbstractQueue";
    }

    protected final void setTypeName (String name)
    {
        typeName = name;
    }

    public final String getQueueName ()
    {
        return queueName;
    }

    /**
     * @return true when the system property "qParam.cleanup" is true: the queue removes its files at
     * shutdown
     */
    public final boolean isCleanup ()
    {
        // Read on each call. It is true only when the property text equals "true", ignoring case;
        // for example, queue "out" reads "out.cleanup".
        return Boolean.getBoolean(queueName+".cleanup");
    }

    public abstract int size ();

    public abstract int capacity ();

    public abstract boolean isFull ();

    public abstract boolean hasElements ();

    public abstract Object read ();

    /**
     * Saves the objects still held in memory.
     * @return the number of objects saved
     */
    protected int saveObjects ()
    {
        // The base keeps nothing in memory, so it saves none.
        return 0;
    }

    public void shutdown ()
    {
        saveObjects();
    }

    /*
     *  Free the used resources before garbage collection
     */
    public void finalize ()
    {
    }

    /**
     * Prints a line of its own: the type and the counters.
     */
    public void printState (String s, PrintWriter out)
    {
        // For example, s "q" gives "q AbstractQueue written 5 read 3".
        out.println(s+" "+typeName+" written "+writeCounter.getValue()+" read "+readCounter.getValue());
    }

    public void exportStats (Properties props)
    {
        props.put("name",queueName);
        props.put("type",typeName);
        props.put("size",Integer.toString(size()));
        props.put("capacity",Integer.toString(capacity()));
        // Each counter is read on its own, so the two values are not one snapshot.
        props.put("written",Long.toString(writeCounter.getValue()));
        props.put("read",Long.toString(readCounter.getValue()));
    }
}
