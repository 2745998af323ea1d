package com.zalrelia.core.router;

import java.io.PrintWriter;

/**
 * A router of a gateway: one link to a peer.<br>
 */
public abstract class Router
{
    /**
     * Volatile so a state set on a router's own thread is seen without a lock by threads that dump
     * or poll it.
     */
    private volatile int state = RouterStates.IDLE;

    /**
     * @return one of RouterStates
     */
    public int getState ()
    {
        return state;
    }

    protected void setState (int value)
    {
        state = value;
    }

    /**
     * @return the name of the router, its peer's address
     */
    public abstract String getName ();

    public abstract void start ();

    public abstract void stop ();

    public void dump (PrintWriter out)
    {
        // state is read once, so the line shows one value even while it changes.
        out.println("Router("+getName()+") : "+RouterStates.toString(state));
    }
}
