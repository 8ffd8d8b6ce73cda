/** Stand-in for the framework's registry of analysis-group node classes by model class. */
package com.rma.factories;

/**
 * The node class the framework's tree would make for each model class; the stand-in window shows
 * plain nodes.
 */
public final class AnalysisNodeFactory
{
    private AnalysisNodeFactory()
    {
    }

    public static synchronized void addObjectToNodeMapping(Class<?> objectClass, Class<?> nodeClass)
    {
        // The stand-in keeps no registry: nothing reads it.
    }
}
