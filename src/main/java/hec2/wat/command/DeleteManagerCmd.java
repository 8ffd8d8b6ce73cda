package hec2.wat.command;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Project;

/**
 * What the delete commands share: the manager is told it is being deleted, taken out of its
 * project and its file deleted. DeleteManagerFactory makes the commands with the manager and
 * runs doCommand().
 */
public abstract class DeleteManagerCmd
{
    private final AbstractManager _manager;

    protected DeleteManagerCmd(AbstractManager manager)
    {
        _manager = manager;
    }

    /**
     * @return true when the manager was in its project and has been taken out of it
     */
    public boolean doCommand()
    {
        if (_manager == null)
        {
            return false;
        }
        _manager.deleting();
        Project project = _manager.getProject();
        boolean removed = project != null && project.removeManager(_manager);
        RmaFile file = _manager.getFile();
        if (file != null && file.exists() && !file.delete())
        {
            System.out.println(getClass().getSimpleName() + ": failed to delete " + file.getPath());
        }
        return removed;
    }
}
