/*
 * Stands for the '+' token in an expression: it prints as "+", has no parentheses and keeps no
 * state, so parse has nothing to read.
 */
package hec2.wat.model.skipRules;

public class PlusOperator extends AbstractExpressionOperator
{
	public String toString()
	{
		return "+";
	}

	public boolean hasOpeningParen()
	{
		return false;
	}

	public boolean hasClosingParen()
	{
		return false;
	}

	public void parse(String expressionString)
	{
		// do nothing
	}

	public static boolean isPlusExpression(String expressionString)
	{
		if (expressionString == null)
			return false;
		return expressionString.startsWith("+");
	}

}
