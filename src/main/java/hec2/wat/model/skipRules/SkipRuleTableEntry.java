/*
 * Holds one row of a skip-rule table as a heading keyword and its text, and writes both to XML
 * attributes and reads them back. The heading decides whether the text counts at all, so the
 * setters and getters check it each time.
 */
package hec2.wat.model.skipRules;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

public class SkipRuleTableEntry implements Cloneable
{
	public static final String RuleIF = "IF";
	public static final String RuleEND = "END";
	public static final String RuleELSEIF = "ELSEIF";
	public static final String RuleELSE = "ELSE";
	public static final String RuleSKIP = "SKIP";
	public static final String RuleAND = "AND";
	public static final String RuleOR = "OR";
	public static final String RuleOPENP = "(";
	public static final String RuleCLOSEP = ")";
	public static final String RuleCOMMENT = "COMMENT";
	private static final List<String> RULE_HEADINGS = Arrays.asList(
		RuleIF,
		RuleEND,
		RuleELSEIF,
		RuleELSE,
		RuleSKIP,
		RuleAND,
		RuleOR,
		RuleOPENP,
		RuleCLOSEP,
		RuleCOMMENT);

	public static final String TextNotSet = "** Not Set **";

	private String heading = RuleCOMMENT;
	private String text = TextNotSet;

	public SkipRuleTableEntry()
	{
	}

	public SkipRuleTableEntry(String heading)
	{
		setHeading(heading);
	}

	public SkipRuleTableEntry(String heading, String text)
	{
		setHeading(heading);
		setText(text);
	}

	public void setHeading(String newHeading)
    {
		// Stores the list's own string for a known heading. An unknown heading or null falls back
		// to COMMENT, which the recursive call always finds.
		int rulePos = RULE_HEADINGS.indexOf(newHeading);
		if (rulePos >= 0)
			heading = RULE_HEADINGS.get(rulePos);
		else
			setHeading(RuleCOMMENT);
    }

	public String getHeading()
    {
    	return heading;
    }

	/**
	 * Rows headed ELSE, ")" or END carry no text; every other heading does.
	 */
	public boolean hasText()
	{
		String curHead = getHeading();
		return !RuleELSE.equals(curHead) &&
				!RuleCLOSEP.equals(curHead) &&
				!RuleEND.equals(curHead);
	}

	public void setText(String newText)
    {
		// Text given to a row without text is dropped, which is why the constructors set the
		// heading before the text.
		if (hasText())
			text = newText;
    }

	public String getText()
    {
		if (hasText())
			return text;
		return "";
    }

	public boolean containsText(String textString)
	{
		return (getText().indexOf(textString) >= 0);
	}
	
	public String toString()
	{
		// "IF" with "x > 5" prints "IF:x > 5", and an ELSE row prints "ELSE:". A null text, as
		// loadData leaves when the Text attribute is absent, prints the heading alone.
		return getHeading() + ((getText() == null) ? "" : (":" + getText()));
	}

	public SkipRuleTableEntry clone()
	{
		SkipRuleTableEntry result = null;

		try
		{
			result = (SkipRuleTableEntry) super.clone();
			result.setHeading(getHeading());
			result.setText(getText());
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}

		return result;
	}

	public boolean saveData(Element skipRuleTableEntryElem)
	{
		skipRuleTableEntryElem.setAttribute("Heading", getHeading());
		if (hasText())
			skipRuleTableEntryElem.setAttribute("Text", (getText() == null) ? "" : getText());
		return true;
	}

	public boolean loadData(Element skipRuleTableEntryElem)
	{
		// The heading is read first so that setText knows whether this row keeps text.
		setHeading(skipRuleTableEntryElem.getAttributeValue("Heading"));
		setText(skipRuleTableEntryElem.getAttributeValue("Text"));
		return true;
	}
}
