/** Stand-in for the framework's listener to changes of a map container's map list. */
package com.rma.map.event;

import java.util.EventListener;

/** The framework's listener to changes of a map container's map list. */
public interface MapContainerListener extends EventListener
{
    void mapListChanged(MapContainerEvent event);
}
