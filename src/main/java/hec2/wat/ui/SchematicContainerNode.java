package hec2.wat.ui;

import com.rma.ui.ProjectTreeNode;

import hec2.wat.model.SchematicManager;

/**
 * The project tree's container of the schematics, one per condition.
 */
public class SchematicContainerNode extends ProjectTreeNode
{
    public SchematicContainerNode()
    {
        super("Schematics", SchematicManager.class);
    }
}
