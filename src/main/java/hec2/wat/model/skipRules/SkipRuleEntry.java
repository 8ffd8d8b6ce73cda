package hec2.wat.model.skipRules;

import org.jdom.Element;

/**
 * Base class for the typed rule entries created by SkipRuleTableEntryFactory.
 */
public abstract class SkipRuleEntry implements Cloneable
{
	public static final String NOT_SET = "( [Not Set] )";

	public SkipRuleEntry()
	{
	}

	public abstract String getEntryType();

	public abstract String getEntryString();

	/**
	 * The copy is shallow, so a subclass's mutable fields, such as lists, are shared with the
	 * clone unless the subclass copies them, as SkipTableEntry does with its list.
	 */
	public SkipRuleEntry clone()
	{
		SkipRuleEntry result = null;

		try
		{
			result = (SkipRuleEntry) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}

		return result;
	}

	public abstract boolean saveData(Element skipTableElem);

	public abstract boolean loadData(Element skipTableElem);
}
