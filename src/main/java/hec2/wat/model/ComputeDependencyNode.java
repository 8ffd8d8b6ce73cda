/*
 * A node of a directed graph built from shared node objects: each node holds one value and a list
 * of the nodes that depend on it, added by callers one at a time.
 */
package hec2.wat.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the model dependency graph: a value and the nodes that depend on it.
 */
public class ComputeDependencyNode<T>
{
    private final T _value;

    private final List<ComputeDependencyNode<T>> _children = new ArrayList<ComputeDependencyNode<T>>();

    public ComputeDependencyNode(T value)
    {
        _value = value;
    }

    public T getValue()
    {
        return _value;
    }

    public List<ComputeDependencyNode<T>> getChildren()
    {
        // Returns a copy, so callers changing the list leave this node's children as they are.
        return new ArrayList<ComputeDependencyNode<T>>(_children);
    }

    public boolean containsChild(ComputeDependencyNode<T> node)
    {
        // Uses equals, which this class does not override, so it matches the same node object
        // only.
        return _children.contains(node);
    }

    public void addChild(ComputeDependencyNode<T> node)
    {
        // Adds without checking for duplicates; callers can use containsChild first.
        _children.add(node);
    }

    @Override
    public String toString()
    {
        return String.valueOf(_value);
    }
}
