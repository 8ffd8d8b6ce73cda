package hec2.wat.ui;

import com.rma.ui.ProjectTreeNode;

/**
 * The project's map container; WAT projects hide their maps, so it stays out of the project tree.
 */
public class WatMapContainerNode extends ProjectTreeNode
{
    public WatMapContainerNode()
    {
        super("Maps");
    }
}
