package hec.io;

import hec.heclib.util.HecTime;

import java.io.Serializable;

/** Stand-in for the library's record address: DSS file name, pathname and an optional time window. */
public class DSSIdentifier implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String _fileName;
    private String _dssPath;
    private HecTime _startTime;
    private HecTime _endTime;

    public DSSIdentifier()
    {
    }

    public DSSIdentifier(String fileName, String dssPath)
    {
        _fileName = fileName;
        _dssPath = dssPath;
    }

    public String getFileName()
    {
        return _fileName;
    }

    public void setFileName(String fileName)
    {
        _fileName = fileName;
    }

    public String getDSSPath()
    {
        return _dssPath;
    }

    public void setDSSPath(String dssPath)
    {
        _dssPath = dssPath;
    }

    /** @return the window start, or null when no window is set */
    public HecTime getStartTime()
    {
        return _startTime;
    }

    public void setStartTime(HecTime startTime)
    {
        _startTime = startTime == null ? null : new HecTime(startTime);
    }

    /** @return the window end, or null when no window is set */
    public HecTime getEndTime()
    {
        return _endTime;
    }

    public void setEndTime(HecTime endTime)
    {
        _endTime = endTime == null ? null : new HecTime(endTime);
    }

    public void setTimeWindow(HecTime startTime, HecTime endTime)
    {
        setStartTime(startTime);
        setEndTime(endTime);
    }

    @Override
    public String toString()
    {
        String s = _fileName + "|" + _dssPath;
        if (_startTime != null || _endTime != null)
        {
            s += " [" + _startTime + " to " + _endTime + "]";
        }
        return s;
    }
}
