/** Stand-in for the framework's map container. */
package com.rma.map;

import com.rma.map.event.MapContainerListener;

import hec.map.MapIdentifier;
import hec.map.MapObject;

import java.util.List;

/** Something that keeps a list of maps and tells listeners of changes. */
public interface MapContainer
{
    List getMapsList();

    void setMapsList(List mapsList);

    void addMap(MapObject map);

    void removeMap(MapIdentifier mapId);

    boolean hasMapsSet();

    void addMapContainerListener(MapContainerListener listener);

    void removeMapContainerListener(MapContainerListener listener);
}
