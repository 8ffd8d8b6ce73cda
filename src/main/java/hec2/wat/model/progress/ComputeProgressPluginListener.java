package hec2.wat.model.progress;

import hec2.plugin.model.ComputeOptions;

/**
 * A plugin's listener for the completion of the parts of a compute. Each call carries the compute
 * options of the model that computed last. The three indices of modelComputeComplete are the
 * realization, lifecycle and event indices, in that order.
 */
public interface ComputeProgressPluginListener
{
    void modelComputeComplete(int realization, int lifeCycle, int event, String program,
            ComputeOptions options);

    void eventComputeComplete(int computeIndex, boolean passed, ComputeOptions options);

    void lifecycleComputeComplete(int computeIndex, boolean passed, ComputeOptions options);

    void realizationComputeComplete(int computeIndex, boolean passed, ComputeOptions options);

    void computeComplete(boolean passed, ComputeOptions options);
}
