/** Stand-in for the framework's list of "new object" factories. */
package com.rma.factories;

import java.util.ArrayList;
import java.util.List;

/**
 * The factories the window offers for creating new objects, in order of registration.
 */
public final class NewObjectFactoryList
{
    private static final List<Object> s_factories = new ArrayList<>();

    private NewObjectFactoryList()
    {
    }

    public static synchronized void addNewObjectFactory(Object factory)
    {
        if (factory != null)
        {
            s_factories.add(factory);
        }
    }
}
