package hec2.wat.ui;

import com.rma.ui.ProjectTreeNode;

import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;

/**
 * The project tree's container of the alternatives and of what computes them: the simulation
 * sets and their simulations (FRM simulations included). The window adds one child per manager,
 * alternatives first.
 */
public class AlternativeContainerNode extends ProjectTreeNode
{
    public AlternativeContainerNode()
    {
        super("Alternatives and Simulations", WatAlternative.class, WatSimulationContainer.class,
            WatSimulation.class);
    }
}
