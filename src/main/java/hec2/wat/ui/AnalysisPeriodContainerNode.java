package hec2.wat.ui;

import com.rma.ui.ProjectTreeNode;

import hec2.wat.model.WatAnalysisPeriod;

/**
 * The project tree's container of the analysis periods.
 */
public class AnalysisPeriodContainerNode extends ProjectTreeNode
{
    public AnalysisPeriodContainerNode()
    {
        super("Analysis Periods", WatAnalysisPeriod.class);
    }
}
