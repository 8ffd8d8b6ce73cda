/** Stand-in for the framework's map-list change event. */
package com.rma.map.event;

import hec.map.MapIdentifier;

import java.util.EventObject;

/** Which map was added (type 0) or removed (type 1). */
public class MapContainerEvent extends EventObject
{
    public static final int MAP_ADDED = 0;
    public static final int MAP_REMOVED = 1;

    private final MapIdentifier _mapIdentifier;
    private final int _type;

    public MapContainerEvent(Object source, MapIdentifier mapIdentifier, int type)
    {
        super(source);
        _mapIdentifier = mapIdentifier;
        _type = type;
    }

    public MapIdentifier getMapIdentifier()
    {
        return _mapIdentifier;
    }

    /** MAP_ADDED or MAP_REMOVED. */
    public int getType()
    {
        return _type;
    }
}
