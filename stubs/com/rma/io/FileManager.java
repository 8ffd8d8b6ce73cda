/** Stand-in for the framework's file manager interface: file handles and whole-file operations. */
package com.rma.io;

import java.io.File;

/**
 * File operations on the real file system. Relative paths resolve under the current project folder.
 */
public interface FileManager
{
    /**
     * @return the file for the path (relative paths resolved under the project folder), null for null
     */
    RmaFile getFile(String path);

    /**
     * Creates the folder and its missing parents.
     * @return true if the folder exists afterwards
     */
    boolean createDirectory(String path);

    boolean fileExists(String path);

    /**
     * Copies source over destination, creating the destination's folder.
     * @return true on success
     */
    boolean copyFile(RmaFile source, RmaFile destination);

    /**
     * Deletes the folder and everything in it.
     * @return true if the folder no longer exists
     */
    boolean deleteDirectory(File directory);
}
