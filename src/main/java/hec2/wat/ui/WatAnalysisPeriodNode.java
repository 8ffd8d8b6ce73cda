package hec2.wat.ui;

import com.rma.ui.ProjectTreeNode;

import hec2.wat.model.WatAnalysisPeriod;

/**
 * A project tree node showing an analysis period, labelled with its toString.
 */
public class WatAnalysisPeriodNode extends ProjectTreeNode
{
    public WatAnalysisPeriodNode(WatAnalysisPeriod period)
    {
        super(String.valueOf(period));
        setUserObject(period);
    }
}
