/*
 * Tests BooleanFlagComputer.computeFlag, which applies a named statistic (None, Abs, Exp or Log,
 * with null or an empty string acting as none) to a value and compares the result with a
 * threshold, and checks that TSFlagVariable raises no flag for an empty series.
 */
package hec2.wat.model.tracking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hec.io.TimeSeriesContainer;

import org.junit.Test;

public class BooleanFlagComputerTest
{
    @Test
    public void appliesTheStatisticBeforeComparing()
    {
        assertTrue(BooleanFlagComputer.computeFlag("None", -3, "<", 0));
        assertTrue(BooleanFlagComputer.computeFlag("Abs", -3, ">", 2));
        // exp(1) is about 2.718, which is greater than 2.7.
        assertTrue(BooleanFlagComputer.computeFlag("Exp", 1, ">", 2.7));
        // The natural log of e is exactly 1, so == holds.
        assertTrue(BooleanFlagComputer.computeFlag("Log", Math.E, "==", 1));
        assertTrue(BooleanFlagComputer.computeFlag(null, 5, "==", 5));
        assertTrue(BooleanFlagComputer.computeFlag("", 5, "!=", 4));
    }

    @Test
    public void comparesAgainstTheThreshold()
    {
        assertTrue(BooleanFlagComputer.computeFlag("None", 2, "<=", 2));
        assertFalse(BooleanFlagComputer.computeFlag("None", 2, "<", 2));
        assertTrue(BooleanFlagComputer.computeFlag("None", 2, ">=", 2));
        assertFalse(BooleanFlagComputer.computeFlag("None", 2, ">", 2));
        assertFalse(BooleanFlagComputer.computeFlag("None", 2, "!=", 2));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownStatisticIsRefused()
    {
        // "Max" is not among the statistics computeFlag accepts.
        BooleanFlagComputer.computeFlag("Max", 2, "<", 3);
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownComparisonIsRefused()
    {
        // Only the listed operator spellings are accepted, so "=<" is refused.
        BooleanFlagComputer.computeFlag("None", 2, "=<", 3);
    }

    /** A series whose statistic cannot be computed raises no flag. */
    @Test
    public void aSeriesWithoutValuesRaisesNoFlag()
    {
        TSFlagVariable var = new TSFlagVariable();
        var.setComparison("<");
        var.setReference(10);
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.times = new int[0];
        tsc.values = new double[0];
        // With no values there is no statistic to compare, so the flag stays false.
        var.computeFlag(tsc);
        assertFalse(var.getFlag());
    }
}
