/*
 * Keeps a record of failed model computes only. It filters both direct add calls and the
 * listener's model-complete callback on the success flag before passing entries to the parent
 * tracker. The other progress listener callbacks do nothing.
 */
package hec2.wat.model;

import hec.model.RunTimeWindow;

import hec2.wat.model.progress.FrmComputeProgressListener;

public class FailedModelComputeTracker extends ModelComputeTracker implements FrmComputeProgressListener {

	private static final long serialVersionUID = -8383013861125045270L;

	public FailedModelComputeTracker(WatSimulation simulation) {
		super(simulation);
	}

	@Override
	public void add(String program, int realization, int lifecycle, int event, RunTimeWindow timeWindow, boolean success) {
		// Successful entries are dropped, so only failures reach the parent tracker.
		if (!success){
			super.add(program, realization, lifecycle, event, timeWindow, success);
		}
	}

	@Override
	public void modelComputeComplete(int realizationNumber, int lifecycleNumber, int eventNumber, String program,
			RunTimeWindow time, boolean success) {
		// Successful computes are not recorded.
		if (!success){
			// Success is already known to be false here, so this path goes through the filter in
			// add and reaches the parent tracker.
			add(program, realizationNumber, lifecycleNumber, eventNumber, time, false);
		}
	}

	/**
	 * None of the progress callbacks below affect the failure record.
	 */
	@Override public void setRealizationPosition(int realizationNumber) {}
	@Override public void clearMessageText() {}
	@Override public void newLogFile() {}
	@Override public void setStatusMessage(String message) {}
	@Override public void realizationComputeComplete(int realizationNum, boolean status) {}
	@Override public void computeComplete(boolean status) {}
	@Override public void setModelPosition(int position) {}
	@Override public void addMessage(String message) {}
	@Override public void addWarningMessage(String message) {}
	@Override public void addErrorMessage(String message) {}
	@Override public void eventComputeComplete(int eventNumber, boolean status) {}
	@Override public void setComputePosition(int position) {}
	@Override public void addLogMessage(String message) {}
	@Override public void addImage(String imagePath) {}
	@Override public void lifecycleComputeComplete(int lifecycleNum, boolean status) {}
}
