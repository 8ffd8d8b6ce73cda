package hec2.wat.model;

/**
 * Enum to hold the String identifiers for the lifecycle indexed hashMap in the TimingCollector
 */
public enum TimingCollectorLifecycleType {
	MODEL(""),
	EVENT("Event Compute Time"),
    OUTPUT_VARIABLE_COMPUTE("Output Variable Compute Time"),
    SAVE_FLAG_WRITE("Save Flag Write Time"),
    SAVE_FLAG_COMPUTE("Save Flag Compute Time"),
    CONVERGENCE_TRACKING("Convergence Tracking Time");
    
    /**
     * Labels build the lifecycle map keys, so renaming one changes where its time is stored.
     */
    private String _label;
    
    TimingCollectorLifecycleType(String label) {
    	_label = label;
    }
    
    public String getLabel() {
    	return _label;
    }
}
