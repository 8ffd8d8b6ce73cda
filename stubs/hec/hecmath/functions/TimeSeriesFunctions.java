package hec.hecmath.functions;

import hec.hecmath.HecMathException;
import hec.io.TimeSeriesContainer;

import java.util.Arrays;
import java.util.DoubleSummaryStatistics;

import rma.util.RMAConst;

/**
 * Stand-in for the math library's series reductions: max, min, mean and sum of the valid values
 * (missing markers, NaN and infinities are skipped).
 */
public final class TimeSeriesFunctions
{
    private TimeSeriesFunctions()
    {
    }

    public static double max(TimeSeriesContainer tsc) throws HecMathException
    {
        return stats(tsc).getMax();
    }

    public static double min(TimeSeriesContainer tsc) throws HecMathException
    {
        return stats(tsc).getMin();
    }

    public static double mean(TimeSeriesContainer tsc) throws HecMathException
    {
        return stats(tsc).getAverage();
    }

    public static double sum(TimeSeriesContainer tsc) throws HecMathException
    {
        return stats(tsc).getSum();
    }

    /** @throws HecMathException for a null series or one without any valid value */
    private static DoubleSummaryStatistics stats(TimeSeriesContainer tsc) throws HecMathException
    {
        if (tsc == null || tsc.values == null)
        {
            throw new HecMathException("No time series values");
        }
        int n = tsc.numberValues > 0 ? Math.min(tsc.numberValues, tsc.values.length) : tsc.values.length;
        DoubleSummaryStatistics s = Arrays.stream(tsc.values, 0, n).filter(RMAConst::isValidValue).summaryStatistics();
        if (s.getCount() == 0)
        {
            throw new HecMathException("Time series " + tsc.fullName + " has no valid values");
        }
        return s;
    }
}
