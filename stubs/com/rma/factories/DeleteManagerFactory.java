/** Stand-in for the framework's manager deletion. */
package com.rma.factories;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Project;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the delete command mapped for the manager's class (or a superclass), else removes the
 * manager from its project and deletes its file.
 */
public final class DeleteManagerFactory
{
    private static final Map<Class<?>, String> s_commands = new HashMap<>();

    private DeleteManagerFactory()
    {
    }

    /** Maps a manager class to a command class with a one-argument (manager) constructor and doCommand(). */
    public static synchronized void addMapping(Class<?> managerClass, String commandClassName)
    {
        s_commands.put(managerClass, commandClassName);
    }

    /** @return the command class name mapped for the class or its nearest mapped superclass, or null */
    public static synchronized String getCommandClassName(Class<?> managerClass)
    {
        for (Class<?> c = managerClass; c != null; c = c.getSuperclass())
        {
            String name = s_commands.get(c);
            if (name != null)
            {
                return name;
            }
        }
        return null;
    }

    /** Deletes the manager; false when the command failed or the manager was not in a project. */
    public static boolean deleteManager(AbstractManager manager)
    {
        if (manager == null)
        {
            return false;
        }
        String commandClassName = getCommandClassName(manager.getClass());
        if (commandClassName != null)
        {
            return runCommand(commandClassName, manager);
        }
        manager.deleting();
        Project project = manager.getProject();
        boolean removed = project != null && project.removeManager(manager);
        RmaFile file = manager.getFile();
        if (file != null && file.exists() && !file.delete())
        {
            System.out.println("deleteManager: failed to delete " + file.getPath());
        }
        return removed;
    }

    private static boolean runCommand(String commandClassName, AbstractManager manager)
    {
        try
        {
            Class<?> commandClass = Class.forName(commandClassName);
            for (Constructor<?> ctor : commandClass.getConstructors())
            {
                Class<?>[] params = ctor.getParameterTypes();
                if (params.length == 1 && params[0].isInstance(manager))
                {
                    Object command = ctor.newInstance(manager);
                    Object result = commandClass.getMethod("doCommand").invoke(command);
                    return !(result instanceof Boolean) || (Boolean) result;
                }
            }
            System.out.println("deleteManager: " + commandClassName + " has no constructor for "
                + manager.getClass().getName());
        }
        catch (InvocationTargetException e)
        {
            System.out.println("deleteManager: " + commandClassName + " failed: " + e.getCause());
        }
        catch (ReflectiveOperationException | RuntimeException e)
        {
            System.out.println("deleteManager: cannot run " + commandClassName + ": " + e);
        }
        return false;
    }
}
