/** Stand-in for the map library's interface of an object that can be drawn on a map. */
package hec.map;

import hec.map.crs.CoordinateReferenceSystem;

/** The map library's interface of an object that can be drawn on a map. */
public interface MapObjectInterface
{
    /** The area the object covers. */
    WorldRect getExtent();

    /** The reference system of the object's coordinates, or null when unknown. */
    CoordinateReferenceSystem getCoordinateReferenceSystem();
}
