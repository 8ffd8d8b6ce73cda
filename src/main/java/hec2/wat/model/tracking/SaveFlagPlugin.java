package hec2.wat.model.tracking;

import hec2.plugin.model.ModelAlternative;

import java.io.File;
import java.util.List;

/**
 * Implemented by a model plugin (a SimpleWatPlugin) that decides which results are worth
 * keeping. After the plugin's model alternative computed an event, the SaveFlagTracker hands it
 * the save flag variables of that alternative to compute; when results are deleted, the tracker
 * asks it whether the plugin's output folder inside an event folder may go.
 *
 * @see SaveFlagTracker
 * @see SaveFlagVariable
 */
public interface SaveFlagPlugin
{
    /**
     * Sets the value of each save flag variable from the results of the given model alternative.
     * The variables are tracked (their flags computed and recorded) only when this returns true.
     *
     * @param vars the save flag variables of the alternative
     * @param alt the model alternative that computed
     * @return true if the values were computed
     */
    boolean computeSaveFlagVariables(List<SaveFlagVariable> vars, ModelAlternative alt);

    /**
     * Says whether the plugin's output folder of one event may be deleted. A false answer keeps
     * the folder whatever the keep filters say.
     *
     * @param modelOutputFolder the plugin's folder inside an event folder
     * @return true if the folder may be deleted
     */
    boolean isDeletable(File modelOutputFolder);
}
