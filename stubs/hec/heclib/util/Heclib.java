package hec.heclib.util;

import com.rma.io.DssFileManagerImpl;

/**
 * Stand-in for the DSS library's settings entry point: library version 7, and the "DSSV"/"ALLV"
 * settings that choose the version (6 or 7) of DSS files created from then on.
 */
public final class Heclib
{
    private static final int LIBRARY_VERSION = 7;

    private Heclib()
    {
    }

    /** @return 7 */
    public static int getLibraryVersion()
    {
        return LIBRARY_VERSION;
    }

    /**
     * Library setting. "DSSV" and "ALLV" (any case) with 6 or 7 set the version of new files;
     * other parameters and values are ignored.
     */
    public static void zset(String parameter, String alpha, int number)
    {
        if (parameter == null)
        {
            return;
        }
        String p = parameter.trim().toUpperCase();
        if ((p.equals("DSSV") || p.equals("ALLV")) && (number == 6 || number == 7))
        {
            DssFileManagerImpl.getDssFileManager().setNewFileVersion(number);
        }
    }
}
