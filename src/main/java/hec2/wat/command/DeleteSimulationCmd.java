package hec2.wat.command;

import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;

/**
 * Deletes a simulation: it is taken out of its project, its file is deleted and it is removed
 * from its simulation set (which deletes the set when it was the last one).
 */
public class DeleteSimulationCmd extends DeleteManagerCmd
{
    private final WatSimulation _simulation;

    public DeleteSimulationCmd(WatSimulation simulation)
    {
        super(simulation);
        _simulation = simulation;
    }

    @Override
    public boolean doCommand()
    {
        boolean removed = super.doCommand();
        WatSimulationContainer container = _simulation == null ? null : _simulation.getContainerParent();
        if (container != null)
        {
            container.deleteSimulation(_simulation);
        }
        return removed;
    }
}
