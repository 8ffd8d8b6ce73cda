package hec2.wat.ui;

import com.rma.ui.ProjectTreeNode;

import hec2.wat.model.WatSimulation;

/**
 * A project tree node showing a simulation in a map's analysis group, labelled with its toString.
 */
public class WatSimulationAnalysisNode extends ProjectTreeNode
{
    public WatSimulationAnalysisNode(WatSimulation simulation)
    {
        super(String.valueOf(simulation));
        setUserObject(simulation);
    }
}
