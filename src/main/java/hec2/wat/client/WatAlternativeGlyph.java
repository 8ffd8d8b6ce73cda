package hec2.wat.client;

import hec.map.MapGlyph;
import hec.map.MapObjectInterface;

/**
 * The glyph that draws a condition's schematic on a map, covering the schematic's extent.
 */
public class WatAlternativeGlyph extends MapGlyph
{
    public WatAlternativeGlyph(MapObjectInterface schematic)
    {
        setBounds(schematic == null ? null : schematic.getExtent());
    }
}
