package com.zalrelia;

/**
 * Decimal text to numbers.<br>
 */
public final class DecimalParser
{
    private DecimalParser ()
    {
    }

    /**
     * @return the value, or 0 when the text is null, empty or not a number
     */
    public static int parse (String s)
    {
        try
        {
            // Surrounding blanks are allowed. A null text, "12a" or a value beyond the int range
            // such as "3000000000" all give 0, the same as "0".
            return Integer.parseInt(s.trim());
        }
        catch (Exception e)
        {
            return 0;
        }
    }
}
