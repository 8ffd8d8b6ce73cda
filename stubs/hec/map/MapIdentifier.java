/** Stand-in for the map library's map identifier. */
package hec.map;

import java.io.Serializable;
import java.util.Objects;

/**
 * Names one map (a file path, or a manager shown as a map) with its display name and whether it is
 * a manager and is shown.
 */
public class MapIdentifier implements Serializable
{
    private String _name;
    private String _path;
    private boolean _isManager;
    private boolean _mapShown;

    public MapIdentifier()
    {
    }

    public MapIdentifier(String path)
    {
        _path = path;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getPath()
    {
        return _path;
    }

    public boolean isManager()
    {
        return _isManager;
    }

    public void setIsManager(boolean isManager)
    {
        _isManager = isManager;
    }

    public boolean isMapShown()
    {
        return _mapShown;
    }

    public void setMapShown(boolean shown)
    {
        _mapShown = shown;
    }

    /** Two identifiers name the same map when path and name agree. */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof MapIdentifier))
        {
            return false;
        }
        MapIdentifier m = (MapIdentifier) o;
        return Objects.equals(_path, m._path) && Objects.equals(_name, m._name);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(_path, _name);
    }

    @Override
    public String toString()
    {
        return _name != null ? _name : String.valueOf(_path);
    }
}
