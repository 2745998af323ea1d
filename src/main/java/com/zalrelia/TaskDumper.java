package com.zalrelia;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * The live threads of the program.<br>
 */
public final class TaskDumper
{
    private TaskDumper ()
    {
    }

    /**
     * Prints a line per live thread, by name: its name, state, priority and whether it is a daemon.
     */
    public static void dump (PrintWriter out)
    {
        TreeMap lines = new TreeMap();
        for (Iterator i = Thread.getAllStackTraces().keySet().iterator(); i.hasNext();)
        {
            Thread t = (Thread)i.next();
            // The key holds the id as well, so threads that share a name each get their own line;
            // the tree map sorts the lines by name.
            if (t.isAlive())
                lines.put(t.getName()+"#"+t.getId(),t.getName()+"    "+t.getState()+"    priority "+t.getPriority()+(t.isDaemon() ? "    daemon" : ""));
        }

        for (Iterator i = lines.values().iterator(); i.hasNext();) out.println(i.next());
    }
}
