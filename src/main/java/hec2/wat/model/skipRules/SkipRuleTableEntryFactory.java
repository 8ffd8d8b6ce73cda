/*
 * Maps each heading keyword to the class of skip-rule entry that implements it, and back again.
 * Saved rows can thus be rebuilt from their heading, and entries can report their heading when
 * written.
 */
package hec2.wat.model.skipRules;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SkipRuleTableEntryFactory
{
	private static Map<String, String> headingToClass = new HashMap<String, String>();
	private static Map<String, String> classToHeading = new HashMap<String, String>();
	static
	{
		headingToClass.put(SkipRuleTableEntry.RuleIF, IfRuleTableEntry.class.getName());
		headingToClass.put(SkipRuleTableEntry.RuleELSEIF, ElseIfRuleTableEntry.class.getName());
		headingToClass.put(SkipRuleTableEntry.RuleELSE, ElseRuleTableEntry.class.getName());
		headingToClass.put(SkipRuleTableEntry.RuleAND, AndRuleTableEntry.class.getName());
		headingToClass.put(SkipRuleTableEntry.RuleOR, OrRuleTableEntry.class.getName());
		headingToClass.put(SkipRuleTableEntry.RuleOPENP, OpenPTableEntry.class.getName());
		headingToClass.put(SkipRuleTableEntry.RuleCLOSEP, ClosePTableEntry.class.getName());
		headingToClass.put(SkipRuleTableEntry.RuleSKIP, SkipTableEntry.class.getName());
		headingToClass.put(SkipRuleTableEntry.RuleCOMMENT, CommentTableEntry.class.getName());

		// Builds the reverse map from the forward one; each class appears once, so no heading is
		// overwritten.
		Set<Map.Entry<String, String>> mapSet = headingToClass.entrySet();
		Iterator<Map.Entry<String, String>> mapIt = mapSet.iterator();
		while (mapIt.hasNext())
		{
			Map.Entry<String, String> me = mapIt.next();
			classToHeading.put(me.getValue(), me.getKey());
		}
	}

	public static String getTypeForRule(SkipRuleEntry ruleEntry)
	{
		if (ruleEntry == null)
			return "";

		String ruleClassName = ruleEntry.getClass().getName();
		// Matches the exact class name, so an unmapped class gives null, while a null entry gives
		// "".
		return classToHeading.get(ruleClassName);
	}

	public static SkipRuleEntry getRuleForType(String ruleType)
	{
		if (ruleType == null)
			return null;

		// END has no class here, so it yields null, as any unknown heading does.
		String ruleClassName = headingToClass.get(ruleType);
		if (ruleClassName == null)
			return null;

		SkipRuleEntry result = null;
		try
		{
			// Creates the entry through its no-argument constructor; any failure prints a stack
			// trace and returns null.
			result = (SkipRuleEntry) Class.forName(ruleClassName).newInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}
}
