package hec2.wat.model.skipRules;

/**
 * Kind of a TimeSeriesOperator operand.
 */
public enum TimeSeriesType
{
    /** A record of a DSS file, written as "filename|/A/B/C/D/E/F/". */
    FILE_TIME_SERIES,

    /**
     * A model alternative's output, written as "program:name[location - parameter]" and read from
     * the current life-cycle DSS file.
     */
    MODEL_TIME_SERIES
}
