/** Stand-in for the framework's registry of project tree node classes by model class. */
package com.rma.factories;

/**
 * The node class the framework's tree would make for each model class; the stand-in window shows
 * plain nodes.
 */
public final class ProjectNodeFactory
{
    private ProjectNodeFactory()
    {
    }

    public static synchronized void addObjectToNodeMapping(Class<?> objectClass, Class<?> nodeClass)
    {
        // The stand-in keeps no registry: nothing reads it.
    }

    public static synchronized void removeObjectToNodeMapping(Class<?> objectClass)
    {
        // The stand-in keeps no registry: nothing reads it.
    }
}
