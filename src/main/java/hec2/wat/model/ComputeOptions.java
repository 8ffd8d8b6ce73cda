package hec2.wat.model;

import com.rma.io.RmaFile;

import hec.lang.annotation.Scriptable;
import hec.model.RunTimeWindow;

import hec2.wat.util.WatI18n;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

/**
 * Compute options class, including the state of an FRM compute.
 */
public class ComputeOptions extends hec2.plugin.model.ComputeOptions implements Serializable, Cloneable{
    private static final long serialVersionUID = 4444638387678555694L;
    private RunTimeWindow _simulationTimeWindow;
    private List<RunTimeWindow> _eventList = new ArrayList<RunTimeWindow>();
    private boolean _isFrmCompute; // If running an FRM compute
    private int _numberLifecycles;
    /**
     * This and the other counters set to -1 keep that value until their setters are called.
     */
    private int _currentRealization = -1;
    private int _initialLifecycle;
    private int _eventNum = -1;
    private int _eventNumInLifecycle = -1;
    private int _yearsInLifeCycle;
    private double _realizationRandom;
    private double _lifeCycleRandom;
    private List<Integer> _specifiedLifeCyclesToRunList = new ArrayList<Integer>();
    private int _lifeCycleNum = -1;
    private boolean _newLifecycle;
    private double _eventRandom;
    private int _modelPosition = -1; // overall position in model order
    private int _programModelPostion = -1; // position in model order for a specific program
    private boolean _firstTimeComputing;


    /**
     * The Simulation Time Window portion of the model alternative computed for the current realization.
     * @return the RunTimeWindow.
     */
    @Scriptable
    public RunTimeWindow getSimulationTimeWindow(){
        return _simulationTimeWindow;
    }

    /**
     * Sets the Simulation Time Window portion of the model alternative runtime window for the current realization.
     * @param frmRunTimeWindow
     */
    public void setSimulationTimeWindow(RunTimeWindow frmRunTimeWindow) {
        this._simulationTimeWindow = frmRunTimeWindow;
    }

    /**
     * Sets the flag so we know we are running a full frm version of compute.
     * @param val
     */
    public void setIsFrmCompute(boolean val){
        _isFrmCompute = val;
    }

    /**
     * If this option is true, then we know we are doing a full frm version of compute
     * @return whether this is an frm compute
     */
    @Scriptable
    public boolean isFrmCompute(){
        return _isFrmCompute;
    }

    /**
     * Sets the number of realizations (or life cycles) that need to be computed for the alternative.
     * @param num
     */
    public void setNumberLifecycles(int num){
        this._numberLifecycles = num;
    }

    @Scriptable
    public int getNumberLifecycles(){
        return this._numberLifecycles;
    }

    /**
     * Sets the current realization number that is being computed.
     * @param num
     */
    public void setCurrentRealizationNumber(int num){
        this._currentRealization = num;
    }

    /**
     * Gets current realization number for frm compute loop.
     * @return the current realization number
     */
    @Scriptable
    public int getCurrentRealizationNumber(){
        return _currentRealization;
    }

    /**
     * Clones this object
     *
     * @return the copy
     */
    public ComputeOptions clone() {
        // super.clone copies field references. The run time window, simulation window and event
        // list are then replaced with copies, so changes to the clone do not reach this object.
        // _specifiedLifeCyclesToRunList is not copied here and stays shared.
        ComputeOptions c = (ComputeOptions)super.clone();
        
        // clone runtime window. base class does not.
        c.setRunTimeWindow(new RunTimeWindow(this.getRunTimeWindow()));

        // clone frm specific runtime windows
        c._simulationTimeWindow = null;
        if (null != this._simulationTimeWindow) {
        	c._simulationTimeWindow = this._simulationTimeWindow.clone();
        }

        c._eventList = cloneEventList();            

        return c;
    }

    /**
	 * @return a copy of the event list with each event cloned, or null if there is no event list
	 */
	public List<RunTimeWindow> cloneEventList() {
		// Returns null for a null list. A null element would throw NullPointerException at clone.
		List<RunTimeWindow> eventList = null;
        if (this._eventList != null) {
        	eventList = new ArrayList<RunTimeWindow> (_eventList.size());
        	for (RunTimeWindow event : this._eventList) {
        		eventList.add(event.clone());
        	}
        }
		return eventList;
	}

    /**
     * Set the Initial Realization being computed.
     *
     * @param n - number for the initial starting point
     */
    public void setInitialLifecycleNumber(int n) {
        _initialLifecycle = n;
    }

    @Scriptable
    public int getInitialLifecycleNumber() {
        return _initialLifecycle;
    }

    /**
     * @return the _eventList
     */
    @Scriptable
    public List<RunTimeWindow> getEventList() {
            // Returns the live list. setEventList also stores the caller's list without copying
            // it.
            return _eventList;
    }

