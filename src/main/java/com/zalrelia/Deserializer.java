package com.zalrelia;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;

/**
 * Reading helpers, the other side of FileUtil.<br>
 */
public final class Deserializer
{
    private Deserializer ()
    {
    }

    /**
     * @return the object that the bytes hold in Java serialization
     */
    public static Object fromBytes (byte[] bytes) throws IOException, ClassNotFoundException
    {
        // The bytes must hold one whole object as FileUtil.toBytes writes it; a class that can't
        // be found throws ClassNotFoundException.
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try
        {
            return ois.readObject();
        }
        finally
        {
            ois.close();
        }
    }

    /**
     * Reads a string written by FileUtil.writeString, null included.
     */
    public static String readString (ObjectInput in) throws IOException
    {
        // The flag is read first because FileUtil.writeString writes it first; the two orders must
        // stay the same.
        return in.readBoolean() ? in.readUTF() : null;
    }
}
