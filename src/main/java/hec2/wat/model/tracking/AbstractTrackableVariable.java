package hec2.wat.model.tracking;

import hec.lang.NamedType;

import java.io.Serializable;

import org.jdom.Element;

/**
 * AbstractTrackableVariable contains details about a plugin variable that
 * might be of interest to track across an entire run.  A tracked variable
 * is defined by specifying the parameter ID of the variable as well as the
 * name of the plugin on which the variable belongs.  Since multiple plugins
 * might have variables of the same name, but different values, the plugin
 * name must be included in the output to be sure the correct variables are
 * associated with the correct plugin.  AbstractTrackableVariables should be
 * used by WatSimulations to track a variable of interest as the simulation
 * progresses.
 *
 * @see WatSimulation
 * @see TrackableVariable
 * @see NamedType
 */
public abstract class AbstractTrackableVariable<T> extends NamedType implements Serializable, TrackableVariable<T>, Cloneable {
	/**
	 * Serializable, but only this type's own fields are covered here; fields inherited from
	 * NamedType are serialized only if NamedType is itself serializable.
	 */
	private static final long serialVersionUID = -5677049542526719073L;
	protected T _value;
	/**
	 * Starts as empty rather than null. loadData can still set it to null when the Plugin
	 * attribute is absent; hashCode, equals and saveData handle that.
	 */
	protected String _plugin = "";

	/**
	 * Returns the plugin from which this variable is to be tracked.
	 *
	 * @return The name of the plugin.
	 */
	public String getPlugin() {
		return _plugin;
	}

	/**
	 * Sets the plugin from which this variable is to be tracked.
	 *
	 * @param plugin The name of the plugin.
	 */
	public void setPlugin(String plugin) {
		_plugin = plugin;
	}
	
	/**
	 * Gets the value of this tracked variable.  If this is a tracker that
	 * is tracking a variable's history, the algorithm that that tracker
	 * uses to compute the "value" of that variable is up to that tracker.
	 * It may return the average value of that variable or some other
	 * Double that is meaningful in the context of that tracker.
	 */
	@Override
	public T getValue() {
		return _value;
	}
	
	/**
	 * Sets the value of this tracked variable.  If this is a tracker that
	 * is tracking a variable's history, the algorithm that that tracker
	 * uses to compute the "value" of that variable is up to that tracker.
	 * It may return the average value of that variable or some other
	 * Double that is meaningful in the context of that tracker.
	 */
	@Override
	public void setValue(T value) {
		_value = value;
	}
	
	/**
	 * Returns the name of the XML element.
	 *
	 * @return The name of the element.
	 */
	@Override
	public abstract String getElementName();

	/**
	 * Loads NamedType data from a DOM XML element.
	 *
	 * @param element The DOM with the data.
	 *
	 * @return True if the default NamedType data was loaded successfully.
	 */
	@Override
	public boolean loadData(Element element) {
		setPlugin(element.getAttributeValue("Plugin"));
		setName(element.getAttributeValue("Name"));
		setDescription(element.getAttributeValue("Description"));
		// The value is parsed by the subclass. True is returned even when attributes are missing,
		// in which case the fields become null.
		setValue(loadValue(element));
		return true;
	}
	
	protected abstract T loadValue(Element element);

	/**
	 * Saves the NamedType data to the DOM Element.
	 *
	 * @param element The DOM Element to which the data will be saved.
	 *
	 * @return True if the default NamedType data was saved successfully.
	 */
	@Override
	public boolean saveData(Element element) {
		// A null plugin or description, as loadData gives for a missing attribute, is left out.
		if (getPlugin() != null)
			element.setAttribute("Plugin", getPlugin());
		element.setAttribute("Name", getName());
		if (getDescription() != null)
			element.setAttribute("Description", getDescription());
		// The value attribute is always written, by whatever saveValue returns.
		element.setAttribute("Value", saveValue(element));
		return true;
	}
	
	/**
	 * Subclasses override this to format the value. The default gives "null" for a null value.
	 */
	protected String saveValue(Element element) {
		return String.valueOf(getValue());
	}
	
	/**
	 * Creates a clone of this TrackableVariable.
	 */
	@Override
	public AbstractTrackableVariable<T> clone() {
		AbstractTrackableVariable<T> clone = null;
		try {
			// The field copy shares the _value reference with the original, so a mutable value is
			// seen by both.
			clone = (AbstractTrackableVariable<T>)super.clone();
			
			// Should we really do shallow clone for "_value"?
			// It may be the reference to an object, and clone
			// has a different memory address than the original
			clone.setPlugin(this.getPlugin());		
			clone.setValue(this.getValue());
		}
		catch (CloneNotSupportedException cnse){		
			System.out.println("Exception: " + cnse.getMessage());
			cnse.printStackTrace(System.out);
		}
		return clone;
	}
	
	/**
	 * Scalar by default; subclasses return false to say otherwise.
	 */
	public boolean isScalarVariable(){
		return true;
	}
	
	/**
	 * The hashCode defined by this class excludes the description - just
	 * because it seems variables should still be seen as the same variable
	 * even if they have different descriptions.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((_name == null) ? 0 : _name.hashCode());
		result = prime * result + ((_plugin == null) ? 0 : _plugin.hashCode());
		result = prime * result + ((_value == null) ? 0 : _value.hashCode());
		return result;
	}

	/**
	 * The equals defined by this class excludes the description - just
	 * because it seems variables should still be seen as the same variable
	 * even if they have different descriptions.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so two different subclasses are never equal even with the same name,
		// plugin and value.
		if (getClass() != obj.getClass())
			return false;
		AbstractTrackableVariable<?> other = (AbstractTrackableVariable<?>) obj;
		if (_name == null) {
			if (other._name != null)
				return false;
		} else if (!_name.equals(other._name))
			return false;
		if (_plugin == null) {
			if (other._plugin != null)
				return false;
		} else if (!_plugin.equals(other._plugin))
			return false;
		if (_value == null) {
			if (other._value != null)
				return false;
		} else if (!_value.equals(other._value))
			return false;
		return true;
	}
}
