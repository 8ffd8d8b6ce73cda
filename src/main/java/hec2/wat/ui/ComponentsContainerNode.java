package hec2.wat.ui;

import com.rma.ui.ProjectTreeNode;

import hec2.model.ProgramOrderManager;
import hec2.wat.model.ModelAltInfoMgr;
import hec2.wat.model.ReportManager;
import hec2.wat.model.WatContactManager;
import hec2.wat.model.WatProject;

/**
 * The project tree's container of the project's components: the program orders, the contacts,
 * the model alternative information and the reports.
 */
public class ComponentsContainerNode extends ProjectTreeNode
{
    /**
     * @param project the project shown; the window finds the components in it by their types
     */
    public ComponentsContainerNode(WatProject project)
    {
        super("Components", ProgramOrderManager.class, WatContactManager.class, ModelAltInfoMgr.class,
            ReportManager.class);
    }
}
