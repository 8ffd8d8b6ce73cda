package hec2.wat.model.skipRules;

/**
 * Kind of a ScalarOperator operand.
 */
public enum OperatorScalarType
{
    /** A number written in the expression. */
    CONSTANT,

    /** A model variable written as "program:name[variable - parameter]". */
    VARIABLE_FROM_MODEL
}
