package hec2.wat.factories;

/**
 * The "new alternative" entry of the window's list of new-object factories; WatProject
 * registers it with NewObjectFactoryList.
 */
public class NewAlternativeFactory
{
    public NewAlternativeFactory()
    {
    }
}
