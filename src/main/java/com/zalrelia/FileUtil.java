package com.zalrelia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * File helpers: text lines, serialized objects, strings that may be null and folders.<br>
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
        // getBytes uses the platform charset, so the file's bytes depend on the JVM's default
        // charset.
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
        // The stream is closed before toByteArray, so all the serialized bytes are in the array.
        oos.close();

        return bytes.toByteArray();
    }

    /**
     * Writes a string that may be null; Deserializer.readString reads it back.
     */
    public static void writeString (ObjectOutput out, String s) throws IOException
    {
        // The flag comes before the text so that a null can be told apart from an empty string
        // when read back.
        out.writeBoolean(s != null);
        // writeUTF throws when the encoded text is longer than 65535 bytes.
        if (s != null) out.writeUTF(s);
    }

    /**
     * Removes the folder and all in it.
     * @return true when the folder is gone
     */
    public static boolean removeDirectory (File dir)
    {
        // listFiles gives null when dir is not a folder or can't be listed; the loop then does
        // nothing.
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            // Subfolders are emptied first, because a folder can only be deleted once it is empty.
            if (files[i].isDirectory()) removeDirectory(files[i]);
            else files[i].delete();
        }

        // A folder that did not exist in the first place also counts as gone.
        return dir.delete() || !dir.exists();
    }
}
