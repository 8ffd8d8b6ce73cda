package hec2.wat.model.skipRules;

import org.jdom.Element;

/**
 * Typed rule entry for the "ELSE" heading. It starts the branch of an IF block that
 * runs when no earlier comparison was true, and carries no data. The "(" and ")" entries carry
 * none either, and share this code with their own element names.
 */
public class ElseRuleTableEntry extends SkipRuleEntry
{
    /** Name of the XML element this entry writes: its heading, as SKIP and COMMENT entries do. */
    private final String _elementName;

    public ElseRuleTableEntry()
    {
        this("ELSE");
    }

    /**
     * @param elementName the name of the XML element the entry writes
     */
    protected ElseRuleTableEntry(String elementName)
    {
        _elementName = elementName;
    }

    /**
     * The heading registered for the entry's class in SkipRuleTableEntryFactory, "ELSE" here.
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
     * Adds an empty element, &lt;ELSE&gt; here, to the table element.
     */
    @Override
    public boolean saveData(Element skipTableElem)
    {
        if (skipTableElem == null)
        {
            return false;
        }
        skipTableElem.addContent(new Element(_elementName));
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
