/** Stand-in for the framework's tree: holds the root element of a dependency graph. */
package com.rma.util;

/**
 * A tree known by its root element. The root is any object (for example a node that holds its
 * own children); T is the type of the values held in the nodes.
 */
public class Tree<T>
{
    private Object _rootElement;

    public void setRootElement(Object rootElement)
    {
        _rootElement = rootElement;
    }

    public Object getRootElement()
    {
        return _rootElement;
    }
}
