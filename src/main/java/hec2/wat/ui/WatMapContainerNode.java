package hec2.wat.ui;

import com.rma.ui.ProjectTreeNode;

/**
 * The project's map container. WAT projects keep maps out of the project tree (WatProject hides
 * maps), so the container is not added to it.
 */
public class WatMapContainerNode extends ProjectTreeNode
{
    public WatMapContainerNode()
    {
        super("Maps");
        setAddToProjectTree(false);
    }
}
