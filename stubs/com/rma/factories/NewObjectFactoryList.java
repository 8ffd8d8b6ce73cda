/** Stand-in for the framework's list of "new object" factories. */
package com.rma.factories;

/**
 * Where the framework registers the factories its window offers for creating new objects; the
 * stand-in window offers none.
 */
public final class NewObjectFactoryList
{
    private NewObjectFactoryList()
    {
    }

    public static synchronized void addNewObjectFactory(Object factory)
    {
        // The stand-in keeps no registry: nothing reads it.
    }
}
