package hec2.wat.model.skipRules;

/**
 * Base of the scalar expressions that are parsed from and written back to text, the numeric
 * sibling of LogicalExpression. Subclasses write their text with toString().
 */
public abstract class ScalarExpression implements Cloneable
{
    /**
     * Resets the expression to its default value.
     */
    public abstract void clear();

    /**
     * Replaces the expression with the one written in the text.
     */
    public abstract void parse(String txt);
}
