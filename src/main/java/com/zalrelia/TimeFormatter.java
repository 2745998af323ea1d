package com.zalrelia;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Text of a time: "yyyy-MM-dd HH:mm:ss", or its date and time with separators of one's choice.<br>
 */
public final class TimeFormatter
{
    private Date time;

    /**
     * Holds the time it was made.
     */
    public TimeFormatter ()
    {
        // Fixed at construction; formatDate and formatTime show this moment, not the time of the
        // call.
        time = new Date();
    }

    /**
     * @return the time as "yyyy-MM-dd HH:mm:ss"
     */
    public static String formatTime (long millis)
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /**
     * @return year, month and day joined by the separator
     */
    public String formatDate (String sep)
    {
        // The separator is quoted as literal text, so it must not hold a quote; "/" gives
        // yyyy/MM/dd.
        return new SimpleDateFormat("yyyy'"+sep+"'MM'"+sep+"'dd").format(time);
    }

    /**
     * @return hour, minute and second joined by the separator
     */
    public String formatTime (String sep)
    {
        // Quoted the same way; ":" gives HH:mm:ss.
        return new SimpleDateFormat("HH'"+sep+"'mm'"+sep+"'ss").format(time);
    }
}
