package hec2.wat.model.skipRules;

/**
 * Typed rule entry for the IF heading: the comparison that opens an IF block and
 * decides whether the block's rows run. The comparison data is kept by
 * ComparisonRuleTableEntry.
 */
public class IfRuleTableEntry extends ComparisonRuleTableEntry
{
    public IfRuleTableEntry()
    {
        super();
    }
}
