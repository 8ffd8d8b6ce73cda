package hec2.wat.model.skipRules;

/**
 * Typed rule entry for the AND heading: a comparison that must be true as well as the
 * one before it. The comparison data is kept by ComparisonRuleTableEntry.
 */
public class AndRuleTableEntry extends ComparisonRuleTableEntry
{
    public AndRuleTableEntry()
    {
        super();
    }
}
