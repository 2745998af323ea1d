package com.zalrelia.core.router;

/**
 * The states of a router.<br>
 */
public final class RouterStates
{
    /** Not started, or stopped. */
    public static final int IDLE = 0;
    /** Connecting, or waiting to try again. */
    public static final int CONNECTING = 1;
    /** Connected: packets can be sent. */
    public static final int READY = 2;

    private RouterStates ()
    {
    }

    public static boolean isReady (int state)
    {
        return state == READY;
    }

    public static String toString (int state)
    {
        // Any value other than READY or CONNECTING prints as "idle", including values not defined
        // here.
        return state == READY ? "ready" : state == CONNECTING ? "connecting" : "idle";
    }
}
