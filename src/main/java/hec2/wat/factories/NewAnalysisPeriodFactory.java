package hec2.wat.factories;

/**
 * The "new analysis period" entry of the window's list of new-object factories; WatProject
 * registers it with NewObjectFactoryList.
 */
public class NewAnalysisPeriodFactory
{
    public NewAnalysisPeriodFactory()
    {
    }
}
