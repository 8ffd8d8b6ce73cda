/*
 * Base for the conditions in a skip rule. Each subclass parses its text, prints it back and
 * evaluates it against a simulation to a Boolean. The static methods pick the subclass for a piece
 * of text and tell whether a parsed condition is still blank.
 */
package hec2.wat.model.skipRules;

import hec2.wat.model.FrmSimulation;

public abstract class LogicalExpression implements Cloneable
{
	public static final String SkippedHeading = "Skipped_Model ";

	public abstract void clear();

	public abstract void parse(String expressionString);

	public abstract String toString();

	public abstract Boolean evaluate(FrmSimulation frmSimulation, SkipRulesContainer skipContainer, SkipRuleTable ruleTable);

	private static boolean isSkippedModelString(String expressionString)
	{
		if (expressionString == null)
			return false;
		return expressionString.startsWith(SkippedHeading);
	}

	/**
	 * Text that begins with the heading, trailing space included, becomes a skipped-model test;
	 * everything else, null included, becomes a comparison.
	 */
	public static LogicalExpression getParsedExpression(String expressionString)
	{
		if (isSkippedModelString(expressionString))
			return new SkippedModelExpression(expressionString);
		return new ComparisonExpression(expressionString);
	}

	public static boolean isEmptyLogicalExpression(LogicalExpression newExpression)
	{
		if (!(newExpression instanceof ComparisonExpression))
			return false;

		ComparisonExpression ce = (ComparisonExpression) newExpression;
		String ceLHS = ce.getLHS();
		String ceRHS = ce.getRHS();
		if (((ceLHS == null) || (SkipRuleTableEntry.TextNotSet.equals(ceLHS)))
		 && ((ceRHS == null) || (SkipRuleTableEntry.TextNotSet.equals(ceRHS))))
			return true;

		return false;
	}
}
