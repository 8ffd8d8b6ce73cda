package hec2.wat.ui;

import com.rma.model.AbstractManager;
import com.rma.ui.ProjectTreeNode;

/**
 * A project tree node showing a study manager (the conditions or a kind of measure), labelled
 * with its toString.
 */
public class WatStudyManagerNode extends ProjectTreeNode
{
    public WatStudyManagerNode(AbstractManager manager)
    {
        super(String.valueOf(manager));
        setUserObject(manager);
    }
}
