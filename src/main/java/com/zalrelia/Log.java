package com.zalrelia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The log of the program.<br>
 *
 * One mode word rules what is written: its top four bits are the mode number (0..15), the other bits are
 * event masks. A line is written when any bit of its mask is set in the mode word, on the standard output
 * while print logging is on, and into a file a day under the log folder while file logging is on.<br>
 */
public final class Log
{
    /**
     * The low 60 bits; the top four hold the mode number and never count as events.
     */
    private static final long EVENTS = (1L<<60)-1;

    /**
     * All events are on at first, with mode number 0.
     */
    private static long mode = EVENTS;
    private static boolean printEnabled = true;
    private static boolean fileEnabled = false;
    private static File directory = new File("log");

    private Log ()
    {
    }

    public static synchronized long getMode ()
    {
        return mode;
    }

    /**
     * Sets the mode word: the mode number in the top four bits and the event masks below it.
     */
    public static synchronized void setMode (long value)
    {
        mode = value;
    }

    public static synchronized boolean isFlagSet (long mask)
    {
        // The mode number is masked out, so a mask of only top bits never matches.
        return (mode & mask & EVENTS) != 0;
    }

    public static synchronized boolean isPrintEnabled ()
    {
        return printEnabled;
    }

    public static synchronized void setPrintEnabled (boolean bool)
    {
        printEnabled = bool;
    }

    public static synchronized boolean isFileEnabled ()
    {
        return fileEnabled;
    }

    public static synchronized void setFileEnabled (boolean bool)
    {
        fileEnabled = bool;
    }

    public static synchronized void setDirectory (File dir)
    {
        directory = dir;
    }

    /**
     * Writes a time-stamped line when any bit of the mask is set in the mode word.
     */
    public static synchronized void log (String text, long mask)
    {
        if (!isFlagSet(mask)) return;

        Date now = new Date();
        // A new format on each call, since SimpleDateFormat can't be shared between threads.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now)+" "+text;

        if (printEnabled) System.out.println(line);

        if (fileEnabled)
        {
            try
            {
                // The folder is made on the first write, so a folder set later by setDirectory
                // needs no setup.
                if (!directory.exists()) directory.mkdirs();

                // One file a day, named like 20240131.log, opened in append mode so earlier lines
                // stay.
                FileOutputStream fos = new FileOutputStream(new File(directory,new SimpleDateFormat("yyyyMMdd").format(now)+".log"),true);
                FileUtil.writeLine(fos,line);
                fos.close();
            }
            catch (Exception e)
            {
                // When the file can't be written the line still goes to the standard output, twice
                // when print logging is on.
                System.out.println(line);
            }
        }
    }

    /**
     * Writes the stack trace of the exception the same way as a line.
     */
    public static void logException (Exception e, long mask)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The trace is written into a string so it becomes a single time-stamped entry.
        e.printStackTrace(pw);
        pw.flush();

        // Not synchronized itself; log takes the lock.
        log(sw.toString().trim(),mask);
    }
}
