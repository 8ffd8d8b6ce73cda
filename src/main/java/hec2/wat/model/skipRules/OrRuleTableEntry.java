package hec2.wat.model.skipRules;

/**
 * Typed rule entry for the OR heading: a comparison that may be true instead of the
 * one before it. The comparison data is kept by ComparisonRuleTableEntry.
 */
public class OrRuleTableEntry extends ComparisonRuleTableEntry
{
    public OrRuleTableEntry()
    {
        super();
    }
}
