/** Stand-in for the framework's console: knows the current log file and saves copies of it. */
package com.rma.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The program's console. Whoever writes the log tells it the current log file with
 * {@link #setLogFile(String)}.
 */
public class Console
{
    private static final Console CONSOLE = new Console();
    private static volatile String _logFile;

    public static Console getConsole()
    {
        return CONSOLE;
    }

    /**
     * Sets the log file that saveLogFile copies (null for none).
     */
    public static void setLogFile(String path)
    {
        _logFile = path;
    }

    /**
     * Copies the current log file to the same path with the suffix appended ("run.log" and ".1"
     * give "run.log.1"), replacing an older copy.
     * @return true if the copy was made
     */
    public boolean saveLogFile(String suffix)
    {
        String log = _logFile;
        if (log == null || !new File(log).isFile())
        {
            System.out.println("saveLogFile: no log file to save");
            return false;
        }
        File copy = new File(log + (suffix == null ? "" : suffix));
        try
        {
            Files.copy(new File(log).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        }
        catch (IOException e)
        {
            System.out.println("saveLogFile: cannot copy " + log + " to " + copy + ": " + e);
            return false;
        }
    }
}
