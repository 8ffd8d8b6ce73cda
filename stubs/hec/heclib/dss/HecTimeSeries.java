package hec.heclib.dss;

import com.rma.io.DssFileManagerImpl;

import hec.io.TimeSeriesCollectionContainer;

/** Stand-in for the DSS library's time series writer: stores a collection's series in a DSS file. */
public class HecTimeSeries
{
    private String _fileName;
    private String _pathname;

    public void setDSSFileName(String fileName)
    {
        _fileName = fileName;
    }

    public void setPathname(String pathname)
    {
        _pathname = pathname;
    }

    /** Forgets the pathname; the file name stays. */
    public void clear()
    {
        _pathname = null;
    }

    /**
     * Stores every member of the collection, in the collection's file (this writer's file when
     * the collection names none).
     *
     * @return 0, or -1 on failure
     */
    public int write(TimeSeriesCollectionContainer collection)
    {
        if (collection == null)
        {
            return -1;
        }
        String fileName = collection.fileName != null ? collection.fileName : _fileName;
        return DssFileManagerImpl.getDssFileManager().write(fileName, collection);
    }

    @Override
    public String toString()
    {
        return _fileName + "|" + _pathname;
    }
}
