/** Stand-in for the framework's project type description handed to the window. */
package com.rma.model;

/**
 * A display name, the project class (constructed as new Class(Project, RmaFile)) and the project
 * file extension.
 */
public class ProjectWrapper
{
    public String name;
    public String className;
    public String projectFileExtension;

    public ProjectWrapper()
    {
    }

    @Override
    public String toString()
    {
        return name;
    }
}
