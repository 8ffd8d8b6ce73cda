package hec2.wat.model.skipRules;

/**
 * Reference to a model time-series variable, written as "[location - parameter]". It reads and
 * writes the same text as ScalarVariableRef; TimeSeriesOperator matches its two parts against the
 * name and parameter of the model alternative's data locations.
 */
public class TSVariableRef extends ScalarVariableRef
{
    public TSVariableRef()
    {
        super();
    }

    public TSVariableRef(String variableName, String parameter)
    {
        super(variableName, parameter);
    }

    public TSVariableRef(String parseString)
    {
        super(parseString);
    }
}
