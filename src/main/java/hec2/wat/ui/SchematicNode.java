package hec2.wat.ui;

import com.rma.model.AbstractManager;
import com.rma.ui.ProjectTreeNode;

/**
 * A project tree node showing the conditions' manager (each condition has a schematic), labelled
 * with its toString.
 */
public class SchematicNode extends ProjectTreeNode
{
    public SchematicNode(AbstractManager manager)
    {
        super(String.valueOf(manager));
        setUserObject(manager);
    }
}
