package hec2.wat.plugin.simulationcompute;

import hec2.wat.model.WatSimulation;

import rma.util.RMAIO;

/**
 * A compute engine whose computes run on other machines, each writing its own log.
 */
public class DistributedComputeEngine extends SimulationComputeEngine
{
    /**
     * @return the log file of the simulation's compute
     */
    public String getLogFile(WatSimulation sim)
    {
        return RMAIO.concatPath(sim.getSimulationDirectory(), RMAIO.userNameToFileName(sim.getName()) + ".log");
    }
}
