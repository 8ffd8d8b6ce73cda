package hec2.wat.factories;

/**
 * The "new schematic" entry of the window's list of new-object factories; WatProject registers
 * it with NewObjectFactoryList.
 */
public class NewSchematicFactory
{
    public NewSchematicFactory()
    {
    }
}
