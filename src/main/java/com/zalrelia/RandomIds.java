package com.zalrelia;

import java.util.Random;

/**
 * Random message ids.<br>
 */
public final class RandomIds
{
    private static final Random random = new Random();

    private RandomIds ()
    {
    }

    /**
     * @return n random decimal digits
     */
    public static String next (int n)
    {
        StringBuffer sb = new StringBuffer(n);
        // Leading zeros are kept, so the text is always n characters long; n of 0 gives "".
        for (int i = 0; i < n; i++) sb.append((char)('0'+random.nextInt(10)));

        return sb.toString();
    }
}
