/*
 * Reduces a time series to a single Max, Min, Avg or Sum with TimeSeriesMath and stores it as this
 * convergence variable's value, with Max set as the default by the constructor.
 */
package hec2.wat.model.tracking;

import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import java.util.Arrays;
import java.util.List;

public class TSConvergenceVariable
	extends ConvergenceVariable
{
    private static final long serialVersionUID = -6375981737169970962L;
    public static final String STAT_MAX = "Max";
	public static final String STAT_MIN = "Min";
	public static final String STAT_AVG = "Avg";
	public static final String STAT_SUM = "Sum";
	/**
	 * Statistic names offered by getAllStatistics, in this order.
	 */
	public static final List<String> _stats = 
		Arrays.asList(new String[] {STAT_MAX, STAT_MIN, STAT_AVG, STAT_SUM});
    
    public TSConvergenceVariable()
    {
        super();
        setStatistic(STAT_MAX);
    }
    
    public List<String> getAllStatistics()
    {
        return _stats;
    }
    
    public TSConvergenceVariable clone()
    {
        // After the superclass clone, each property is copied again through its setter onto the
        // new object.
        TSConvergenceVariable var = (TSConvergenceVariable) super.clone();

        var.setPlugin(getPlugin());
        var.setName(getName());
        var.setDescription(getDescription());
        var.setParamId(getParamId());
        var.setUnits(getUnits());
        var.setStatistic(getStatistic());
        var.setValue(getValue());
        var.setConfidence(getConfidence());
        var.setRelError(getRelError());
        
        return var;
        
    }

    public void computeValue(TimeSeriesContainer tsc)
    {
        // A null series leaves the current value unchanged.
        if (tsc == null)
        {
            return;
        }
    	try
    	{
	        TimeSeriesMath math = new TimeSeriesMath(tsc);

	        // Names match ignoring case; a null or unrecognized statistic falls back to Max.
	        if (getStatistic() == null || getStatistic().equalsIgnoreCase(STAT_MAX))
	        {
	            setValue(math.max());
	        }
	        else if (getStatistic().equalsIgnoreCase(STAT_MIN))
	        {
	            setValue(math.min());
	        }
	        else if (getStatistic().equalsIgnoreCase(STAT_AVG))
	        {
	            setValue(math.mean());
	        }
	        else if (getStatistic().equalsIgnoreCase(STAT_SUM))
	        {
	            setValue(math.sum());
	        }
	        else 
	        {
	            setValue(math.max());
	        }
    	}
    	catch(Exception e) {
    		// A failure is printed and leaves the previous value in place.
    		System.out.println("TSConvergenceVariable exception: " + e);
    	}

    }

}
