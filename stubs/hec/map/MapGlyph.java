/** Stand-in for the map library's glyph. */
package hec.map;

/** A thing drawn on a map panel, with its bounds in world units. */
public class MapGlyph
{
    private WorldRect _bounds = new WorldRect();

    public WorldRect getBounds()
    {
        return _bounds;
    }

    public void setBounds(WorldRect bounds)
    {
        _bounds = bounds != null ? bounds : new WorldRect();
    }
}
