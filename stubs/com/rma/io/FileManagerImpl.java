/** Stand-in for the framework's file manager: the single FileManager, resolving relative paths under the open project. */
package com.rma.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The FileManager of the program. The project sets the folder relative paths resolve under.
 */
public class FileManagerImpl implements FileManager
{
    private static final FileManagerImpl INSTANCE = new FileManagerImpl();
    private static volatile String _projectDirectory;

    public static FileManager getFileManager()
    {
        return INSTANCE;
    }

    /**
     * Sets the folder that relative paths resolve under (the project's folder); null resolves them
     * under the working directory.
     */
    public static void setProjectDirectory(String directory)
    {
        _projectDirectory = directory;
    }

    /**
     * On '/' systems a '\' is taken as a separator too, so Windows-style paths of the project
     * files still name the same files.
     */
    private static File resolve(String path)
    {
        String p = path;
        if (File.separatorChar == '/')
        {
            p = p.replace('\\', '/');
        }
        File f = new File(p);
        if (!f.isAbsolute() && _projectDirectory != null)
        {
            f = new File(_projectDirectory, p);
        }
        return f;
    }

    @Override
    public RmaFile getFile(String path)
    {
        if (path == null)
        {
            return null;
        }
        return new RmaFile(resolve(path).getPath());
    }

    @Override
    public boolean createDirectory(String path)
    {
        if (path == null)
        {
            return false;
        }
        File f = resolve(path);
        return f.isDirectory() || f.mkdirs();
    }

    @Override
    public boolean fileExists(String path)
    {
        return path != null && resolve(path).exists();
    }

    @Override
    public boolean copyFile(RmaFile source, RmaFile destination)
    {
        if (source == null || destination == null || !source.isFile())
        {
            return false;
        }
        try
        {
            File parent = destination.getAbsoluteFile().getParentFile();
            if (parent != null)
            {
                Files.createDirectories(parent.toPath());
            }
            Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        }
        catch (IOException e)
        {
            System.out.println("copyFile: " + source + " to " + destination + " failed: " + e);
            return false;
        }
    }

    /** Deletes a folder that is empty; one that still holds files stays, so the result is false. */
    @Override
    public boolean deleteDirectory(File directory)
    {
        return directory != null && (directory.delete() || !directory.exists());
    }
}
