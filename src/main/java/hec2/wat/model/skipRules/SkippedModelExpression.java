package hec2.wat.model.skipRules;

import hec2.wat.model.FrmSimulation;

/**
 * Condition that is true when a model alternative has already been marked as skipped in this
 * event. Its text is LogicalExpression.SkippedHeading followed by the model reference, e.g.
 * "Skipped_Model hms:Base".
 */
public class SkippedModelExpression extends LogicalExpression
{
    private ModelAltRef _modelAltRef = new ModelAltRef();

    public SkippedModelExpression(String expressionString)
    {
        super();
        parse(expressionString);
    }

    /**
     * Leaves an empty reference, which evaluate reports as an error.
     */
    @Override
    public void clear()
    {
        _modelAltRef = new ModelAltRef();
        _modelAltRef.clear();
    }

    /**
     * The heading is optional here; the rest of the text is read as "program:name" (surrounding
     * spaces are ignored).
     */
    @Override
    public void parse(String expressionString)
    {
        clear();
        if (expressionString == null)
        {
            return;
        }

        String refText = expressionString;
        if (refText.startsWith(SkippedHeading))
        {
            refText = refText.substring(SkippedHeading.length());
        }
        _modelAltRef.parse(refText);
    }

    /**
     * Starts with SkippedHeading, so that getParsedExpression(toString()) gives this kind again.
     */
    @Override
    public String toString()
    {
        return SkippedHeading + _modelAltRef.toString();
    }

    /**
     * Returns whether the container's skipped list for this event holds the model. A reference
     * without program or name queues an error and returns null.
     */
    @Override
    public Boolean evaluate(FrmSimulation frmSimulation, SkipRulesContainer skipContainer, SkipRuleTable ruleTable)
    {
        String program = _modelAltRef.getModelAltProgram();
        String name = _modelAltRef.getModelAltName();
        if (program == null || program.isEmpty() || name == null || name.isEmpty())
        {
            skipContainer.addComputeErrorMessage("Skipped model expression error: no model alternative in \""
                + toString() + "\"");
            return null;
        }
        return Boolean.valueOf(skipContainer.isSkippedModel(_modelAltRef));
    }
}
