package com.zalrelia.queue;

/**
 * A queue that is written one object at a time.<br>
 */
public abstract class BaseQueue extends AbstractQueue
{
    /**
     * qParam is both the queue's name and the prefix of its properties.
     */
    protected BaseQueue (String qParam)
    {
        super(qParam);
    }

    /**
     * Add the specified object to the queue
     * @param obj  the object to be enqueued
     */
    public abstract void write (Object obj);
}
