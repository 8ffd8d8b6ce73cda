package com.rma.io;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.util.Vector;

/**
 * Stand-in for the framework's DSS file service: reads, writes, searches and deletes time series
 * and paired data records, keyed by file name and pathname /A/B/C/D/E/F/.
 */
public interface DssFileManager
{
    /**
     * @param trimMissing true drops missing values at the start and end of the series
     * @return a copy of the series cut to id's time window (when one is set), or null when absent
     */
    TimeSeriesContainer readTS(DSSIdentifier id, boolean trimMissing);

    /** @return first and last time of the series, or null when absent or empty */
    HecTime[] getTSTimeRange(DSSIdentifier id, int searchOption);

    /** @return a copy of the paired data record, or null when absent */
    PairedDataContainer readPairedDataContainer(DSSIdentifier id);

    /** Stores pdc under pdc.fileName and pdc.fullName. @return 0, or -1 on failure */
    int write(PairedDataContainer pdc);

    /** Stores tsc under tsc.fileName and tsc.fullName. @return 0, or -1 on failure */
    int write(TimeSeriesContainer tsc);

    /** @return 100/110 for a regular/irregular time series, 200 for paired data, 0 when absent */
    int getRecordType(DSSIdentifier id);

    /**
     * @param filter conditions "X=pattern" on parts A-F (e.g. "F=C:@"); '@' and '*' match any text
     * @return pathnames in id's file that match id's pathname (if any) and the filter; never null
     */
    Vector<String> searchDSSPaths(DSSIdentifier id, String filter);

    /** Removes the records. @return the number removed */
    int delete(String fileName, Vector<String> pathnames);

    /** Releases the file (the store keeps no file open). */
    void close(String fileName);
}
