package hec2.wat.model.skipRules;

/**
 * Kind of a comparison rule entry. ComparisonRuleTableEntry writes the constant name both as the
 * text of its ComparisonType element (read back with valueOf) and as part of its element name
 * (name + "-Rule"), so the default name() and toString() must stay XML-name-safe.
 */
public enum ComparisonType
{
    /** A plain comparison of a left and a right hand side. */
    COMPARISON,

    /** A test of whether a model alternative was marked as skipped in this event. */
    MODEL_SKIPPED
}
