package hec2.wat.model.progress;

import hec.model.RunTimeWindow;

/**
 * No-op implementation of every FrmComputeProgressListener method, so subclasses override only the
 * callbacks they need. Each method ignores its arguments and returns at once.
 * PluginProgressAdapter extends this and overrides only the compute-complete callbacks, so its
 * message and position updates stay no-ops.
 */
public class AbstractFrmComputeProgressListener implements
		FrmComputeProgressListener 
{

	@Override
	public void setRealizationPosition(int position) {
		// Empty Method
	}

	@Override
	public void clearMessageText() {
		// Empty Method
	}

	@Override
	public void newLogFile() {
		// Empty Method
	}

	@Override
	public void setStatusMessage(String message) {
		// Empty Method
	}

	@Override
	public void setModelPosition(int position) {
		// Empty Method
	}

	@Override
	public void addMessage(String message) {
		// Empty Method
	}

	@Override
	public void addWarningMessage(String message) {
		// Empty Method
	}

	@Override
	public void addErrorMessage(String message) {
		// Empty Method
	}

	@Override
	public void setComputePosition(int position) {
		// Empty Method
	}

	@Override
	public void addLogMessage(String message) {
		// Empty Method
	}

	@Override
	public void addImage(String imagePathAndFilename) {
		// Empty Method
	}

	@Override
	public void computeComplete(boolean passed) {
		// Empty Method
	}

	@Override
	public void modelComputeComplete(int realization, int lifeCycle, int event,
			String program, RunTimeWindow runTimeWindow,
			boolean passed) {
		// Empty Method
	}

	@Override
	public void eventComputeComplete(int computeIndex, boolean passed) {
		// Empty Method
	}

	@Override
	public void lifecycleComputeComplete(int computeIndex, boolean passed) {
		// Empty Method
	}

	@Override
	public void realizationComputeComplete(int computeIndex, boolean passed) {
		// Empty Method
	}

}
