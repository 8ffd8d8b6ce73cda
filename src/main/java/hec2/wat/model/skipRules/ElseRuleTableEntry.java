package hec2.wat.model.skipRules;

import org.jdom.Element;

/**
 * Typed rule entry for the "ELSE" heading. It starts the branch of an IF block that
 * runs when no earlier comparison was true, and carries no data.
 */
public class ElseRuleTableEntry extends SkipRuleEntry
{
    /** Name of the XML element this entry writes: its heading, as SKIP and COMMENT entries do. */
    private static final String ELEMENT_NAME = "ELSE";

    public ElseRuleTableEntry()
    {
        super();
    }

    /**
     * The heading registered for this class in SkipRuleTableEntryFactory, "ELSE".
     */
    @Override
    public String getEntryType()
    {
        return SkipRuleTableEntryFactory.getTypeForRule(this);
    }

    /**
     * The entry carries no text, so this is always "".
     */
    @Override
    public String getEntryString()
    {
        return "";
    }

    /**
     * Adds an empty &lt;ELSE&gt; element to the table element.
     */
    @Override
    public boolean saveData(Element skipTableElem)
    {
        if (skipTableElem == null)
        {
            return false;
        }
        skipTableElem.addContent(new Element(ELEMENT_NAME));
        return true;
    }

    /**
     * There is nothing to read: any element that saveData wrote is accepted.
     */
    @Override
    public boolean loadData(Element entryElem)
    {
        return entryElem != null;
    }
}