    /**
     * Sets a new list on the compute options.
     *
     * @param _eventList - list containing the events
     */
    public void setEventList(List<RunTimeWindow> _eventList) {
            this._eventList = _eventList;
    }

    /**
     * Set the current lifecycle number.
     *
     * @param i - the current lifecycle number
     */
    public void setCurrentLifecycleNumber(int i) {
        _lifeCycleNum = i;
    }

    /**
     * Returns the current lifecycle number.
     * @return the current lifecycle number
     */
    @Scriptable
    public int getCurrentLifecycleNumber() {
        return _lifeCycleNum;
    }

    /**
	 * @return the _eventNum
	 */
    @Scriptable
	public int getCurrentEventNumber() {
		return _eventNum;
	}

	/**
	 * @param eventNum the _eventNum to set
	 */
	public void setCurrentEventNumber(int eventNum) {
		this._eventNum = eventNum;
	}

	/**
	 * Returns a List of life cycles to run.
	 * @return the life cycle list
	 */
    @Scriptable
	public List<Integer> getSpecifiedLifeCyclesToRunList() {
		return this._specifiedLifeCyclesToRunList;
	}

	/**
	 * Sets the list of life cycles to run.
	 * @param list life cycle list.
	 */
	public void setSpecifiedLifeCyclesToRunList(List<Integer> list) {
		this._specifiedLifeCyclesToRunList = list;
	}

	/**
	 * Returns a String that contains the contents of this object.
	 * @return the description
	 */
	public String toString() {
		// The FRM-specific fields are listed only when isFrmCompute is true.
		String label = super.toString();
        StringBuilder buf = new StringBuilder();
        buf.append(label);
        buf.append("OverAll Model Position:");
        buf.append(this._modelPosition);
        buf.append("\n");
        buf.append("Program Specific Model Position:");
        buf.append(this._programModelPostion);
        buf.append("\n");
        buf.append(" IsFrm:");
        buf.append(_isFrmCompute);
        buf.append("\n");
        if (_isFrmCompute) {
        	buf.append("  Current Realization:");
            buf.append(_currentRealization);
            buf.append("\n");
        	buf.append("  Current LifeCycle:");
            buf.append(_lifeCycleNum);
            buf.append("\n");
            buf.append("  Event Number:");
            buf.append(this._eventNum);
            buf.append("\n");
            buf.append("  Realization Event Number:");
            buf.append(this._eventNumInLifecycle);
            buf.append("\n");
            buf.append("  Initial Realization:");
            buf.append(_initialLifecycle);
            buf.append("\n");
            buf.append("  Number Realizations:");
            buf.append(_numberLifecycles);
            buf.append("\n");
            if (this._simulationTimeWindow != null) {
	            buf.append("  Simulation Time Window:");
	            buf.append(this._simulationTimeWindow.toString());
	            buf.append("\n");
            }
            if (this._eventList != null) {
	            buf.append("  Number of Events in Realization:");
	            buf.append(this._eventList.size());
	            buf.append("\n");
            }
        	buf.append("  Number of Years in Lifecycle:");
            buf.append(this._yearsInLifeCycle);
            buf.append("\n");        	
        	buf.append("  Realization Random:");
            buf.append(this._realizationRandom);
            buf.append("\n");
        	buf.append("  Lifecycle Random:");
            buf.append(this._lifeCycleRandom);
            buf.append("\n");
            buf.append("  Event Random:");
            buf.append(this._eventRandom);
            buf.append("\n");
        	buf.append("Is New Realization:");
        	buf.append(this._newLifecycle);
        	buf.append("\n");
        	buf.append("First Compute for Model:");
        	buf.append(this._firstTimeComputing);
            buf.append("\n");            
        }
		return buf.toString();
	}

	/**
	 * Sets the number of years in a lifecycle.
	 * @param years
	 */
	public void setYearsInLifeCycle(int years){
		this._yearsInLifeCycle = years;        			        			
	}

	/**
	 * Returns the number of years in a life cycle.
	 * @return years in a life cycle
	 */
	@Scriptable
	public int getYearsInLifeCycle(){
		return this._yearsInLifeCycle;
	}

	/**
	 * Set the random number used for this realization/life cycle.
	 * @param realizationRandom
	 */
	public void setRealizationRandom(double realizationRandom) {
		this._realizationRandom = realizationRandom;        			
	}

	/**
	 * Returns the random number used for the current realization.
	 * @return the realization random number
	 */
	@Scriptable
	public double getRealizationRandom() {
		return this._realizationRandom;
	}

	/**
	 * Sets the random number for the current lifecycle being computed.
	 * @param lifeCycleRandom
	 */
	public void setLifeCycleRandom(double lifeCycleRandom) {
		this._lifeCycleRandom = lifeCycleRandom;        			
	}

