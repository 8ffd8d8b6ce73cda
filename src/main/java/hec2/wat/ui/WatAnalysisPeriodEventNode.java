package hec2.wat.ui;

import com.rma.ui.ProjectTreeNode;

import hec2.wat.model.WatAnalysisPeriodEvent;

/**
 * A project tree node showing an event of an analysis period, labelled with its toString.
 */
public class WatAnalysisPeriodEventNode extends ProjectTreeNode
{
    public WatAnalysisPeriodEventNode(WatAnalysisPeriodEvent event)
    {
        super(String.valueOf(event));
        setUserObject(event);
    }
}
