package hec2.wat.ui;

import com.rma.ui.ProjectTreeNode;

import hec2.wat.model.WatAlternative;

/**
 * A project tree node showing an alternative, labelled with its toString.
 */
public class WatAlternativeNode extends ProjectTreeNode
{
    public WatAlternativeNode(WatAlternative alternative)
    {
        super(String.valueOf(alternative));
        setUserObject(alternative);
    }
}
