package com.zalrelia.service.order.codes;

import java.util.Arrays;
import java.util.List;

/**
 * The codes of the action labels that SyncOrderRelation offers.<br>
 */
public final class ActionCodes
{
    private static final List labels = Arrays.asList(new String[] {"Open", "Close", "Pause", "Resume"});

    private ActionCodes ()
    {
    }

    /**
     * @return the label's place in the list, counted from 1; 0 for null or an unknown label
     */
    public static int parse (String label)
    {
        // "Open" gives 1 and "Resume" gives 4. Case must match exactly, and null gives 0.
        return labels.indexOf(label)+1;
    }
}
