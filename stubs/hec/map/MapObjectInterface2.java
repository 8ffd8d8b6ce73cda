/** Stand-in for the map library's second map-object interface, which adds the object's map tools. */
package hec.map;

/** The map library's second map-object interface, which adds the object's map tools. */
public interface MapObjectInterface2 extends MapObjectInterface
{
    /** The tools the map offers for this object; none unless the object says otherwise. */
    default MapToolSet getMapTools()
    {
        return null;
    }
}
