/** Stand-in for the framework's manager base. */
package com.rma.model;

import com.rma.io.RmaFile;

import hec.lang.NamedType;

import java.util.ArrayList;
import java.util.List;

/**
 * A named object kept by a Project in its own file. Subclasses need a no-argument constructor,
 * since a ManagerProxy creates them by reflection.
 */
public abstract class AbstractManager extends NamedType
{
    private static final long serialVersionUID = 1L;

    private RmaFile _file;
    private transient Project _project;

    public AbstractManager()
    {
    }

    public RmaFile getFile()
    {
        return _file;
    }

    public void setFile(RmaFile file)
    {
        _file = file;
    }

    public Project getProject()
    {
        return _project;
    }

    public void setProject(Project project)
    {
        _project = project;
    }

    /** Reads this manager from its file; the base has nothing to read. */
    public boolean readData()
    {
        return true;
    }

    /**
     * Writes this manager to file. The base has no data of its own to write (managers kept only in
     * memory, like the model alternative manager, do not override it) and succeeds.
     */
    public boolean saveData(RmaFile file)
    {
        return true;
    }

    public boolean saveData()
    {
        return saveData(getFile());
    }

    /** Called just before the manager is deleted; the base does nothing. */
    public void deleting()
    {
    }

    /** @return the managers this one needs (never null) */
    public List getDependentManagers()
    {
        return new ArrayList();
    }

    /** @return true for managers that live only in memory and are not listed in the project file */
    public boolean isTransitory()
    {
        return false;
    }

    public String getManagerType()
    {
        return getClass().getSimpleName();
    }

    /** Reports the result of a save through addMessage. */
    public void managerSavedMessage(boolean saved)
    {
        String where = _file == null ? "" : " to " + _file.getPath();
        addMessage((saved ? "Saved " : "Failed to save ") + getManagerType() + " " + getName() + where);
    }

    /** Passes the message to the project, or prints it when there is none. */
    public void addMessage(String message)
    {
        if (_project != null)
        {
            _project.addMessage(message);
        }
        else
        {
            System.out.println(message);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
