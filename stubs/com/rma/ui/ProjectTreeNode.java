/** Stand-in for the framework's project tree node. */
package com.rma.ui;

import com.rma.model.Project;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Either the root node of a project (label = the project's name) or a container node of the
 * managers of some types, which the browser window fills with one child per manager.
 */
public class ProjectTreeNode extends DefaultMutableTreeNode
{
    private final Project _project;
    private final String _label;
    private final Class<?>[] _managerTypes;
    private boolean _addToProjectTree = true;

    /** The root node of the project; added under {@code parent} when that is given. */
    public ProjectTreeNode(Project project, ProjectTreeNode parent)
    {
        super(project);
        _project = project;
        _label = null;
        _managerTypes = new Class<?>[0];
        if (parent != null)
        {
            parent.add(this);
        }
    }

    /** A container of the managers of the given types. */
    public ProjectTreeNode(String label, Class<?>... managerTypes)
    {
        super(label);
        _project = null;
        _label = label;
        _managerTypes = managerTypes == null ? new Class<?>[0] : managerTypes.clone();
    }

    /** The project of a root node; null for a container. */
    public Project getProject()
    {
        return _project;
    }

    /** The manager types this container shows (a copy; empty for a root node). */
    public Class<?>[] getManagerTypes()
    {
        return _managerTypes.clone();
    }

    public void setAddToProjectTree(boolean add)
    {
        _addToProjectTree = add;
    }

    public boolean isAddToProjectTree()
    {
        return _addToProjectTree;
    }

    @Override
    public String toString()
    {
        if (_project != null)
        {
            return _project.getName();
        }
        return _label;
    }
}
