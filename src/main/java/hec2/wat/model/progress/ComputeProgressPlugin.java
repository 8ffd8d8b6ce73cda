package hec2.wat.model.progress;

/**
 * A plugin that wants to hear the compute progress of the simulations that use its program.
 */
public interface ComputeProgressPlugin
{
    /**
     * @return the plugin's listener, or null when it has none
     */
    ComputeProgressPluginListener getComputeProgressPluginListener();
}
