package hec2.wat.model;

import hec.model.RunTimeWindow;

import hec2.wat.model.progress.FrmComputeProgressListener;

/**
 * Listens to compute progress and keeps only failed model computes. All other progress callbacks
 * do nothing.
 */
public class FailedModelComputeTracker extends ModelComputeTracker implements FrmComputeProgressListener {

	private static final long serialVersionUID = -8383013861125045270L;

	public FailedModelComputeTracker(WatSimulation simulation) {
		super(simulation);
	}

	@Override
	public void add(String modelName, int realizationNum, int eventNum, int lifecycleNum, RunTimeWindow timeWindow, boolean change) {
		// Entries flagged as a change are dropped, so only unchanged entries reach the parent
		// tracker.
		if (!change){
			super.add(modelName, realizationNum, eventNum, lifecycleNum, timeWindow, change);
		}
	}

	@Override
	public void modelComputeComplete(int realizationNumber, int eventNumber, int lifecycleNumber, String algorithm,
			RunTimeWindow time, boolean success) {
		// Successful computes are not recorded, and the algorithm name is stored as the model
		// name.
		if (!success){
			add(algorithm, realizationNumber, eventNumber, lifecycleNumber, time, false);
		}
	}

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
