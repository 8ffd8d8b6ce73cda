package hec2.wat.model.tracking;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;

/**
 * Something that tracks variables while a simulation computes: it is told when a model
 * alternative is about to compute (clear) and when it has computed (track), and saves what it
 * collected at the end (saveRealizations).
 *
 * @see VariableTrackerImpl
 * @see VariableTrackerSupport
 */
public interface VariableTracker
{
    /**
     * Records the values of the variables of one program order slot after its model computed.
     *
     * @param cycle the realization, lifecycle or event the values belong to
     * @param loopIdx the program order slot whose variables are tracked
     * @param program the program order item of the model that computed
     * @param alt the model alternative that computed
     */
    void track(int cycle, int loopIdx, ProgramOrderItem program, ModelAlternative alt);

    /**
     * Resets the variables of one program order slot before its model computes.
     *
     * @param cycle the realization, lifecycle or event about to compute
     * @param loopIdx the program order slot whose variables are reset
     * @param program the program order item of the model about to compute
     * @param alt the model alternative about to compute
     */
    void clear(int cycle, int loopIdx, ProgramOrderItem program, ModelAlternative alt);

    /**
     * Saves what was tracked.
     *
     * @return true if everything was saved
     */
    boolean saveRealizations();
}
