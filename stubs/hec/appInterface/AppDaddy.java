package hec.appInterface;

import com.rma.model.Project;

/**
 * Stand-in for the application's global entry point: the workspace is the folder of the current
 * project, or none (null) when no project is open.
 */
public final class AppDaddy
{
    private AppDaddy()
    {
    }

    /** @return a workspace on the current project's folder, or null when no project is open */
    public static Workspace getWorkspace()
    {
        Project project = Project.getCurrentProject();
        String dir = project == null ? null : project.getProjectDirectory();
        return dir == null ? null : new Workspace(dir);
    }
}
