/*
 * Flags a double reading by first transforming it with a chosen statistic (none, absolute value,
 * exponential or natural log) and then testing the result against the reference value with
 * less-than or greater-than. Callers pass each reading to computeFlag, which runs applyStatistic
 * and stores the outcome through setFlag. The fixed statistic and comparison lists back the
 * getters that offer the allowed choices. New instances start with no statistic and a greater-than
 * test.
 */
package hec2.wat.model.tracking;

import com.rma.util.XMLUtilities;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

public class DoubleFlagVariable extends FlagVariable<Double> {

	private static final long serialVersionUID = 3893095984572509500L;
	
	public final static String STAT_NONE = "None";
	public final static String STAT_ABS = "Abs";
	public final static String STAT_EXP = "Exp";
	public final static String STAT_LOG = "Log";
	
	/**
	 * One shared fixed-size list is returned to every caller; because it comes from Arrays.asList,
	 * add and remove are rejected.
	 */
	private final static List<String> _stats = Arrays.asList(STAT_NONE, STAT_ABS, STAT_EXP, STAT_LOG);
	
	public final static String COMP_LT = "<";
	public final static String COMP_GT = ">";
	
	private final static List<String> _comps = Arrays.asList(COMP_LT, COMP_GT);
	
	public DoubleFlagVariable() {
		setStatistic(STAT_NONE);
		setComparison(COMP_GT);
	} 
	@Override
	public DoubleFlagVariable clone() {
		// After super.clone, the setters reassign the plugin, name, description, parameter, units,
		// statistic, comparison and reference on the copy.
		DoubleFlagVariable clone = (DoubleFlagVariable)super.clone();
		clone.setPlugin(getPlugin());
		clone.setName(getName());
		clone.setDescription(getDescription());
		clone.setParamId(getParamId());
		clone.setUnits(getUnits());
		clone.setStatistic(getStatistic());
		clone.setComparison(getComparison());
		clone.setReference(getReference());
		
		return clone;
	}
	@Override
	public List<String> getAllStatistics() {
		return _stats;
	}
	@Override
	public List<String> getAllComparisons() {
		return _comps;
	}
	/**
	 * Based on the statistic applied, convert the value.
	 * @param val the original value.
	 * @return the converted value.
	 */
	private double applyStatistic(double val) {
		// Matching is case-insensitive, and a null or unrecognized statistic leaves the value
		// unchanged.
		if ( getStatistic() == null || getStatistic().equalsIgnoreCase(STAT_NONE) ) {
			return val;
		} else if ( getStatistic().equalsIgnoreCase(STAT_ABS) ) {
			return Math.abs(val);
		} else if ( getStatistic().equalsIgnoreCase(STAT_EXP) )  {
			return Math.exp(val);
		} else if ( getStatistic().equalsIgnoreCase(STAT_LOG) ) {
			// A negative input gives NaN here and zero gives negative infinity; every comparison
			// with NaN is false, so such a reading never raises the flag.
			return Math.log(val);
		}		
		return val;
	}
	
	public void computeFlag(double val) {
		double newval = applyStatistic(val);
		// Unlike the statistic, the comparison must match exactly. Example: with reference 1.0 and
		// statistic Abs, a reading of -3.0 becomes 3.0, so ">" sets the flag and "<" clears it.
		if ( getComparison().equals(COMP_LT) ) {
			setFlag(newval < getReference());
		} else if ( getComparison().equals(COMP_GT) ) {
			setFlag(newval > getReference());
		} else {
			setFlag(false); //bad comparison, so don't turn flag on.
		}
	}
	@Override
	public Double loadValue(Element element) {
		return XMLUtilities.getAttributeValueAsDouble(element, "Value", 0.0);
	}
	 
	@Override
	public void clear() {
		// Resets to negative infinity rather than zero, so the cleared value lies below any finite
		// reading.
		setValue(Double.NEGATIVE_INFINITY);
	}
	@Override
	public TrackableVariable copy() {
		return clone();
	}
}
