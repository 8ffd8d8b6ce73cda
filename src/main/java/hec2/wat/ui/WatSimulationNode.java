package hec2.wat.ui;

import com.rma.ui.ProjectTreeNode;

import hec2.wat.model.WatSimulation;

/**
 * A project tree node showing a simulation, labelled with its toString.
 */
public class WatSimulationNode extends ProjectTreeNode
{
    public WatSimulationNode(WatSimulation simulation)
    {
        super(String.valueOf(simulation));
        setUserObject(simulation);
    }
}
