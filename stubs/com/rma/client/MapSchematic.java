/** Stand-in for the framework's map window. */
package com.rma.client;

import com.rma.model.AnalysisItem;

import hec.map.MapGlyph;

import java.util.ArrayList;
import java.util.List;

/**
 * Its map panel (the glyphs drawn) and its analysis group (the items compared on the map). This
 * stand-in's browser opens no map window.
 */
public class MapSchematic
{
    private final MapPanel _mapPanel = new MapPanel();
    private final AnalysisGroup _analysisGroup = new AnalysisGroup();

    public MapPanel getMapPanel()
    {
        return _mapPanel;
    }

    public AnalysisGroup getAnalysisGroup()
    {
        return _analysisGroup;
    }

    /** The glyphs shown in a map window; this stand-in draws none. */
    public static class MapPanel
    {
        /** The first glyph that is of the named class or a subclass of it, or null. */
        public MapGlyph findGlyphOfClass(String className)
        {
            return null;
        }
    }

    /** The analysis items of a map window, in order. */
    public static class AnalysisGroup
    {
        private final List<AnalysisItem> _items = new ArrayList<>();

        /** The live list of items. */
        public List<AnalysisItem> getAnalysisItems()
        {
            return _items;
        }
    }
}
