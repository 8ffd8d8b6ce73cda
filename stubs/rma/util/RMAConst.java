package rma.util;

/** Stand-in for the framework's numeric constants: the missing-value test for data values. */
public final class RMAConst
{
    /** Marker for a missing value (-Float.MAX_VALUE, as DSS stores it). */
    public static final double UNDEF_DOUBLE = -Float.MAX_VALUE;

    private RMAConst()
    {
    }

    /** @return false for NaN, the infinities and the missing marker -Float.MAX_VALUE */
    public static boolean isValidValue(double value)
    {
        return !Double.isNaN(value) && !Double.isInfinite(value) && value != UNDEF_DOUBLE;
    }
}
