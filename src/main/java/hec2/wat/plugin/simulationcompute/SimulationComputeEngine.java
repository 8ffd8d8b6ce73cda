package hec2.wat.plugin.simulationcompute;

import hec2.wat.model.WatSimOptions;
import hec2.wat.model.WatSimulation;

import java.util.List;

/**
 * Computes simulations on this machine, once for each of the options the simulation builds.
 */
public class SimulationComputeEngine
{
    /**
     * @return true if every compute succeeded
     */
    public boolean compute(WatSimulation sim, List<WatSimOptions> optionsList)
    {
        boolean success = true;
        for (WatSimOptions options : optionsList)
        {
            success &= options.compute(sim);
        }
        return success;
    }
}
