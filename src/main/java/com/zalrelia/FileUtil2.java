package com.zalrelia;

import java.io.File;

/**
 * Folder helpers.<br>
 */
public final class FileUtil2
{
    private FileUtil2 ()
    {
    }

    /**
     * Removes the folder and all in it.
     * @return true when the folder is gone
     */
    public static boolean removeDirectory (File dir)
    {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            if (files[i].isDirectory()) removeDirectory(files[i]);
            else files[i].delete();
        }

        return dir.delete() || !dir.exists();
    }
}
