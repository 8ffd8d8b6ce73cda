package hec2.wat.model.tracking;

import com.rma.util.XMLUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

public class BooleanFlagVariable extends FlagVariable<Boolean>{
	private static final long serialVersionUID = -3921787920665707321L;
	
	// Stats available for use by BooleanFlagVariables
	private static final List<String> _stats = new ArrayList<String>(0);
	
	// Comparisons available for use by BooleanFlagVariables
	public static final String COMP_IsT = "is True";
	public static final String COMP_IsF = "is False";
	/**
	 * Fixed-size and shared by every instance through getAllComparisons.
	 */
	private static final List<String> _comps = Arrays.asList(COMP_IsT, COMP_IsF);
	
	/**
	 * Creates a new empty BooleanFlagVariable.
	 */
	public BooleanFlagVariable() {
		super();
		// No statistic; the flag follows the value as given until the comparison is changed.
		setStatistic(null);
		setComparison(COMP_IsT);
	}
	
	@Override
	public BooleanFlagVariable clone(){
		BooleanFlagVariable cloned = (BooleanFlagVariable) super.clone();
		
		cloned.setPlugin(this.getPlugin());
		cloned.setName(this.getName());
		cloned.setDescription(this.getDescription());
		cloned.setParamId(this.getParamId());
		cloned.setUnits(this.getUnits());		
		cloned.setStatistic(this.getStatistic());
		cloned.setComparison(this.getComparison());		
		cloned.setReference(this.getReference());		
		return cloned;
	}
	
	/**
	 * Returns a list of the comparisons that can be used to
	 * compute the flag.
	 *
	 * @return A list of the comparisons that can be used to
	 *         compute the flag.
	 */
	@Override
	public List<String> getAllComparisons() {
		return _comps;
	}

	/**
	 * Returns a list of the statistical methods that can be used to
	 * manipulate the values received for the variable of interest
	 * before computing the flag.
	 *
	 * @return A list of the statistical methods that can be used to
	 *         manipulate the value.
	 */
	@Override
	public List<String> getAllStatistics() {
		return _stats;
	}
	
	public void computeFlag(boolean theValue){
		// Only "is False" (case ignored) inverts the value; any other comparison passes it
		// through. getComparison must not be null.
		if(getComparison().equalsIgnoreCase(COMP_IsF))
			setFlag(!theValue);
		else
			setFlag(theValue);
	}
	
	@Override
	protected Boolean loadValue(Element element){
		// FALSE is passed as the default for this attribute.
		return XMLUtilities.getAttributeValueAsBoolean(element, "Value", Boolean.FALSE);
	}
	
	@Override
	public void clear(){
		// Resets the value only; the flag is left as it is.
		setValue(Boolean.FALSE);
	}
	
	@Override
	public BooleanFlagVariable copy(){
		return this.clone();
	}
}
