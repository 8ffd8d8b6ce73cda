/** Stand-in for the framework's registry of project tree node classes by model class. */
package com.rma.factories;

import java.util.HashMap;
import java.util.Map;

/**
 * Lookups walk up the model class's superclasses.
 */
public final class ProjectNodeFactory
{
    private static final Map<Class<?>, Class<?>> s_nodeClasses = new HashMap<>();

    private ProjectNodeFactory()
    {
    }

    public static synchronized void addObjectToNodeMapping(Class<?> objectClass, Class<?> nodeClass)
    {
        s_nodeClasses.put(objectClass, nodeClass);
    }

    public static synchronized void removeObjectToNodeMapping(Class<?> objectClass)
    {
        s_nodeClasses.remove(objectClass);
    }

    /** @return the node class mapped for objectClass or its nearest mapped superclass, or null */
    public static synchronized Class<?> getNodeClass(Class<?> objectClass)
    {
        for (Class<?> c = objectClass; c != null; c = c.getSuperclass())
        {
            Class<?> node = s_nodeClasses.get(c);
            if (node != null)
            {
                return node;
            }
        }
        return null;
    }
}
