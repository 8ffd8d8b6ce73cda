/** Stand-in for the map library's glyph factory. */
package hec.map;

import java.util.HashMap;
import java.util.Map;

/** Maps a model class name to the glyph class that draws it. */
public final class MapGlyphFactory
{
    private static final Map<String, String> _mappings = new HashMap<>();

    private MapGlyphFactory()
    {
    }

    public static synchronized void addMapping(String modelClassName, String glyphClassName)
    {
        _mappings.put(modelClassName, glyphClassName);
    }

    /** The glyph class name registered for the model class name, or null. */
    public static synchronized String getMapping(String modelClassName)
    {
        return _mappings.get(modelClassName);
    }
}
