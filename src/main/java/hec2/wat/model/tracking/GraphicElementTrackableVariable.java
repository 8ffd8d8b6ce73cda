package hec2.wat.model.tracking;

import hec2.map.GraphicElement;

/**
 * A tracked variable that belongs to a graphic element of the map, for example the element of a
 * model alternative whose result decides a save flag.
 *
 * @see GraphicElementSaveFlagVariable
 */
public interface GraphicElementTrackableVariable
{
    /**
     * @return the graphic element the variable belongs to, or null if it cannot be found
     */
    GraphicElement getGraphicElement();

    /**
     * @param ge the graphic element the variable belongs to
     */
    void setGraphicElement(GraphicElement ge);
}
