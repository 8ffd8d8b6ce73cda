package hec2.wat.model.progress;

import com.rma.model.ComputeProgressListener2;

/**
 * Listens to the messages and positions of an FRM compute and to the completion of its parts.
 */
public interface FrmComputeProgressListener extends ComputeProgressListener2, FrmComputeCompleteListener
{
}
