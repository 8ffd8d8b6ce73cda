package hec2.wat.client;

import hec.map.MapGlyph;
import hec.map.MapObjectInterface;

/**
 * The glyph that draws a model alternative or a simulation on a map; it covers its map object's
 * extent and hands the object back to whoever finds the glyph on the map.
 */
public class SimulationMapGlyph extends MapGlyph
{
    private final MapObjectInterface _map;

    public SimulationMapGlyph(MapObjectInterface map)
    {
        _map = map;
        setBounds(map == null ? null : map.getExtent());
    }

    /**
     * @return the object the glyph draws
     */
    public MapObjectInterface getMap()
    {
        return _map;
    }
}
