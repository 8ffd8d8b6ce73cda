package hec.heclib.dss;

import com.rma.io.DssFileManagerImpl;

import hec.io.DSSIdentifier;

/**
 * Stand-in for the DSS library's file handle: opening a DSS file creates it (with the version set
 * through Heclib.zset("DSSV", ...)) when missing, and answers record types; works on the same
 * store as DssFileManagerImpl.
 */
public class HecDataManager
{
    private static String _programName;

    private final String _fileName;

    /** Opens fileName, creating an empty DSS file there when none exists. */
    public HecDataManager(String fileName)
    {
        _fileName = fileName;
        if (fileName != null && !fileName.trim().isEmpty())
        {
            DssFileManagerImpl.getDssFileManager().createFile(fileName);
        }
    }

    /** @return 100/110 time series, 200 paired data, 0 when the record is absent */
    public int recordType(String pathname)
    {
        return DssFileManagerImpl.getDssFileManager().getRecordType(new DSSIdentifier(_fileName, pathname));
    }

    /**
     * @return a HecTimeSeries on the record for a time series, the record itself (a
     *         PairedDataContainer) for paired data, null when absent
     */
    public Object createObject(String pathname)
    {
        int type = recordType(pathname);
        if (type >= 100 && type < 200)
        {
            HecTimeSeries ts = new HecTimeSeries();
            ts.setDSSFileName(_fileName);
            ts.setPathname(pathname);
            return ts;
        }
        if (type == 200)
        {
            return DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(_fileName, pathname));
        }
        return null;
    }

    /** @return the file's version (6 or 7), 0 when it is missing or not a DSS file */
    public static int getDssFileVersion(String fileName)
    {
        return DssFileManagerImpl.getDssFileManager().getFileVersion(fileName);
    }

    /** Name written into the header of DSS files created from now on. */
    public static void setProgramName(String programName)
    {
        _programName = programName;
    }

    public static String getProgramName()
    {
        return _programName;
    }

    /** Nothing is held open between calls, so there is nothing to close. */
    public static void closeAllFiles()
    {
    }
}
