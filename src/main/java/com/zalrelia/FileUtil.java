package com.zalrelia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Writing helpers: text lines, serialized objects and strings that may be null.<br>
 */
public final class FileUtil
{
    private FileUtil ()
    {
    }

    /**
     * Writes the text in the platform charset, then "\r\n".
     */
    public static void writeLine (OutputStream out, String text) throws IOException
    {
        out.write((text+"\r\n").getBytes());
    }

    /**
     * @return the object in Java serialization
     */
    public static byte[] toBytes (Object obj) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bytes);
        oos.writeObject(obj);
        oos.close();

        return bytes.toByteArray();
    }

    /**
     * Writes a string that may be null; Deserializer.a reads it back.
     */
    public static void a (ObjectOutput out, String s) throws IOException
    {
        out.writeBoolean(s != null);
        if (s != null) out.writeUTF(s);
    }
}
