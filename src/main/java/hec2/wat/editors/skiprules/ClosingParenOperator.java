package hec2.wat.editors.skiprules;

import hec2.wat.model.skipRules.AbstractExpressionOperator;

/**
 * The ")" token of a parsed skip-rule expression. It closes the function, lookup or time-window
 * token before it; in ExpressionTable.evaluate, which reads right to left, it opens a new operand
 * frame. Its text is always ")".
 */
public class ClosingParenOperator extends AbstractExpressionOperator
{
    public ClosingParenOperator()
    {
        super();
    }

    /**
     * True when the text starts with ")", even if more tokens follow it. Null text gives false.
     */
    public static boolean isCloseParen(String txt)
    {
        if (txt == null)
        {
            return false;
        }
        return txt.startsWith(AbstractExpressionOperator.ClosePText);
    }

    @Override
    public boolean hasOpeningParen()
    {
        return false;
    }

    @Override
    public boolean hasClosingParen()
    {
        return true;
    }

    /**
     * The token has no content, so there is nothing to parse.
     */
    @Override
    public void parse(String txt)
    {
        // nothing to do
    }

    @Override
    public String toString()
    {
        return AbstractExpressionOperator.ClosePText;
    }
}
