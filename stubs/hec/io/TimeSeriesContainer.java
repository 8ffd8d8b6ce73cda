package hec.io;

import hec.heclib.util.HecTime;

/**
 * Stand-in for the library's time series record: times (HecTime minutes) with one value each,
 * the data type ("PER-AVER" ...) and the first and last time.
 */
public class TimeSeriesContainer extends DataContainer
{
    private static final long serialVersionUID = 1L;

    public int[] times;
    public double[] values;
    public int numberValues;
    public int startTime;
    public int endTime;
    public String type;

    /** A copy that shares no array with this one. */
    @Override
    public TimeSeriesContainer clone()
    {
        try
        {
            TimeSeriesContainer c = (TimeSeriesContainer) super.clone();
            c.times = times == null ? null : times.clone();
            c.values = values == null ? null : values.clone();
            return c;
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString()
    {
        HecTime start = new HecTime();
        start.set(startTime);
        HecTime end = new HecTime();
        end.set(endTime);
        return super.toString() + " (" + numberValues + " values, " + start + " to " + end + ")";
    }
}
