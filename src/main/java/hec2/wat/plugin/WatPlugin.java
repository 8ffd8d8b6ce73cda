package hec2.wat.plugin;

import hec.heclib.util.HecTime;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;

import java.util.List;

/**
 * A plugin that computes model alternatives in a simulation.
 */
public interface WatPlugin extends SimpleWatPlugin
{
    /**
     * Computes the alternative with the compute options it carries.
     * @param alt the model alternative to compute
     * @return true if the compute succeeded
     */
    boolean compute(ModelAlternative alt);

    /**
     * @param alt the model alternative
     * @param lastCompute when the alternative last computed
     * @return true if the alternative's inputs changed since its last compute
     */
    boolean needToCompute(ModelAlternative alt, HecTime lastCompute);

    /**
     * @param alt the model alternative
     * @param type 0 for the locations the alternative reads, 1 for those it writes
     * @return the alternative's data locations
     */
    List<DataLocation> getDataLocations(ModelAlternative alt, int type);
}
