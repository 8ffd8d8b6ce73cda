package hec2.wat.model.skipRules;

/**
 * Typed rule entry for the ELSEIF heading: a further branch of an IF block, whose
 * comparison is tried only when the earlier ones were false. The comparison data is
 * kept by ComparisonRuleTableEntry.
 */
public class ElseIfRuleTableEntry extends ComparisonRuleTableEntry
{
    public ElseIfRuleTableEntry()
    {
        super();
    }
}
