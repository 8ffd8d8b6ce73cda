package hec.hecmath;

import hec.hecmath.functions.TimeSeriesFunctions;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

import rma.util.RMAConst;

/**
 * Stand-in for the math library's time series wrapper: holds one series and reduces it (max, min,
 * mean, sum over its valid values) or adds another series with the same times.
 */
public class TimeSeriesMath
{
    private TimeSeriesContainer _tsc;

    /** Wraps tsc (not copied). @throws HecMathException when tsc is null */
    public TimeSeriesMath(TimeSeriesContainer tsc) throws HecMathException
    {
        if (tsc == null)
        {
            throw new HecMathException("No time series");
        }
        _tsc = tsc;
    }

    /**
     * Checks that the series has times and values of one length and fixes numberValues,
     * startTime and endTime from them.
     */
    public static void checkTimeSeries(TimeSeriesContainer tsc) throws HecMathException
    {
        if (tsc == null || tsc.times == null || tsc.values == null)
        {
            throw new HecMathException("Time series without times or values");
        }
        if (tsc.times.length != tsc.values.length)
        {
            throw new HecMathException("Time series has " + tsc.times.length + " times and " + tsc.values.length + " values");
        }
        tsc.numberValues = tsc.times.length;
        if (tsc.numberValues > 0)
        {
            tsc.startTime = tsc.times[0];
            tsc.endTime = tsc.times[tsc.numberValues - 1];
        }
    }

    /** @return the held series */
    public TimeSeriesContainer getContainer()
    {
        return _tsc;
    }

    /** @return the held series */
    public DataContainer getData()
    {
        return _tsc;
    }

    public void setData(TimeSeriesContainer tsc)
    {
        _tsc = tsc;
    }

    /** @return a wrapper on a copy of the series (no shared arrays) */
    public TimeSeriesMath copy() throws HecMathException
    {
        return new TimeSeriesMath(_tsc.clone());
    }

    /**
     * Point by point sum; a point missing in either series is missing (-Float.MAX_VALUE) in the
     * result.
     *
     * @throws HecMathException when the two series do not have the same times
     */
    public TimeSeriesMath add(TimeSeriesMath other) throws HecMathException
    {
        TimeSeriesContainer a = _tsc;
        TimeSeriesContainer b = other == null ? null : other._tsc;
        checkTimeSeries(a);
        checkTimeSeries(b);
        if (!java.util.Arrays.equals(a.times, b.times))
        {
            throw new HecMathException("Cannot add time series with different times: " + a.fullName + ", " + b.fullName);
        }
        TimeSeriesContainer sum = a.clone();
        for (int i = 0; i < sum.values.length; i++)
        {
            boolean valid = RMAConst.isValidValue(a.values[i]) && RMAConst.isValidValue(b.values[i]);
            sum.values[i] = valid ? a.values[i] + b.values[i] : -Float.MAX_VALUE;
        }
        return new TimeSeriesMath(sum);
    }

    public double max() throws HecMathException
    {
        return TimeSeriesFunctions.max(_tsc);
    }

    public double min() throws HecMathException
    {
        return TimeSeriesFunctions.min(_tsc);
    }

    public double mean() throws HecMathException
    {
        return TimeSeriesFunctions.mean(_tsc);
    }

    public double sum() throws HecMathException
    {
        return TimeSeriesFunctions.sum(_tsc);
    }
}
