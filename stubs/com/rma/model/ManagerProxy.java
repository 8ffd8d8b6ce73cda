/** Stand-in for the framework's manager proxy. */
package com.rma.model;

import com.rma.io.RmaFile;

/**
 * A project's entry for one manager (class name, name, file); loadManager() creates and reads the
 * manager on first use and keeps it.
 */
public class ManagerProxy
{
    private final Project _project;
    private final String _className;
    private final String _name;
    private final RmaFile _file;
    private AbstractManager _manager;
    private Class<?> _managerClass;

    /** An entry for a manager not yet loaded. */
    public ManagerProxy(Project project, String className, String name, RmaFile file)
    {
        _project = project;
        _className = className;
        _name = name;
        _file = file;
    }

    /** An entry for a manager already in memory. */
    public ManagerProxy(Project project, AbstractManager manager)
    {
        this(project, manager.getClass().getName(), manager.getName(), manager.getFile());
        _manager = manager;
        _managerClass = manager.getClass();
    }

    public String getClassName()
    {
        return _className;
    }

    /** @return the loaded manager's current name, else the listed one */
    public String getName()
    {
        return _manager != null ? _manager.getName() : _name;
    }

    public RmaFile getFile()
    {
        return _manager != null ? _manager.getFile() : _file;
    }

    /** @return the manager class, or null when it cannot be found */
    public Class<?> getManagerClass()
    {
        if (_managerClass == null)
        {
            try
            {
                _managerClass = Class.forName(_className);
            }
            catch (ClassNotFoundException | LinkageError e)
            {
                try
                {
                    _managerClass = Class.forName(_className, true,
                        Thread.currentThread().getContextClassLoader());
                }
                catch (ClassNotFoundException | LinkageError e2)
                {
                    return null;
                }
            }
        }
        return _managerClass;
    }

    /** @return the manager if loaded, without loading it */
    public AbstractManager getManager()
    {
        return _manager;
    }

    /**
     * Creates the manager by its no-argument constructor, sets name, file and project, reads its
     * file and keeps it. Returns the kept manager on later calls, null when it cannot be created.
     */
    public Object loadManager()
    {
        if (_manager != null)
        {
            return _manager;
        }
        Class<?> type = getManagerClass();
        if (type == null)
        {
            _project.addMessage("Manager class " + _className + " not found for " + _name);
            return null;
        }
        AbstractManager manager;
        try
        {
            manager = (AbstractManager) type.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException | RuntimeException e)
        {
            _project.addMessage("Failed to create " + _className + " " + _name + ": " + e);
            return null;
        }
        manager.setIgnoreModifiedEvents(true);
        manager.setName(_name);
        manager.setFile(_file);
        manager.setProject(_project);
        manager.setIgnoreModifiedEvents(false);
        _manager = manager;
        if (!manager.readData())
        {
            _project.addMessage("Failed to read " + _className + " " + _name
                + (_file == null ? "" : " from " + _file.getPath()));
        }
        return _manager;
    }

    /** A pinned manager stays loaded; the project never unloads managers, so this does nothing. */
    public void setPinned(boolean pinned)
    {
        // The stand-in keeps no pinned mark: nothing reads it.
    }
}
