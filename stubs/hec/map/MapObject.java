/** Stand-in for the map library's map entry in a map list. */
package hec.map;

import java.io.Serializable;

/** A map known by its identifier. */
public class MapObject implements Serializable
{
    private MapIdentifier _mapIdentifier;

    public MapObject(MapIdentifier mapIdentifier)
    {
        _mapIdentifier = mapIdentifier;
    }

    public MapIdentifier getMapIdentifier()
    {
        return _mapIdentifier;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof MapObject && java.util.Objects.equals(_mapIdentifier, ((MapObject) o)._mapIdentifier);
    }

    @Override
    public int hashCode()
    {
        return java.util.Objects.hashCode(_mapIdentifier);
    }

    @Override
    public String toString()
    {
        return String.valueOf(_mapIdentifier);
    }
}
