package hec2.wat.model.tracking;

/**
 * A variable of a model's results whose value is recorded for every event of a lifecycle by the
 * OutputTracker. The model's OutputPlugin sets the value after each compute; this base variable
 * is a scalar, and subclasses such as DssOutputVariableImpl hold a whole paired data record.
 *
 * @see OutputTracker
 * @see OutputPlugin
 */
public class OutputVariableImpl extends PairedDataVariable
{
    private static final long serialVersionUID = 4417335213596094018L;

    private static final String ELEMENT_NAME = "OutputVariable";

    public OutputVariableImpl()
    {
        super();
    }

    @Override
    public String getElementName()
    {
        return ELEMENT_NAME;
    }

    @Override
    public OutputVariableImpl clone()
    {
        return (OutputVariableImpl) super.clone();
    }

    @Override
    public OutputVariableImpl copy()
    {
        return clone();
    }
}
