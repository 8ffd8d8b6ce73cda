package hec2.wat.model;

/**
 * Holds the strings used to construct the hashMap indices for retrieving
 * values from the Compute Timing Collector
 */
public enum TimingCollectorComputeType {
    LIFECYCLE("Lifecycle Compute Time"),
    EVENT_GENERATOR("Event Generator"),
    RANDOM_NUMBER_GENERATE("Random Number Generation Time"),
    OUTPUT_VARIABLE_WRITE("Output Variable Write Time"),
    OUTPUT_TRACKER_INIT("Output Variable Init");
	
    /**
     * Labels are used to build the timing map keys; renaming one changes the key its time is
     * stored under.
     */
    private String _label;
    
    TimingCollectorComputeType(String label) {
    	_label = label;
    }
    
    public String getLabel() {
    	return _label;
    }
    
}
