/*
 * Holds one simulation event's realization, lifecycle and event names, plus its event and
 * lifecycle paths, and stores them as a "SimulationEvent" XML element. Paths go through the owning
 * FrmSimulation: saveData makes them relative and loadData makes them absolute again, so the
 * simulation passed to the constructor is needed by both.
 */
package hec2.wat.model;

import java.io.Serializable;

import org.jdom.Element;

import rma.util.RMAIO;

/**
 * Encapsulates one event from a simulation, with names and paths
 *
 */
public class SimulationEvent implements Serializable
{
	private static final long serialVersionUID = 8670049139912967026L;

	private String _path;
	private String _eventName;
	private String _realizationName;
	private String _lifecycleName;
	private String _toString;
	private String _lifecyclePath;
	private FrmSimulation _sim;
	
	
	public SimulationEvent( FrmSimulation sim)
	{
		_sim = sim;
	}

	public SimulationEvent( FrmSimulation sim, String path, String realizationName, String lifecycleName, String eventName, String lifecyclePath)
	{
		this( sim);
		_path = path;
		_lifecyclePath = lifecyclePath;
		_realizationName = realizationName;
		_lifecycleName = lifecycleName;
		_eventName = eventName;
	}
	
	public String getEventPath() { return _path; }
	
	public String getLifeCyclePath() { return _lifecyclePath; }
	
	public String getEventName() { return _eventName; }
	
	public String getRealizationPath() { return _path; }

	/**
	 * Parses the text after the first space, so "Realization 12" gives 12; a null name or one with
	 * no space gives 0.
	 */
	public int getRealizationNumber() { 
		if(_realizationName != null) {
			int rIndex = _realizationName.indexOf(' ');
			if (rIndex > -1)
				return RMAIO.parseInt(_realizationName.substring(rIndex+1));
		}
		return 0; 
	}

	public String getLifecycleName() { return _lifecycleName; }
	
	public int getLifecycleNumber() {
		if(_lifecycleName != null) {
			int lcIndex = _lifecycleName.indexOf(' ');
			if (lcIndex > -1)
				return RMAIO.parseInt(_lifecycleName.substring(lcIndex+1));
		}
		return 0; 
	}
	
	/**
	 * Uses the same parsing as the other number getters, but returns -1 rather than 0 when the
	 * name is null or has no space.
	 */
	public int getEventNumber() {
		if(_eventName != null) {
			int eIndex = _eventName.indexOf(' ');
			if (eIndex > -1)
				return  RMAIO.parseInt(_eventName.substring(eIndex+1));
		}
		return -1; 
	}
	
	public void saveData(Element root)
	{
		Element eventElement = new Element("SimulationEvent");
		
		root.addContent(eventElement);
		// Only non-null fields become attributes, so loadData reads the missing ones back as null.
		if (_path != null) {
			eventElement.setAttribute("Path", _sim.getRelativePath(_path)); 
		}
		if (_lifecyclePath != null) {
			eventElement.setAttribute("LifecyclePath", _sim.getRelativePath(_lifecyclePath)); 
		}
		if (_realizationName != null) {
			eventElement.setAttribute("Realization", _realizationName); 
		}
		if(_lifecycleName != null) 
			eventElement.setAttribute("Lifecycle", _lifecycleName); 

		if (_eventName != null){
			eventElement.setAttribute("Event", _eventName); 
		}
	}
	
	public void loadData( Element element)
	{
		String path = element.getAttributeValue("Path");
		_path = _sim.getAbsolutePath(path);
		String lcPath = element.getAttributeValue("LifecyclePath");
		_lifecyclePath = _sim.getAbsolutePath(lcPath);
		_realizationName = element.getAttributeValue("Realization");
		_lifecycleName = element.getAttributeValue("Lifecycle");
		_eventName = element.getAttributeValue("Event");
	}
	
	public String toString()
	{
		// String concatenation renders each missing name as "null".
		return "Results:" + _realizationName + ", " + _lifecycleName + ", " + _eventName;
	}
	
	public String getShortName()
	{
		// Builds "realization,lifecycle,event" from the text after each first space, so
		// "Realization 3", "Lifecycle 7" and "Event 12" give "3,7,12". An event that is missing or
		// has no space shows as "-" ("3,7,-"), and a realization or lifecycle name with no space
		// is used whole. With no realization or no lifecycle the result is "".
		String answer = "";
		if(_realizationName != null) {
			int rIndex = _realizationName.indexOf(' ');
			answer = _realizationName.substring(rIndex+1);

		if(_lifecycleName != null) {
			int lcIndex = _lifecycleName.indexOf(' ');
			answer = answer.concat(",").concat(_lifecycleName.substring(lcIndex+1).concat(","));
		
			int eIndex;
			if (_eventName != null)
				eIndex = _eventName.indexOf(' ');
			else eIndex = -1;
			String en;
			if (eIndex > -1)
				en = _eventName.substring(eIndex+1);
			else
				en = "";
			if(en == null || en.isEmpty())
				en = "-";
			answer = answer.concat(en);
		}
		else
			answer = "";
		}
		return answer;
	}
}
