/** Stand-in for the plugin map API's graphic element. */
package hec2.map;

import hec2.plugin.model.ModelAlternative;

import java.io.Serializable;

/** A named element of a model alternative's schematic. */
public class GraphicElement implements Serializable
{
    private String _name;
    private ModelAlternative _modelAlternative;

    public GraphicElement()
    {
    }

    public GraphicElement(String name, ModelAlternative modelAlternative)
    {
        _name = name;
        _modelAlternative = modelAlternative;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public ModelAlternative getModelAlternative()
    {
        return _modelAlternative;
    }

    public void setModelAlternative(ModelAlternative modelAlternative)
    {
        _modelAlternative = modelAlternative;
    }

    @Override
    public String toString()
    {
        return String.valueOf(_name);
    }
}
