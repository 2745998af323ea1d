package com.zalrelia.core;

import java.io.PrintWriter;

/**
 * A manager of the center.<br>
 */
public interface Manager
{
    /**
     * Prints the manager's state.
     */
    void dump (PrintWriter out);
}
