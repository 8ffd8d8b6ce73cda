/** Stand-in for the framework's project path helper. */
package com.rma.model;

/**
 * Converts paths to and from the form relative to the current project's folder (unchanged when no
 * project is open; null stays null).
 */
public final class ProjectPath
{
    private ProjectPath()
    {
    }

    public static String getRelativePath(String path)
    {
        Project project = Project.getCurrentProject();
        return project == null ? path : project.getRelativePath(path);
    }

    public static String getAbsolutePath(String path)
    {
        Project project = Project.getCurrentProject();
        return project == null ? path : project.getAbsolutePath(path);
    }
}
