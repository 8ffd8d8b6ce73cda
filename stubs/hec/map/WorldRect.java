/** Stand-in for the map library's world rectangle. */
package hec.map;

import java.io.Serializable;

/** Starts empty and grows to take in points and other rectangles. */
public class WorldRect implements Serializable
{
    private boolean _empty = true;
    private double _minX;
    private double _minY;
    private double _maxX;
    private double _maxY;

    /** An empty rectangle. */
    public WorldRect()
    {
    }

    public WorldRect(double minX, double minY, double maxX, double maxY)
    {
        _minX = Math.min(minX, maxX);
        _minY = Math.min(minY, maxY);
        _maxX = Math.max(minX, maxX);
        _maxY = Math.max(minY, maxY);
        _empty = false;
    }

    /** Grows to take in the point; null is ignored. */
    public void grow(WorldPt pt)
    {
        if (pt == null)
        {
            return;
        }
        include(pt.getX(), pt.getY(), pt.getX(), pt.getY());
    }

    /** Grows to take in the rectangle; null and empty rectangles are ignored. */
    public void grow(WorldRect r)
    {
        if (r == null || r._empty)
        {
            return;
        }
        include(r._minX, r._minY, r._maxX, r._maxY);
    }

    private void include(double minX, double minY, double maxX, double maxY)
    {
        if (_empty)
        {
            _minX = minX;
            _minY = minY;
            _maxX = maxX;
            _maxY = maxY;
            _empty = false;
            return;
        }
        _minX = Math.min(_minX, minX);
        _minY = Math.min(_minY, minY);
        _maxX = Math.max(_maxX, maxX);
        _maxY = Math.max(_maxY, maxY);
    }

    public boolean isEmpty()
    {
        return _empty;
    }

    public double getMinX()
    {
        return _minX;
    }

    public double getMinY()
    {
        return _minY;
    }

    public double getMaxX()
    {
        return _maxX;
    }

    public double getMaxY()
    {
        return _maxY;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof WorldRect))
        {
            return false;
        }
        WorldRect r = (WorldRect) o;
        if (_empty || r._empty)
        {
            return _empty == r._empty;
        }
        return _minX == r._minX && _minY == r._minY && _maxX == r._maxX && _maxY == r._maxY;
    }

    @Override
    public int hashCode()
    {
        if (_empty)
        {
            return 0;
        }
        return java.util.Objects.hash(_minX, _minY, _maxX, _maxY);
    }

    @Override
    public String toString()
    {
        return _empty ? "WorldRect[empty]" : "WorldRect[" + _minX + ", " + _minY + " - " + _maxX + ", " + _maxY + "]";
    }
}
