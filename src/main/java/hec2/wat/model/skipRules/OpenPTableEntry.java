package hec2.wat.model.skipRules;

/**
 * Typed rule entry for the "(" heading. It opens a group of comparisons that
 * is evaluated before the AND or OR around it, and carries no data.
 */
public class OpenPTableEntry extends ElseRuleTableEntry
{
    public OpenPTableEntry()
    {
        // "(" itself is not a legal element name.
        super("OPENP");
    }
}
