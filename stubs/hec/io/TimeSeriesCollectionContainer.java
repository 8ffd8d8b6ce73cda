package hec.io;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the library's collection of time series: members whose F parts differ only by the
 * "C:000001|" sequence prefix, written together.
 */
public class TimeSeriesCollectionContainer extends DataContainer
{
    private static final long serialVersionUID = 1L;

    private final List<TimeSeriesContainer> _members = new ArrayList<TimeSeriesContainer>();

    public void add(TimeSeriesContainer tsc)
    {
        if (tsc != null)
        {
            _members.add(tsc);
        }
    }

    /** Puts the members in pathname order (so in sequence order); may be called again. */
    public void finishedAdding()
    {
        _members.sort(Comparator.comparing(t -> String.valueOf(t.fullName).toUpperCase()));
    }

    /** @return the members (live list) */
    public List<TimeSeriesContainer> getContainers()
    {
        return _members;
    }

    @Override
    public String toString()
    {
        return super.toString() + " (" + _members.size() + " series)";
    }
}
