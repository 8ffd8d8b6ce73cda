package hec2.wat.model;

import com.rma.client.Browser;
import com.rma.model.AnalysisItem;

import hec.io.AsciiSerializable;

import java.lang.reflect.Field;

public class WatAnalysisItem extends AnalysisItem implements AsciiSerializable {
    
    /**
     * Transient, so it is null after deserialization and is found again by name in getSimulation.
     */
    private transient WatSimulation _simulation;
    
    /**
     * default constructor
     */
    public WatAnalysisItem() {
    	
    }
    /**
     * normal constructor
     * @param sim the simulation this item refers to
     */
    public WatAnalysisItem(WatSimulation sim) {
    	super(sim.getName());
    	_simulation = sim;
    }
    /**
     * get the simulation, looking it up in the current project if not yet set
     * @return the simulation
     */
    public WatSimulation getSimulation(){
    	// Looks up by analysis object name in the browser's current project, which needs an open
    	// browser frame and project. A lookup that finds nothing leaves null and is retried on the
    	// next call. IllegalArgumentException is rethrown as the same instance.
    	try {
    	if(_simulation == null) {
    		_simulation = 
    			(WatSimulation)Browser.getBrowserFrame().getCurrentProject().getManager(
    				getAnalysisObjectName(), WatSimulation.class);
    	}
    	} catch(IllegalArgumentException iae) {
    		throw iae;
    	}
    	return _simulation;
    }
    /**
     * Gets the field Object by exposing the field,
     * falling back to the superclass if the field is not accessible
     */
    public Object getFieldObject(Field field) {
    	// Reads the field directly from this object; an access failure defers to the superclass.
    	try {
    		return field.get(this);
    	} catch(IllegalAccessException iae) {
    		return super.getFieldObject(field);
    	}
    }
    
    /**
     * Sets the field Object by exposing the field and setting the value,
     * falling back to the superclass on failure
     * @param field (what field to set)
     * @param  value (object type duplicating primitive types)
     * @return success
     */
    public boolean setFieldObject(Field field, Object value) {
    	try {
    		field.set(this, value);
    		return true;
    	} catch(IllegalAccessException iae) {
    		return super.setFieldObject(field, value);
    	} catch(IllegalArgumentException iae) {
    		return super.setFieldObject(field, value);
    	}
    }
    
}
