/** Stand-in for the map library's coordinate reference system. */
package hec.map.crs;

import java.io.Serializable;

/** Known only by its name here. */
public class CoordinateReferenceSystem implements Serializable
{
    private final String _name;

    public CoordinateReferenceSystem(String name)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    @Override
    public String toString()
    {
        return _name;
    }
}
