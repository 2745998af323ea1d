package com.zalrelia;

/**
 * Hexadecimal text of numbers and bytes.<br>
 */
public final class Hex
{
    private Hex ()
    {
    }

    /**
     * Reads hex with or without "0x" as an unsigned 32-bit value, so "ffffffff" is -1.
     * @return the value, or 0 when the text is null, empty or not hex
     */
    public static int parseInt (String s)
    {
        if (s == null) return 0;
        // The prefix is cut before the length check, so "0xffffffff" passes with its 8 digits.
        if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);
        // More than 8 digits can't fit in 32 bits, so such text gives 0 rather than a truncated
        // value.
        if (s.length() <= 0 || s.length() > 8) return 0;

        try
        {
            // It is parsed as a long so values above Integer.MAX_VALUE are kept; "ffffffff" is
            // 4294967295, and the cast makes it -1.
            return (int)Long.parseLong(s,16);
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /**
     * @return the value as 8 lower-case hex digits
     */
    public static String intToHex (int value)
    {
        // Negative values already have 8 digits; the loop pads the rest, e.g. 255 becomes
        // "000000ff".
        String s = Integer.toHexString(value);
        while (s.length() < 8) s = "0"+s;
        return s;
    }

    /**
     * @return the value as 16 lower-case hex digits
     */
    public static String longToHex (long value)
    {
        // Padded the same way to 16 digits, e.g. 1 becomes "0000000000000001".
        String s = Long.toHexString(value);
        while (s.length() < 16) s = "0"+s;
        return s;
    }

    /**
     * Turns "0x" followed by digit pairs into bytes, e.g. "0x0aff" into {10, -1}.
     */
    public static byte[] toBytes (String s)
    {
        if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);

        // Digits are taken in pairs, so an odd last digit is ignored; "0xabc" gives one byte.
        byte[] bytes = new byte[s.length()/2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte)Integer.parseInt(s.substring(2*i,2*i+2),16);

        return bytes;
    }
}
