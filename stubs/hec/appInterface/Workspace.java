package hec.appInterface;

/** Stand-in for the application's workspace: the folder that relative data file names are read from. */
public class Workspace
{
    private final String _workspacePath;

    public Workspace(String workspacePath)
    {
        _workspacePath = workspacePath;
    }

    public String getWorkspacePath()
    {
        return _workspacePath;
    }

    @Override
    public String toString()
    {
        return _workspacePath;
    }
}