	/**
	 * Returns the random number for the current lifecycle.
	 * @return the lifecycle random number
	 */
	@Scriptable
	public double getLifeCycleRandom() {
		return this._lifeCycleRandom;
	}

	/**
	 * Sets the random number that is used for the current flood event computed.
	 * @param eventRandom
	 */
	public void setEventRandom(double eventRandom) {
		this._eventRandom = eventRandom;        			
	}

	/**
	 * Returns the random number that is used for the current flood event computed.
	 * @return the event random number
	 */
	@Scriptable
	public double getEventRandom() {
		return this._eventRandom;
	}

	/**
	 * Sets whether the current lifecycle is a new one.
	 * @param newLifecycle
	 */
	public void setIsNewLifecycle(boolean newLifecycle) {
		this._newLifecycle = newLifecycle;        			
	}

	/**
	 * Returns whether the current life cycle is a new one.
	 * @return whether this is a new lifecycle
	 */
	@Scriptable
	public boolean isNewLifecycle() {
		return this._newLifecycle;
	}

	public void setEventNumberInLifecycle(int eventNum) {
		this._eventNumInLifecycle = eventNum;        			
	}

	/**
	 * Returns the event number in a given lifecycle.
	 * @return the event number in the lifecycle
	 */
	@Scriptable
	public int getEventNumberInLifecycle() {
		return this._eventNumInLifecycle;
	}
	
    /**
     * Updates the DSS filename and run directory for the current realization and event of an FRM compute.
     */
    public void updateDirectories() {
        // update the input (DSS) filename
        String frmFilename = getDssFilename();
        // Call this after setting the current realization and event numbers. It replaces the DSS
        // file's parent directory with "<lifecycle text> <realization>", taking
        // RMAIO.getDirectoryFromPath as returning the parent. For example, "/p/LC 1/in.dss" with
        // realization 2 becomes "/p/<lifecycle text> 2/in.dss". The number used is the current
        // realization, not the current lifecycle number.
        String filename = RMAIO.getFileFromPath(frmFilename);
        String dir = RMAIO.getDirectoryFromPath(frmFilename);
        String folder = RMAIO.getDirectoryFromPath(dir);
        // get life cycle name
        WatI18n i18n = WatI18n.getI18n("FRM.LifeCycleTxt"); 
        String lifecycle = i18n.getText();
        // A space is added when the translated text lacks one, so the number stays separated from
        // the text.
        if (!lifecycle.endsWith(" ")) {
            lifecycle = lifecycle.concat(" ");
        }
        lifecycle = lifecycle.concat(String.valueOf(_currentRealization));
        String filepath = RMAIO.concatPath(folder, lifecycle);
        filepath = RMAIO.concatPath(filepath, filename);
        filepath = filepath.replace('/', RmaFile.separatorChar);
        setDssFilename(filepath);

        // update the output folder
        String directory = getRunDirectory();
        // The run directory must end with exactly one separator character, which is stripped here.
        // An empty string throws StringIndexOutOfBoundsException, and a null one throws
        // NullPointerException.
        String fold = directory.substring(0, directory.length() - 1);
        String alt = RMAIO.getFileFromPath(fold);
        // This goes three levels up from fold. For example, "/p/LC 1/Ev 3/alt" gives alt "alt" and
        // folder "/p", so the result with realization 2 and event 5 is "/p/<lifecycle text>
        // 2/<event text> 5/alt/".
        folder = RMAIO.getDirectoryFromPath(fold);
        folder = RMAIO.getDirectoryFromPath(folder);
        folder = RMAIO.getDirectoryFromPath(folder);
        // get realization and event name
        i18n = WatI18n.getI18n("FRM.EventTxt"); 
        // As with the lifecycle text, a space is added if missing before the event number.
        String event = i18n.getText();
        if (!event.endsWith(" ")) {
            event = event.concat(" ");
        }
        event = event.concat(String.valueOf(_eventNum));
        fold = RMAIO.concatPath(folder, lifecycle);
        fold = RMAIO.concatPath(fold, event);
        fold = RMAIO.concatPath(fold, alt);
        // The trailing separator is put back so a later call can strip it again. Every '/' is
        // turned into the platform separator.
        fold = fold.concat("/").replace('/', RmaFile.separatorChar);
        setRunDirectory(fold);
    }

	public void setModelPosition(int modelPos) {
		_modelPosition = modelPos;
	}

	public int getModelPosition(){
		return _modelPosition;
	}

	public void setProgramModelPosition(int programModelPostion) {
		_programModelPostion = programModelPostion;
	}

	public int getProgramModelPosition(){
		return _programModelPostion;
	}

	public void setModelFirstTime(boolean firstTimeComputing) {
		_firstTimeComputing = firstTimeComputing;
	}

	public boolean isModelFirstTime() {
		return _firstTimeComputing;
	}
}
