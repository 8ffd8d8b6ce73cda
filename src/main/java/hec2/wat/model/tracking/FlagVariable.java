package hec2.wat.model.tracking;

import com.rma.util.XMLUtilities;

import java.util.List;

import org.jdom.Element;

/**
 * Common state for a tracked variable whose boolean flag comes from comparing a value with a
 * reference.
 */
public abstract class FlagVariable<T> extends AbstractTrackableVariable<T> {
	
	private static final String ELEMENT_NAME = "FlagVariable";

	private int _paramId;
	private String _units;
	private String _statistic;
	private String _comparison;
	private double _reference;
	private boolean _flag;
		
	/**
	 * paramId -1 and reference 1.0 match the defaults loadData uses when those attributes are
	 * missing.
	 */
	public FlagVariable() {
		_paramId = -1;
		_units = "";
		_statistic = "";
		_comparison = "";
		_reference = 1.0;
		_flag = false;
	}
	
	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}
	
	/**
	 * @return _flag
	 */
	public boolean getFlag() {
		return _flag;
	}

	/**
	 * @param flag is the value to set _flag to
	 */
	public void setFlag(boolean flag) {
		this._flag = flag;
	}

	/**
	 * @return _paramId
	 */
	public int getParamId() {
		return _paramId;
	}

	/**
	 * @param paramId is the value to set _paramId to
	 */
	public void setParamId(int paramId) {
		this._paramId = paramId;
	}

	/**
	 * @return _units
	 */
	public String getUnits() {
		return _units;
	}

	/**
	 * @param units is the value to set as _units
	 */
	public void setUnits(String units) {
		this._units = units;
	}

	/**
	 * @return _statistic
	 */
	public String getStatistic() {
		return _statistic;
	}

	/**
	 * @param statistic is the value to set as _statistic
	 */
	public void setStatistic(String statistic) {
		this._statistic = statistic;
	}

	/**
	 * @return _comparison
	 */
	public String getComparison() {
		return _comparison;
	}

	/**
	 * @param comparison is the value to set _comparison to
	 */
	public void setComparison(String comparison) {
		this._comparison = comparison;
	}

	/**
	 * @return _reference
	 */
	public double getReference() {
		return _reference;
	}

	/**
	 * @param reference is the value to set as _reference
	 */
	public void setReference(double reference) {
		this._reference = reference;
	}
	
	/**
	 * returns a list of all the possible statistics
	 * differs by class
	 */
	public abstract List<String> getAllStatistics();
	/**
	 * returns a list of all the possible comparisons
	 * differs by class
	 */
	public abstract List<String> getAllComparisons();

	/**
	 * clones FlagVariable
	 */
	@Override
	public FlagVariable<T> clone() {
		// Shallow copy; subclasses add their own fields.
		return (FlagVariable)super.clone();
	}
	
	public boolean saveData(Element element) {
		
		// call super method
		boolean good = super.saveData(element);
		
		// write attributes of _paramId, _units, _statistic, _comparison, _reference and _flag
		element.setAttribute("ParamId", String.valueOf(getParamId()));
		element.setAttribute("Units", this.getUnits());
		element.setAttribute("Statistic", this.getStatistic());
		element.setAttribute("Comparison", this.getComparison());
		element.setAttribute("Reference", String.valueOf(this.getReference()));
		element.setAttribute("Flag", String.valueOf(this.getFlag()));
		
		return good;
	}
	
	public boolean loadData(Element element) {
		
		// call super method
		boolean good = super.loadData(element);
		
		this.setParamId(XMLUtilities.getAttributeValueAsInt(element, "ParamId", -1));

		// A missing units, statistic or comparison attribute keeps the current value, so these
		// stay non-null.
		this.setUnits(element.getAttributeValue("Units", getUnits()));
		
		this.setStatistic(element.getAttributeValue("Statistic", getStatistic()));
		
		this.setComparison(element.getAttributeValue("Comparison", getComparison()));
		
		this.setReference(XMLUtilities.getAttributeValueAsDouble(element, "Reference", 1.0));
		
		this.setFlag(XMLUtilities.getAttributeValueAsBoolean(element, "Flag", false));
		
		return good;
		
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Uses exactly the fields equals compares, and the two must stay in step. 1231/1237 and
		// the long fold match Boolean.hashCode and Double.hashCode.
		result = prime * result + ((_comparison == null) ? 0 : _comparison.hashCode());
		result = prime * result + (_flag ? 1231 : 1237);
		result = prime * result + _paramId;
		long temp;
		temp = Double.doubleToLongBits(_reference);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((_statistic == null) ? 0 : _statistic.hashCode());
		result = prime * result + ((_units == null) ? 0 : _units.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		 // use super.equals
		if (!super.equals(obj)) {
			return false;
		}
		 // ensure obj is in fact a FlagVariable
		if (getClass() != obj.getClass()) {
			return false;
		}
		FlagVariable other = (FlagVariable) obj;
		 // check _comparison
		if (_comparison == null) {
			if (other._comparison != null) {
				return false;
			}
		} else if (!_comparison.equals(other._comparison)) {
			return false;
		}
		 // check _flag
		if (_flag != other._flag) {
			return false;
		}
		 // check _paramId
		if (_paramId != other._paramId) {
			return false;
		}
		 // check _reference
		if (Double.doubleToLongBits(_reference) != Double.doubleToLongBits(other._reference)) {
			return false;
		}
		 // check _statistic
		if (_statistic == null) {
			if (other._statistic != null) {
				return false;
			}
		} else if (!_statistic.equals(other._statistic)) {
			return false;
		}
		 // check _units
		if (_units == null) {
			if (other._units != null) {
				return false;
			}
		} else if (!_units.equals(other._units)) {
			return false;
		}
		return true;
	}
	
		
}
