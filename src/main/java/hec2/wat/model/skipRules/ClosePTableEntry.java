package hec2.wat.model.skipRules;

/**
 * Typed rule entry for the ")" heading. It closes the group that the matching
 * "(" opened, and carries no data.
 */
public class ClosePTableEntry extends ElseRuleTableEntry
{
    public ClosePTableEntry()
    {
        // ")" itself is not a legal element name.
        super("CLOSEP");
    }
}
