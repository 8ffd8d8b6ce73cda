package hec2.wat.model.tracking;

import hec2.plugin.model.ModelAlternative;

import java.util.List;

/**
 * Implemented by a model plugin (a SimpleWatPlugin) whose results can be checked for
 * convergence. After the plugin's model alternative computed a realization, the
 * ConvergenceTracker hands it the convergence variables of that alternative; the plugin sets
 * each variable's value from the results, and the tracker then records the values and checks
 * convergence.
 *
 * @see ConvergenceTracker
 * @see ConvergenceVariable
 */
public interface ConvergencePlugin
{
    /**
     * Sets the value of each variable from the results of the given model alternative.
     *
     * @param vars the convergence variables of the alternative
     * @param alt the model alternative that computed
     * @return true if the values were computed
     */
    boolean computeConvVariables(List<ConvergenceVariable> vars, ModelAlternative alt);
}
