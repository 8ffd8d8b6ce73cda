/** Stand-in for the plugin API's interface of plugins whose program is restarted between lifecycles. */
package hec2.plugin;

/**
 * A plugin whose external program can be restarted at the end of a lifecycle and stopped at once.
 */
public interface RestartableComputePlugin
{
    void setRestartAtEndOfLifeCycle(boolean restart);

    /**
     * Stops the plugin's program now.
     */
    void shutdownNow();
}
