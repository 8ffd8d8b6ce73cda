package hec.model;

import hec.heclib.util.HecTime;

import java.io.Serializable;
import java.util.Objects;

/**
 * Stand-in for the model library's run time window: a start and an end HecTime (either may be
 * null), written as "start to end" ("01Jan2000 0000 to 01Jan2050 0000") and read back by set.
 */
public class RunTimeWindow implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    private static final String SEPARATOR = " to ";

    private HecTime _startTime;
    private HecTime _endTime;

    /** A window with undefined start and end. */
    public RunTimeWindow()
    {
        _startTime = new HecTime();
        _endTime = new HecTime();
    }

    /** The third argument is not used by this stand-in. The times are copied; null stays null. */
    public RunTimeWindow(HecTime startTime, HecTime endTime, Object unused)
    {
        _startTime = copy(startTime);
        _endTime = copy(endTime);
    }

    /** A copy of other; a null other gives undefined start and end. */
    public RunTimeWindow(RunTimeWindow other)
    {
        this();
        if (other != null)
        {
            _startTime = copy(other._startTime);
            _endTime = copy(other._endTime);
        }
    }

    public HecTime getStartTime()
    {
        return _startTime;
    }

    public HecTime getEndTime()
    {
        return _endTime;
    }

    /**
     * Reads "start to end" (also "start;end" or "start - end"), as written by toString. A part that
     * cannot be read is left undefined.
     *
     * @return true when both times were read
     */
    public boolean set(String window)
    {
        _startTime = new HecTime();
        _endTime = new HecTime();
        if (window == null)
        {
            return false;
        }
        String[] parts = window.trim().split("(?i)\\s+to\\s+|\\s*;\\s*|\\s+-\\s+", 2);
        boolean startRead = _startTime.set(parts[0]) == 0;
        boolean endRead = parts.length == 2 && _endTime.set(parts[1]) == 0;
        return startRead && endRead;
    }

    /** @return whole years from start to end (01Jan2000 to 01Jan2050 gives 50); 0 when either is unset */
    public int getNumberOfYears()
    {
        if (!isSet(_startTime) || !isSet(_endTime))
        {
            return 0;
        }
        int years = _endTime.year() - _startTime.year();
        if (dayAndMinute(_endTime) < dayAndMinute(_startTime))
        {
            years--;
        }
        return years;
    }

    /** @return the start as "ddMMMyyyy HHmm" (read back by HecTime.set) */
    public String getStartDateString()
    {
        return text(_startTime, 0);
    }

    /** @return the end as "ddMMMyyyy HHmm" (read back by HecTime.set) */
    public String getEndDateString()
    {
        return text(_endTime, 0);
    }

    /** @return the start as "ddMMMyyyy, HH:mm" */
    public String getStartTimeString()
    {
        return text(_startTime, 4);
    }

    /** @return the end as "ddMMMyyyy, HH:mm" */
    public String getEndTimeString()
    {
        return text(_endTime, 4);
    }

    @Override
    public RunTimeWindow clone()
    {
        return new RunTimeWindow(this);
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof RunTimeWindow))
        {
            return false;
        }
        RunTimeWindow other = (RunTimeWindow) o;
        return Objects.equals(_startTime, other._startTime) && Objects.equals(_endTime, other._endTime);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(_startTime, _endTime);
    }

    @Override
    public String toString()
    {
        return getStartDateString() + SEPARATOR + getEndDateString();
    }

    private static HecTime copy(HecTime t)
    {
        return t == null ? null : new HecTime(t);
    }

    private static boolean isSet(HecTime t)
    {
        return t != null && t.isDefined();
    }

    private static String text(HecTime t, int style)
    {
        return t == null ? "undefined" : t.dateAndTime(style);
    }

    /** Position within the year, for comparing two times of different years. */
    private static long dayAndMinute(HecTime t)
    {
        return (t.month() * 100L + t.day()) * 1440L + Math.floorMod(t.value(), 1440);
    }
}
