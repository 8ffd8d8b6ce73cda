/*
 * Turns a time series into a boolean flag by reducing it to one statistic with TimeSeriesMath and
 * comparing the result with a reference value. computeFlag calls computeStatistic and stores the
 * outcome through setFlag. The constructor defaults to Max and the greater-than comparison.
 */
package hec2.wat.model.tracking;

import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

public class TSFlagVariable
extends FlagVariable
{
	/**
	 * generated serial version UID
	 */
	private static final long serialVersionUID = -1732558406133713475L;
	public static final String STAT_MAX = "Max";
	public static final String STAT_MIN = "Min";
	public static final String STAT_AVG = "Avg";
	public static final String STAT_SUM = "Sum";
	/**
	 * Statistic names offered by getAllStatistics.
	 */
	public static final List<String> _stats = 
		Arrays.asList(new String[] {STAT_MAX, STAT_MIN, STAT_AVG, STAT_SUM});
	public static final String COMP_LT = "<";
	public static final String COMP_GT = ">";
	/**
	 * Only these two operators are offered, and only these two are acted on by computeFlag.
	 */
	private static final List<String> _comps =
		Arrays.asList(new String[] {COMP_LT, COMP_GT});
	    
    public TSFlagVariable()
    {
        super();
        setStatistic(STAT_MAX);
        setComparison(COMP_GT);
        
    }
    
    public TSFlagVariable clone()
    {
        // Properties are copied again through setters after the superclass clone; the flag itself
        // is not set here.
        TSFlagVariable var = (TSFlagVariable) super.clone();

        var.setPlugin(getPlugin());
        var.setName(getName());
        var.setDescription(getDescription());
        var.setParamId(getParamId());
        var.setUnits(getUnits());
        var.setStatistic(getStatistic());
        var.setComparison(getComparison());
        var.setReference(getReference());
        
        return var;
        
    }
    
    public List<String> getAllStatistics()
    {
        return _stats;
    }
    
    public List<String> getAllComparisons()
    {
        return _comps;
    }
    
    private double computeStatistic(TimeSeriesContainer tsc)
    {
    	// A null series gives 0.0, which is still compared with the reference. A failure gives
    	// NaN, which fails both comparisons.
    	if(tsc == null) {
    		return 0.0d;
    	}
    	try
    	{
	        TimeSeriesMath math = new TimeSeriesMath(tsc);
	
	        // Names match ignoring case; a null or unrecognized statistic falls back to Max, so a
	        // name such as Mean is treated as Max here.
	        if (getStatistic() == null || getStatistic().equalsIgnoreCase(STAT_MAX))
	        {
	            return math.max();
	        }
	        else if (getStatistic().equalsIgnoreCase(STAT_MIN))
	        {
	            return math.min();
	        }
	        else if (getStatistic().equalsIgnoreCase(STAT_AVG))
	        {
	            return math.mean();
	        }
	        else if (getStatistic().equalsIgnoreCase(STAT_SUM))
	        {
	            return math.sum();
	        }
	        else 
	        {
	            return math.max();
	        }
    	}
    	catch(Exception e) {
    		System.out.println("TSConvergenceVariable exception: " + e);
    	}
        // Reached only when an exception was caught above.
        return Double.NaN;
    }
    
    /**
     * The comparison string must match exactly. Any operator other than "<" or ">" sets the flag
     * to false, as does a statistic that could not be computed. Example: a Max of 12.5 with ">"
     * and a reference of 10 gives true.
     */
    public void computeFlag(TimeSeriesContainer tsc)
    {
        double val = computeStatistic(tsc);
        if (getComparison().equals(COMP_LT))
        {
            setFlag(val < getReference()); 
        }
        else if (getComparison().equals(COMP_GT))
        {
            setFlag(val > getReference()); 
        }
        else
        {
            setFlag(false);
        }
    }

	/**
	 * @see hec2.wat.model.tracking.FlagVariable#loadValue(org.jdom.Element)
	 */
	@Override
	protected Object loadValue(Element node)
	{
		return null;
	}

	/**
	 * @see hec2.wat.model.tracking.FlagVariable#clear()
	 */
	@Override
	public void clear()
	{
		System.out.println("clear TODO implement me");
	}

	/**
	 * @see hec2.wat.model.tracking.TrackableVariable#copy()
	 */
	@Override
	public TSFlagVariable copy()
	{
		// copy is the same as clone for this class.
		return this.clone();
	}
}
