package hec2.wat.model;

/**
 * Enum to hold the string identifiers for the Total indexed hashMap in the TimingCollector
 */
public enum TimingCollectorTotalType {
	OUTPUT_VARIABLE_LOAD("Output Variable LoadTime"),
    TOTAL_COMPUTE("Total Time");
    
    /**
     * Labels build the total map keys; keep them distinct.
     */
    private String _label;
    
    TimingCollectorTotalType(String label) {
    	_label = label;
    }
    
    public String getLabel() {
    	return _label;
    }
}
