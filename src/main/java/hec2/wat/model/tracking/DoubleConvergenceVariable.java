package hec2.wat.model.tracking;

import java.util.Arrays;
import java.util.List;

/**
 * DoubleConvergenceVariable is a ConvergenceVariable that tests for
 * convergence based on the value of any double (as defined by the
 * ConvergenceVariable parent class).  This class should be used
 * when the object that is generating the data which is to be tested
 * for convergence has only a straight-value double result to be
 * accessed by a method.
 */
public class DoubleConvergenceVariable extends ConvergenceVariable {
	private static final long serialVersionUID = 8037513560951635755L;
	
	// Constants that define some statistical types that can be used
	// for computation
	public static final String STAT_NONE = "None";
	public static final String STAT_ABS = "Abs";
	public static final String STAT_EXP = "Exp";
	public static final String STAT_LOG = "Log";
	/**
	 * Names are matched ignoring case in computeValue.
	 */
	private static final List<String> _stats = Arrays.asList(STAT_NONE, STAT_ABS, STAT_EXP, STAT_LOG);

	/**
	 * Creates a new empty DoubleConvergenceVariable.
	 */
	public DoubleConvergenceVariable() {
		super();
		setStatistic(STAT_NONE);
	}

	@Override
	public List<String> getAllStatistics() {
		return _stats;
	}

	@Override
	public DoubleConvergenceVariable clone(){
		DoubleConvergenceVariable cloned = (DoubleConvergenceVariable) super.clone();
		
		cloned.setPlugin(this.getPlugin());
		cloned.setName(this.getName());
		cloned.setDescription(this.getDescription());
		cloned.setParamId(this.getParamId());
		cloned.setUnits(this.getUnits());		
		cloned.setStatistic(this.getStatistic());
		// The Double is immutable, so sharing it between clone and original has no side effect.
		cloned.setValue(this.getValue());
		cloned.setConfidence(this.getConfidence());
		cloned.setRelError(this.getRelError());	

		
		return cloned;
	}
	
	/**
	 * Computes the value for the desired DoubleConvergenceVariable for
	 * this ModelAlternative timestep.
	 */
	public void computeValue(double originalValue) {
		// Get the particular statistic that we want for this variable
		double value = originalValue;
		// A null statistic and any unrecognized name both leave the value unchanged. For example,
		// Abs of -2.5 gives 2.5. Log of 0 gives negative infinity and of a negative number gives
		// NaN. Exp above about 709.78 overflows to positive infinity.
		if (getStatistic() == null || getStatistic().equalsIgnoreCase(STAT_NONE)){
			value = originalValue;
		}
		else if (getStatistic().equalsIgnoreCase(STAT_ABS)){
			value = Math.abs(originalValue);
		}
		else if (getStatistic().equalsIgnoreCase(STAT_LOG)){
			value = Math.log(originalValue);
		}
		else if (getStatistic().equalsIgnoreCase(STAT_EXP)){
			value = Math.exp(originalValue);
		}

		setValue(value);
	}
	
	/**
	 * Returns the name of the XML element.
	 *
	 * @return The name of the element.
	 */
	@Override
	public String getElementName(){
		return "DoubleConvergenceVariable";
	}

	@Override
	public void clear(){
		// Negative infinity is the same marker ConvergenceTracker fills empty curve slots with.
		setValue(Double.NEGATIVE_INFINITY);
	}
	
	@Override
	public DoubleConvergenceVariable copy(){
		return this.clone();
	}
}
