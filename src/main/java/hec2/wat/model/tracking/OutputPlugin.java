package hec2.wat.model.tracking;

import hec.model.RunTimeWindow;

import hec2.plugin.model.ModelAlternative;

import java.util.List;

/**
 * Implemented by a model plugin (a SimpleWatPlugin) that offers output variables. The simulation
 * saves the plugin's output and frequency output variable lists only for such plugins. After the
 * plugin's model alternative computed an event, the OutputTracker hands it the output variables
 * of that alternative; the plugin sets each variable's value from the results, and the tracker
 * records the values for the event and writes them to DSS at the end of the lifecycle.
 *
 * @see OutputTracker
 * @see OutputVariableImpl
 */
public interface OutputPlugin
{
    /**
     * Sets the value of each output variable from the results of the given model alternative.
     * A scalar variable gets its value (setValue); a non-scalar one, such as a
     * DssOutputVariableImpl, gets its paired data container filled. The variables are recorded
     * only when this returns true.
     *
     * @param vars the output variables of the alternative
     * @param alt the model alternative that computed
     * @param timeWindow the window to take the values over: the alternative's output time window
     *            for this event (see OutputTracker.getTimeWindowFor), or the event's window when
     *            none is set; may be null when neither is known
     * @return true if the values were computed
     */
    boolean computeOutputVariables(List<OutputVariableImpl> vars, ModelAlternative alt, RunTimeWindow timeWindow);
}
