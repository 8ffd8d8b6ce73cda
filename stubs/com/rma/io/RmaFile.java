/** Stand-in for the framework's file handle: a java.io.File that also opens buffered readers and writers. */
package com.rma.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A file on the real file system. {@code separator} and {@code separatorChar} are File's.
 */
public class RmaFile extends File
{
    private static final long serialVersionUID = 1L;

    public RmaFile(String path)
    {
        super(path);
    }

    public RmaFile(String parent, String child)
    {
        super(parent, child);
    }

    public RmaFile(File parent, String child)
    {
        super(parent, child);
    }

    /**
     * @return a UTF-8 reader on the file, or null when it is not a readable file
     */
    public BufferedReader getBufferedReader()
    {
        if (!isFile() || !canRead())
        {
            return null;
        }
        try
        {
            return Files.newBufferedReader(toPath(), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            System.out.println("getBufferedReader: cannot read " + getPath() + ": " + e);
            return null;
        }
    }

    /**
     * Creates the parent folders when missing and truncates the file.
     * @return a UTF-8 writer on the file, or null on failure
     */
    public BufferedWriter getBufferedWriter()
    {
        try
        {
            File parent = getAbsoluteFile().getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs())
            {
                System.out.println("getBufferedWriter: cannot create folder " + parent);
                return null;
            }
            return Files.newBufferedWriter(toPath(), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            System.out.println("getBufferedWriter: cannot write " + getPath() + ": " + e);
            return null;
        }
    }
}
