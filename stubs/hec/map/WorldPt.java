/** Stand-in for the map library's world coordinate point. */
package hec.map;

import java.io.Serializable;

/** An x, y pair in map units. */
public class WorldPt implements Serializable
{
    private double _x;
    private double _y;

    public WorldPt()
    {
    }

    public WorldPt(double x, double y)
    {
        _x = x;
        _y = y;
    }

    public double getX()
    {
        return _x;
    }

    public double getY()
    {
        return _y;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof WorldPt))
        {
            return false;
        }
        WorldPt p = (WorldPt) o;
        return Double.compare(_x, p._x) == 0 && Double.compare(_y, p._y) == 0;
    }

    @Override
    public int hashCode()
    {
        return Double.hashCode(_x) * 31 + Double.hashCode(_y);
    }

    @Override
    public String toString()
    {
        return "(" + _x + ", " + _y + ")";
    }
}
