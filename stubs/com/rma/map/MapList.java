/** Stand-in for the framework's map list. */
package com.rma.map;

import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * The maps of a map window with its origin, zoom, window geometry and view, read from and saved
 * into a "MapList" child of a manager's XML element. Map paths inside the project folder are saved
 * relative to it.
 */
public class MapList implements Serializable
{
    private List<MapObject> _maps = new ArrayList<>();
    private WorldPt _origin;
    private double _zoom = 1.0;
    private Dimension _windowSize;
    private Point _windowLocation;
    private WorldRect _viewRect;
    private boolean _modified;
    private transient Project _project;

    public MapList()
    {
    }

    public void setProject(Project project)
    {
        _project = project;
    }

    /** A copy of the maps, in order. */
    public List getMapsList()
    {
        return new ArrayList<>(_maps);
    }

    public void setMapsList(List mapsList)
    {
        _maps = new ArrayList<>();
        if (mapsList != null)
        {
            for (Object o : mapsList)
            {
                if (o instanceof MapObject)
                {
                    _maps.add((MapObject) o);
                }
            }
        }
        _modified = true;
    }

    /** Adds the map unless it is null or already listed. */
    public void addMap(MapObject map)
    {
        if (map == null || _maps.contains(map))
        {
            return;
        }
        _maps.add(map);
        _modified = true;
    }

    /** Removes every map with this identifier; true when one was removed. */
    public boolean removeMap(MapIdentifier mapId)
    {
        boolean removed = _maps.removeIf(m -> m.getMapIdentifier() != null && m.getMapIdentifier().equals(mapId));
        if (removed)
        {
            _modified = true;
        }
        return removed;
    }

    public boolean hasMapsSet()
    {
        return !_maps.isEmpty();
    }

    /** True when the list changed since it was last read or saved. */
    public boolean isModified()
    {
        return _modified;
    }

    public WorldPt getOrigin()
    {
        return _origin;
    }

    public void setOrigin(WorldPt origin)
    {
        _origin = origin;
        _modified = true;
    }

    public double getZoom()
    {
        return _zoom;
    }

    public void setZoom(double zoom)
    {
        _zoom = zoom;
    }

    public Dimension getMapWindowSize()
    {
        return _windowSize;
    }

    public void setMapWindowSize(Dimension size)
    {
        _windowSize = size;
    }

    public Point getMapWindowLocation()
    {
        return _windowLocation;
    }

    public void setMapWindowLocation(Point location)
    {
        _windowLocation = location;
    }

    public WorldRect getViewRect()
    {
        return _viewRect;
    }

    public void setViewRect(WorldRect viewRect)
    {
        _viewRect = viewRect;
    }

    /** Reads the "MapList" child of the element; without one the list is empty. */
    public void readData(Element parent)
    {
        _maps = new ArrayList<>();
        _origin = null;
        _zoom = 1.0;
        _windowSize = null;
        _windowLocation = null;
        _viewRect = null;
        Element e = parent == null ? null : parent.getChild("MapList");
        if (e != null)
        {
            for (Object o : e.getChildren("Map"))
            {
                Element m = (Element) o;
                MapIdentifier id = new MapIdentifier(toAbsolute(m.getAttributeValue("Path")));
                id.setName(m.getAttributeValue("Name"));
                id.setIsManager(Boolean.parseBoolean(m.getAttributeValue("IsManager")));
                id.setMapShown(Boolean.parseBoolean(m.getAttributeValue("MapShown")));
                MapObject map = new MapObject(id);
                if (!_maps.contains(map))
                {
                    _maps.add(map);
                }
            }
            Element o = e.getChild("Origin");
            if (o != null)
            {
                _origin = new WorldPt(XMLUtilities.getAttributeValueAsDouble(o, "X", 0),
                    XMLUtilities.getAttributeValueAsDouble(o, "Y", 0));
            }
            Element z = e.getChild("Zoom");
            if (z != null)
            {
                _zoom = XMLUtilities.getAttributeValueAsDouble(z, "Value", 1.0);
            }
            Element s = e.getChild("WindowSize");
            if (s != null)
            {
                _windowSize = new Dimension((int) XMLUtilities.getAttributeValueAsDouble(s, "Width", 0),
                    (int) XMLUtilities.getAttributeValueAsDouble(s, "Height", 0));
            }
            Element l = e.getChild("WindowLocation");
            if (l != null)
            {
                _windowLocation = new Point((int) XMLUtilities.getAttributeValueAsDouble(l, "X", 0),
                    (int) XMLUtilities.getAttributeValueAsDouble(l, "Y", 0));
            }
            Element v = e.getChild("ViewRect");
            if (v != null)
            {
                _viewRect = new WorldRect(XMLUtilities.getAttributeValueAsDouble(v, "MinX", 0),
                    XMLUtilities.getAttributeValueAsDouble(v, "MinY", 0),
                    XMLUtilities.getAttributeValueAsDouble(v, "MaxX", 0),
                    XMLUtilities.getAttributeValueAsDouble(v, "MaxY", 0));
            }
        }
        _modified = false;
    }

    /** Adds a "MapList" child holding the maps and window state to the element. */
    public void saveData(Element parent)
    {
        if (parent == null)
        {
            return;
        }
        Element e = new Element("MapList");
        for (MapObject map : _maps)
        {
            MapIdentifier id = map.getMapIdentifier();
            if (id == null)
            {
                continue;
            }
            Element m = new Element("Map");
            if (id.getName() != null)
            {
                m.setAttribute("Name", id.getName());
            }
            if (id.getPath() != null)
            {
                m.setAttribute("Path", toRelative(id.getPath()));
            }
            m.setAttribute("IsManager", String.valueOf(id.isManager()));
            m.setAttribute("MapShown", String.valueOf(id.isMapShown()));
            e.addContent(m);
        }
        if (_origin != null)
        {
            e.addContent(new Element("Origin").setAttribute("X", String.valueOf(_origin.getX()))
                .setAttribute("Y", String.valueOf(_origin.getY())));
        }
        e.addContent(new Element("Zoom").setAttribute("Value", String.valueOf(_zoom)));
        if (_windowSize != null)
        {
            e.addContent(new Element("WindowSize").setAttribute("Width", String.valueOf(_windowSize.width))
                .setAttribute("Height", String.valueOf(_windowSize.height)));
        }
        if (_windowLocation != null)
        {
            e.addContent(new Element("WindowLocation").setAttribute("X", String.valueOf(_windowLocation.x))
                .setAttribute("Y", String.valueOf(_windowLocation.y)));
        }
        if (_viewRect != null && !_viewRect.isEmpty())
        {
            e.addContent(new Element("ViewRect").setAttribute("MinX", String.valueOf(_viewRect.getMinX()))
                .setAttribute("MinY", String.valueOf(_viewRect.getMinY()))
                .setAttribute("MaxX", String.valueOf(_viewRect.getMaxX()))
                .setAttribute("MaxY", String.valueOf(_viewRect.getMaxY())));
        }
        parent.addContent(e);
        _modified = false;
    }

    private String projectDir()
    {
        return _project == null ? null : _project.getProjectDirectory();
    }

    private String toRelative(String path)
    {
        String dir = projectDir();
        if (dir != null && path.startsWith(dir + File.separator))
        {
            return path.substring(dir.length() + 1);
        }
        return path;
    }

    private String toAbsolute(String path)
    {
        String dir = projectDir();
        if (path == null || dir == null || new File(path).isAbsolute())
        {
            return path;
        }
        return dir + File.separator + path;
    }
}
