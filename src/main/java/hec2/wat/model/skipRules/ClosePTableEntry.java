package hec2.wat.model.skipRules;

import org.jdom.Element;

/**
 * Typed rule entry for the ")" heading. It closes the group that the matching
 * "(" opened, and carries no data.
 */
public class ClosePTableEntry extends SkipRuleEntry
{
    /** Name of the XML element this entry writes; ")" itself is not a legal element name. */
    private static final String ELEMENT_NAME = "CLOSEP";

    public ClosePTableEntry()
    {
        super();
    }

    /**
     * The heading registered for this class in SkipRuleTableEntryFactory, ")".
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
     * Adds an empty &lt;CLOSEP&gt; element to the table element.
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
