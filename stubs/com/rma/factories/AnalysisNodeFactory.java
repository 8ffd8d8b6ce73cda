/** Stand-in for the framework's registry of analysis-group node classes by model class. */
package com.rma.factories;

import java.util.HashMap;
import java.util.Map;

/**
 * The node class the framework's tree would make for each model class; the stand-in window shows
 * plain nodes.
 */
public final class AnalysisNodeFactory
{
    private static final Map<Class<?>, Class<?>> s_nodeClasses = new HashMap<>();

    private AnalysisNodeFactory()
    {
    }

    public static synchronized void addObjectToNodeMapping(Class<?> objectClass, Class<?> nodeClass)
    {
        s_nodeClasses.put(objectClass, nodeClass);
    }
}
