/** Stand-in for the plugin map API's junction. */
package hec2.map.graphicElements;

import hec.map.WorldPt;

import hec2.map.GraphicElement;
import hec2.plugin.model.ModelAlternative;

/** A graphic element at one point. */
public class JunctionElement extends GraphicElement
{
    private WorldPt _point;

    public JunctionElement()
    {
    }

    public JunctionElement(String name, ModelAlternative modelAlternative, WorldPt point)
    {
        super(name, modelAlternative);
        _point = point;
    }

    public WorldPt getPoint()
    {
        return _point;
    }
}
