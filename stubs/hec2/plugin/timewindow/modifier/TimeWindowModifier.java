/** Stand-in for the plugin API's time window modifier: moves the start and end of a window. */
package hec2.plugin.timewindow.modifier;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

import java.io.Serializable;

/**
 * Moves a window's start and end by a number of minutes each (negative is earlier).
 */
public class TimeWindowModifier implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final int _startOffsetMinutes;
    private final int _endOffsetMinutes;

    public TimeWindowModifier(int startOffsetMinutes, int endOffsetMinutes)
    {
        _startOffsetMinutes = startOffsetMinutes;
        _endOffsetMinutes = endOffsetMinutes;
    }

    public int getStartOffsetMinutes()
    {
        return _startOffsetMinutes;
    }

    public int getEndOffsetMinutes()
    {
        return _endOffsetMinutes;
    }

    /**
     * @return a new window with the moved start and end (an undefined time stays undefined), or
     *         null for a null window
     */
    public RunTimeWindow modify(RunTimeWindow window)
    {
        if (window == null)
        {
            return null;
        }
        return new RunTimeWindow(shift(window.getStartTime(), _startOffsetMinutes),
            shift(window.getEndTime(), _endOffsetMinutes), null);
    }

    private static HecTime shift(HecTime time, int minutes)
    {
        if (time == null)
        {
            return null;
        }
        HecTime t = new HecTime(time);
        if (time.isDefined())
        {
            t.set(time.value() + minutes);
        }
        return t;
    }

    /**
     * @return for example "start -1440 min, end +0 min"
     */
    @Override
    public String toString()
    {
        return String.format("start %+d min, end %+d min", _startOffsetMinutes, _endOffsetMinutes);
    }
}
