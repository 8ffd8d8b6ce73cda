package hec2.wat.model.progress;

import com.rma.model.ComputeCompleteListener;

import hec.model.RunTimeWindow;

/**
 * Told when the parts of an FRM compute complete: each model compute, event, lifecycle and
 * realization. The indices are zero-based.
 */
public interface FrmComputeCompleteListener extends ComputeCompleteListener
{
    /**
     * @param realization the realization index
     * @param lifeCycle the lifecycle index
     * @param event the event index
     * @param program the program of the model alternative that computed
     * @param timeWindow the event's time window
     * @param passed whether the model computed successfully
     */
    void modelComputeComplete(int realization, int lifeCycle, int event, String program, RunTimeWindow timeWindow,
            boolean passed);

    void eventComputeComplete(int event, boolean passed);

    void lifecycleComputeComplete(int lifeCycle, boolean passed);

    void realizationComputeComplete(int realization, boolean passed);
}
