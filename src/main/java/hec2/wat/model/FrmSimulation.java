/*
 * Runs a simulation as many lifecycles grouped into realizations. Each lifecycle first computes a
 * hydrologic event alternative to produce a list of event time windows, then runs the inherited
 * model sequence once per event. computeInit must run before computeRealizations, and
 * computeFinally after it. The first resets the lifecycle, realization and event counters, the
 * random number generator, the failure records and the deletion thread pool; the last shuts that
 * pool down, writes tracker data and squeezes and closes DSS files. getOptionsForNextCompute turns
 * the current zero-based lifecycle and event into a per-event run folder, a per-lifecycle DSS
 * file, an event F-part, random numbers and a time window. The convergence, save flag and output
 * trackers keep per-model variable lists in which slot 0 belongs to the hydrologic alternative, so
 * every program order index is shifted by one.
 */
package hec2.wat.model;

import com.rma.client.Console;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.RealizationComputable;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.heclib.util.intContainer;
import hec.model.RunTimeWindow;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.plugin.RestartableComputePlugin;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.model.progress.FrmComputeProgressHandler;
import hec2.wat.model.progress.FrmComputeProgressListener;
import hec2.wat.model.progress.PluginProgressAdapter;
import hec2.wat.model.skipRules.ModelAltRef;
import hec2.wat.model.skipRules.ModelAltRefList;
import hec2.wat.model.skipRules.SkipRuleTable;
import hec2.wat.model.skipRules.SkipRulesContainer;
import hec2.wat.model.tracking.ConvergencePlugin;
import hec2.wat.model.tracking.ConvergenceTracker;
import hec2.wat.model.tracking.OutputPlugin;
import hec2.wat.model.tracking.OutputTracker;
import hec2.wat.model.tracking.SaveFlagPlugin;
import hec2.wat.model.tracking.SaveFlagTracker;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.simulationcompute.DistributedComputeEngine;
import hec2.wat.plugin.simulationcompute.SimulationComputeEngine;
import hec2.wat.util.WatI18n;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 * A WatSimulation that is a collection of multiple runs of a WatSimulation.
 * The set of computes are grouped into Realizations and Lifecycles.
 */

@SuppressWarnings("ucd")
public class FrmSimulation extends WatSimulation implements RealizationComputable
{
    /**
     * Used only to log, at FINER level, a program order list whose size differs from a tracker's
     * list of variable lists.
     */
    private static final Logger logger = Logger.getLogger(FrmSimulation.class.getName());
    /** The series of simulated events to use as input to the model alternatives.*/
    private List<RunTimeWindow> _eventList = new ArrayList<RunTimeWindow>();
    /**
     * Window of the event being computed now; set at the start of each pass of the event loop in
     * computeRealization and reported with each model completion by notifyModelComputeComplete.
     */
    private RunTimeWindow _currentEventTimeWindow;

    /** Tracks the convergence variables for the model alternatives */
    private ConvergenceTracker _convTracker;

    /** Tracks the save flag variables for the model alternatives */
    private SaveFlagTracker _saveTracker;

    /** Tracks the output variables for the model alternatives */
    private OutputTracker _outputTracker;

    /** Tracks the time windows per Model Alternative */
    private TimeWindowTracker _timeWindowTracker = new TimeWindowTracker();

    /** The number of realizations */
    protected int _numberRealizations;

    /** The number of life cycles */
    protected int _numberLifeCycles;

    /** the last life cycle computed*/
    protected int _lastLifeCycleComputed;

    /**
     * These three save options are transient for Java serialization but are still persisted as XML
     * attributes by saveData and loadDocument. Together they decide, in computeRealizations and
     * computeRealization, whether result folders are queued for deletion.
     */
    private transient boolean _saveRealizationResults;
    private transient boolean _saveEventFolders;
    private transient boolean _saveLifecycleDssFiles = true;

    /** The current life cycle */
    protected transient int _currentLifecycle;

    /** The current Realization */
    protected transient int _currentRealization;

    /** The initial Lifecycle to run */
    protected transient int _initialLifeCycle;

    /** The minimum Realization at which we start checking for convergence. */
    private int _minRealizationConvergence;

    /** The hydrologic alternative to use to create the event information to be used in the Model Alts */
    private ModelAlternative _hsAlternative;

    /** Holds if the simulation should check for convergence */
    private boolean _useConvergence;

    /** True if the simulation has converged */
    private boolean converged;

    /** The index of the current event being run */
    private int _currentEvent;

    /** Hold the information for the current run set of simulations */
    private SimulationEvent _simulationResults;

    /** The set of specified life cycles to run */
    private List<Integer> _specifiedLifeCyclesToRunList = new ArrayList<Integer>();

    /** Tracks models that fail computation. */
    private FailedModelComputeTracker _failedComputeTracker;

    /**
     * Holds the wall-clock compute time of each model alternative per zero-based lifecycle and
     * event. It is filled by setLastComputeTime, read by needToCompute and getLastComputeTime, and
     * written and read inside each model alternative element.
     */
    private FrmComputeTimeCatalog _modelAltComputeTimeCatalog = new FrmComputeTimeCatalog();

    /** should Wat stop when there is a compute error */
    private boolean _stopOnError;

    /** should the compute of the event stop if there is a compute error */
    private boolean _stopEventOnError;

    /** How many years are represented in the realization.  This number is used
     * to decide how many lifecycles there are in a realization. */
    private int _yearsInRealization;

    /** determine whether missing output variables will cause compute errors. */
    private boolean _outputVarOptional;

    /** A ThreadPool to handle deleting compute results */
    private static ExecutorService _threadExecutor = null;

    /** Generates all the random numbers used for each lifecycle */
    private RandomNumberGenerator _randomNumbers;

    /** the random number seeds provided by the user */
    private Map<ModelAlternative, Long> _userSeeds = new LinkedHashMap<ModelAlternative, Long>();

    /** whether the user should edit user seeds */
    private boolean _useUserSeeds;

    /**
     * Whole years in the simulation run time window, set by calcRealizationYearCnt; it is the
     * divisor that turns years in a realization into lifecycles per realization.
     */
    private transient int _simulationYears;

    /** The number of Life Cycles in each Realization */
    private transient int _lifeCyclesPerRealization;

    /** The seed for generating realization random numbers */
    private int _realizationSeed;

    /** The seed for generating life cycle random numbers */
    private int _lifeCycleSeed;

    /** The seed for generating event random numbers */
    private int _eventSeed;

    /** The current Lifecycle WITHIN a Realization */
    private transient int _lifeCycleInRealization;

    /** the list of models to be skipped when the event or lifecycle is computed. */
    private transient SkipRulesContainer _skipRules = new SkipRulesContainer();

    /**
     * Log file path last returned by getLogFile; startingNextLifecycle compares it with a fresh
     * getLogFile result to decide whether the progress handler needs a new log file.
     */
    private transient String _lastLogFile;

    /**
     * DSS file for the current realization and lifecycle. getOptionsForNextCompute rebuilds it for
     * each model compute, and it is queued for squeezing when a lifecycle or the whole run ends.
     */
    private transient String _lifeCycleDssFilename;

    /** The list of filters to apply to the post computed model output data */
    private List<String> _keepOutputFilters;

    /** Whether the filter list should be applied to the simulation */
    private boolean _useKeepOutputFilters;

    /** Whether convergence data is required for the compute */
    private boolean _calcConvergence;

    /** Plugins that should be restarted at the end of a lifecycle */
    private Map<String, Boolean> _pluginsToRestart = new HashMap<String, Boolean>();

    /** Whether WAT should restart after several consecutive model compute failures */
    private boolean _restartWatOnError;

    /** Number of consecutive failures that need to occur for WAT to restart */
    private int _numErrorsToRestart = 3;

    /** Maximum amount of times WAT should restart if there are failures */
    private int _maxNumTimesToRestart = 3;

    /** Keeps track of how many times each model alternative has failed */
    private Map<ModelAlternative, intContainer> _modelFailureMap = new HashMap<ModelAlternative, intContainer>();

    /**
     * Localized manager type text, read once when the class loads.
     */
    private static final String TITLE = WatI18n.getI18n("ManagerType.FrmSimulation").getText();

    /**
     * Sets the defaults that loadDocument falls back on: one lifecycle, one realization, stop on
     * any error, stop the event on error, 500 years per realization and zero seeds.
     */
    public FrmSimulation()
    {
        _numberLifeCycles = 1;
        _numberRealizations = 1;

        _stopOnError = true;
        _stopEventOnError = true;
        _saveRealizationResults = false;
        _yearsInRealization = 500;
        _realizationSeed = 0;
        _lifeCycleSeed = 0;
        _eventSeed = 0;
        _lastLifeCycleComputed = 0;


        // Wraps the inherited handler in the FrmComputeProgressHandler. getComputeProgressListener
        // casts cph to that listener type, and the listeners added below register with the
        // wrapper, so this line must come before them.
        cph = new FrmComputeProgressHandler(cph);
        _convTracker = new ConvergenceTracker();
        // The failed compute tracker listens for compute completion; setModelComputeTracker swaps
        // it for another tracker and moves the listener registration with it.
        _failedComputeTracker = new FailedModelComputeTracker(this);
        cph.addComputeCompleteListener(_failedComputeTracker);
        _saveTracker = new SaveFlagTracker(this);
        _outputTracker = new OutputTracker<>( this );

        PluginProgressAdapter pluginProgressAdapter = new PluginProgressAdapter(this);
        cph.addComputeListener(pluginProgressAdapter);
    }

    /**
     * Returns the listener that is notified of the FRM compute progress.
     * @return the FRM compute progress listener.
     */
    @Override
    public FrmComputeProgressListener getComputeProgressListener()
    {
        // The cast holds because the constructor replaced cph with an FrmComputeProgressHandler.
        return (FrmComputeProgressListener)cph;
    }

    @Override
    protected boolean getComputeDownstreamAnyway()
    {
        return true;
    }

    /**
     * Called when a model compute fails. The failure is counted first, and that count alone can
     * cancel the compute and restart the application. The stop-event setting marks the compute
     * error flag. The result is false exactly when stop-on-error is set, and true otherwise.
     */
    @Override
    protected boolean handleFailedCompute()
    {
        updateModelFailure(_currentComputeAlt, false);

        if (shouldStopEventOnError())
        {
            _hasComputeError = true;
        }
        if (shouldStopOnError())
        {
            return false;
        }
        return true;
    }

    /**
     * Counts consecutive failures per model alternative; a success removes the entry, so the count
     * starts over. With three errors to restart, a maximum of three restarts and none so far, the
     * third failure in a row cancels the compute and restarts. A null alternative is ignored.
     */
    private void updateModelFailure(ModelAlternative alt, boolean isSuccess)
    {
        if (alt == null)
        {
            return;
        }
        if (!isSuccess)
        {
            intContainer failCount = _modelFailureMap.get(alt);
            if (failCount == null)
            {
                failCount = new intContainer(1);
                _modelFailureMap.put(alt, failCount);
            }
            else
            {
                failCount.value++;
            }

            // All three must hold: restart is enabled, this alternative has reached the error
            // threshold, and the current restart count is below the maximum. Once the maximum is
            // reached, no further restarts happen.
            if (shouldRestartWatOnError() && (failCount.value >= _numErrorsToRestart) && (getCurrentRestartCount() < _maxNumTimesToRestart))
            {
                cancelCompute();
                restartWatAfterFailures();
            }
        }
        else
        {
            _modelFailureMap.remove(alt);
        }

    }

    @Override
    protected boolean isFrmSimulation()
    {
        return true;
    }

    /**
     * Builds on the base options for one model compute by adding the lifecycle position. The
     * zero-based fields become one-based numbers, so lifecycle index 4 and event index 2 give
     * lifecycle 5 and event 3. The realization is taken from the zero-based lifecycle.
     */
    protected ComputeOptions getOptionsForNextCompute(ModelAlternative alt, RunTimeWindow timeWindow, WatPlugin plugin)
    {
        ComputeOptions ret = super.getOptionsForNextCompute(alt, timeWindow, plugin);
        int eventNum = _currentEvent + 1;
        int lifeCycleNum = _currentLifecycle + 1;
        // isRealizationStart reads the _currentLifecycle field, not lifeCycleNum, so the flag is
        // true for the first lifecycle of each realization.
        boolean isNewLifecycle = isRealizationStart(lifeCycleNum);

        String lifeCyclePath = buildLifecycleName(lifeCycleNum);

        int realizationNum = getRealizationForLifeCycle(_currentLifecycle);
        String realizationPath = buildRealizationName(realizationNum);
        // Places the event folder before the model's own folder inside the base run directory;
        // buildRunDirectory shows the worked path.
        String runDir = buildRunDirectory(ret.getRunDirectory(), lifeCyclePath,
                eventNum, plugin.getName(), realizationPath);
        addLogMessage("Event " + eventNum + " folder is " + runDir);
        ret.setRunDirectory(runDir);


        // Each realization and lifecycle gets its own DSS file in a subfolder of the simulation
        // DSS file's folder. The name is kept in _lifeCycleDssFilename for the later squeeze.
        _lifeCycleDssFilename = buildDssFilename(realizationPath + lifeCyclePath, getSimulationDssFile());

        ret.setDssFilename(_lifeCycleDssFilename);

        String fPart = ret.getFpart();
        // Prefixes the F-part with the event, so each event's records carry their own F-part:
        // event 3 and F-part X give C:000003|X.
        fPart = buildDSSCollectionFPart(fPart, eventNum);
        ret.setFpart(fPart);

        addLogMessage("Event " + eventNum + " F-Part is " + ret.getFpart());
        ret.setIsFrmCompute(true);
        ret.setYearsInLifeCycle(_yearsInRealization);
        ret.setNumberLifecycles(getNumberLifeCycles());
        ret.setCurrentRealizationNumber(realizationNum);
        ret.setCurrentLifecycleNumber(lifeCycleNum);
        ret.setInitialLifecycleNumber(getInitialLifeCycle() + 1);
        ret.setCurrentEventNumber(eventNum);
        ret.setSpecifiedLifeCyclesToRunList(_specifiedLifeCyclesToRunList);
        ret.setEventList(_eventList);
        // The random values are chosen by zero-based event, lifecycle and realization, plus the
        // alternative. _randomNumbers is created in computeInit, so these calls depend on it
        // having run.
        ret.setEventRandom(_randomNumbers.nextEventRandom(_currentEvent, alt));
        ret.setLifeCycleRandom(_randomNumbers.nextLifeCycleRandom(_currentLifecycle, alt));
        ret.setRealizationRandom(_randomNumbers.nextRealizationRandom(_currentRealization, alt));
        ret.setIsNewLifecycle(isNewLifecycle);
        // Runs after every other option is set. The window comes from the current event, not from
        // the simulation window.
        updateTimeWindow(alt, ret);
        return ret;
    }

    /**
     * Left empty so the base class does not set a window from the simulation window. The
     * event-based window is applied by the two-argument overload at the end of
     * getOptionsForNextCompute.
     */
    @Override
    protected void updateTimeWindow(ModelAlternative alt, RunTimeWindow timeWindow, ComputeOptions options)
    {
		 /*
		  * Do nothing; the time window is set by
          * updateTimeWindow(ModelAlternative, ComputeOptions).
          */
    }

    /**
     * Applies the current event's window, as changed by the time window manager for this
     * alternative's program order item. When the event list is empty, the base window is null. A
     * null modified window leaves the options' window unchanged, and a compute message is written
     * only when the modified window differs from the event window.
     */
    protected void updateTimeWindow(ModelAlternative alt, ComputeOptions options)
    {
        //Normal sim timewindow
        RunTimeWindow unmodifiedSimWindow = getCurrentEventWindow();
        _timeWindowManager.setSimWindow(unmodifiedSimWindow);//Time window manager needs to know the base sim time window.
        ProgramOrderItem item = getProgramOrderItem(alt);
        RunTimeWindow modifiedTW = _timeWindowManager.getModifiedWindow(item, alt);

        if (modifiedTW != null)
        {
            if (!modifiedTW.equals(unmodifiedSimWindow))
            {
                addComputeMessage(WatI18n.getI18n("Compute.TwaTimeWindow").format(new Object[]
                    {
                        alt, modifiedTW
                    }));
            }
            options.setRunTimeWindow(modifiedTW);
        }

    }

    /**
     * Turns a zero-based realization index into a one-based folder name ending in the file
     * separator, adding a space after the localized text when it lacks one. Index 0 gives the
     * text, a space, 1 and the separator.
     */
    public static String buildRealizationName(int realizationNum)
    {
        String realizationText = WatI18n.getI18n("FRM.RealizationTxt").getText();
        if (!realizationText.endsWith(" "))
        {
            realizationText += " ";
        }
        return realizationText + (realizationNum + 1) + RmaFile.separator;
     }

    /**
     * Unlike buildRealizationName, the number is used as given, so callers pass a one-based
     * lifecycle: 5 gives the localized text, a space, 5 and the separator.
     */
    public static String buildLifecycleName(int lifeCycleNum)
    {
        String lifeCyclePath = WatI18n.getI18n("FRM.LifeCycleTxt").getText();
        if (!lifeCyclePath.endsWith(" "))
        {
            lifeCyclePath += " ";
        }
        return lifeCyclePath + lifeCycleNum + RmaFile.separator;
     }

    /**
     * True when _currentLifecycle is 0 or a multiple of the lifecycles per realization; the
     * argument is not read. With three lifecycles per realization, 0, 3 and 6 are starts and 4 is
     * not. Until calcRealizationYearCnt sets a count, the count stays 0 and the result is false.
     */
    private boolean isRealizationStart(int lifeCycleNum)
    {
        boolean ret = false;
        if (_lifeCyclesPerRealization != 0)
        {
            ret = _currentLifecycle == 0 || _currentLifecycle % _lifeCyclesPerRealization == 0;
        }
        return ret;
    }

    /**
     * Inserts realization, lifecycle and event folders in front of the last occurrence of the
     * model name. Take /sim/ModelA with model ModelA, event 3 and folder texts R/ and L/. The
     * separator is added first, giving /sim/ModelA/, and the result is /sim/R/L/event 3/ModelA/.
     * The run directory must contain the model name: without it, lastIndexOf returns -1 and
     * substring fails.
     */
    public static String buildRunDirectory(String runDirectory, String lifeCyclePath, int eventNum, String modelName, String realizationPath)
    {
        String runDir = runDirectory;
        if (!runDirectory.endsWith(RmaFile.separator))
        {
            runDir = runDir + RmaFile.separator;
        }
        int modelDirIndx = runDir.lastIndexOf(modelName);

        String eventDir = realizationPath + lifeCyclePath + "event " + eventNum + RmaFile.separator;

        runDir = runDir.substring(0, modelDirIndx) + eventDir + runDir.substring(modelDirIndx);
        return runDir;
    }

    /**
     * Inserts a relative path between the folder and the file name: /a/b/sim.dss with R/L/ gives
     * /a/b/R/L/sim.dss. With no separator, the index is 0 and the path becomes a plain prefix.
     */
    public static String buildDssFilename(String lifeCyclePath, String dssFilename)
    {
        int index = dssFilename.lastIndexOf(RmaFile.separator) + 1;

        String before = dssFilename.substring(0, index);
        String after = dssFilename.substring(index);

        return before + lifeCyclePath + after;
    }

    /**
     * While a stored result is selected and no compute is running, the DSS file is the one in the
     * selected lifecycle's folder, named from the simulation name. During a compute, or with no
     * selection, the base file is used.
     */
    public String getSimulationDssFile()
    {
        if (_simulationResults != null && !_computingSimulation)
        {
            String parent = _simulationResults.getLifeCyclePath();
            if (parent == null)
            {
                return super.getSimulationDssFile();
            }
            else
            {
                String name = RMAIO.userNameToFileName(getName()).concat(".dss");

                return RMAIO.concatPath(parent, name);
            }
        }
        else
        {
            return super.getSimulationDssFile();
        }
    }

    /**
     * Always returns the base simulation DSS file, bypassing the redirection to a selected result.
     */
    public String getTopSimultionDssFile()
    {
        return super.getSimulationDssFile();
    }

    /**
     * Zero-pads the event number to six digits; a negative number gives six zeros. The pattern has
     * no grouping, so 1234567 prints all seven digits.
     */
    static public String buildDSSCollectionFPart(String fPart, int eventNum)
    {
        String eventString = "000000";
        if (eventNum > -1)
        {
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getIntegerInstance();
            formatter.applyPattern("000000");
            eventString = formatter.format(eventNum);
        }
        return "C:" + eventString + '|' + fPart;
    }

    /**
     * Returns null when no events are loaded; otherwise _currentEvent must be a valid index into
     * the list.
     */
    private RunTimeWindow getCurrentEventWindow()
    {
        RunTimeWindow tw = null;
        if (_eventList != null && !_eventList.isEmpty())
        {
            tw = _eventList.get(_currentEvent);
        }
        return tw;
    }

    /**
     * Logs the lifecycle start, resets the event index when the lifecycle changes, and records the
     * new lifecycle and realization. Blank compute messages separate every lifecycle after the
     * first.
     */
    protected void startingNextLifecycle(int lifeCycle)
    {
        //Add log message that we are starting the next lifecycle
        int lifeCycleNum = lifeCycle + 1;
        String str = String.valueOf(lifeCycleNum);
        String msg = WatI18n.getI18n("Compute.Model.Frm").format(str);
        addComputeMessage(msg);

        super.startingNextLifecycle(lifeCycle);
        if (_currentLifecycle != lifeCycle)
        {
            _currentEvent = 0;
        }
        _currentLifecycle = lifeCycle;
        if (lifeCycle > 0)
        {
            addComputeMessage("");
            addComputeMessage("");
            addComputeMessage("");
        }
        // Passes the one-based lifecycle number.
        setRealizationPosition(lifeCycle + 1);
        // _currentLifecycle is already updated here, so this is true for the first lifecycle of a
        // realization. Either that or a change of realization number prints the realization
        // banner.
        boolean isNewLifecycle = isRealizationStart(_currentLifecycle + 1);
        int NewRealizationNumber = getRealizationForLifeCycle(lifeCycle);

        if (NewRealizationNumber != _currentRealization || isNewLifecycle)
        {
            addComputeMessage(">>>" + "Starting next Realization "+ (NewRealizationNumber + 1)+ "<<<");
        }
        // _currentRealization starts at -1 after computeInit, so the first lifecycle always counts
        // as a new realization.
        _currentRealization = NewRealizationNumber;
        // Java evaluates the arguments left to right, so the old _lastLogFile is read before
        // getLogFile overwrites it with this lifecycle's path. A change of path opens a new log
        // file.
        if (!RMAIO.pathsEqual(_lastLogFile, getLogFile()))
        {
            cph.newLogFile();
        }
    }

    /**
     * Recomputes lifecycles per realization on each call, so the result depends on the current run
     * time window. It then divides the zero-based lifecycle by that count, treating a count below
     * 1 as 1. With 500 years in a realization and a 50-year window there are 10 per realization,
     * and lifecycle 23 falls in realization 2.
     */
    public int getRealizationForLifeCycle(int lifeCycleNum)
    {
        calcRealizationYearCnt();
        int lifeCyclesPerRealization = _lifeCyclesPerRealization;
        if (lifeCyclesPerRealization < 1)
        {
            lifeCyclesPerRealization = 1;
        }
        return lifeCycleNum / lifeCyclesPerRealization;
    }


    @Override
    public String getManagerType()
    {
        return WatI18n.getI18n("ManagerType.FrmSimulation").getText();
    }

    @Override
    protected void handleFailedPluginCompute(ModelAlternative alt)
    {
        // Writes the program and alternative, then reports a failed model compute for the current
        // realization, lifecycle and event.
        addComputeMessage("Computing " + alt.getProgram() + " " + alt.getName());
        addComputeMessage("FPart=" + alt.getFpart());
        addErrorMessage(WatI18n.getI18n("Compute.ModelComputeFailed").format(new Object[]
            {
                alt.getProgram(), alt.getName()
            }));

        notifyModelComputeComplete(alt.getProgram(), false);
    }

    /**
     * Gets the Model Alternatives with the specified Program name. If none
     * are found in the list, it returns an empty list.
     * @param program program name
     * @return list of ModelAlternatives
     */
    public List<ModelAlternative> getModelAlternatives(String program)
    {
        List<ModelAlternative> list = new ArrayList<ModelAlternative>();
        if (program == null || program.length() == 0)
        {
            return list;
        }
        updateModelAlternatives();

        ModelAlternative hydroAlt = getHydroAlt();
        if (hydroAlt != null && program.equalsIgnoreCase(hydroAlt.getProgram()))
        {
            ComputeOptions opt = new ComputeOptions();
            opt.setSimulationName(getName());
            String fpart = getFPart(hydroAlt);
            opt.setFpart(fpart);
            String runDir = getSimulationDirectory();
            opt.setRunDirectory(runDir);
            hydroAlt.setComputeOptions(opt);
            list.add(hydroAlt);
        }

        List<ModelAlternative> modelList = getModelAlternativeList();
        for (int i = 0; i < modelList.size(); i++)
        {
            ModelAlternative alt = modelList.get(i);
            if (program.equalsIgnoreCase(alt.getProgram()))
            {
                ComputeOptions opt = new ComputeOptions();
                opt.setSimulationName(getName());
                String fpart = getFPart(alt);
                opt.setFpart(fpart);
                String runDir = getSimulationDirectory();
                opt.setRunDirectory(runDir);
                alt.setComputeOptions(opt);
                list.add(alt);
            }
        }
        return list;
    }

    @Override
    public List<ModelAlternative> getAllModelAlternativeList()
    {
        // Puts the hydrologic alternative at index 0, the slot the one-place shift in the tracker
        // variable lists reserves for it.
        List<ModelAlternative> list = new ArrayList<ModelAlternative>();
        List superList = super.getAllModelAlternativeList();
        if (superList != null)
        {
            list.addAll(superList);
        }
        if (_hsAlternative != null)
        {
            list.add(0, _hsAlternative);
        }
        return list;
    }

    @Override
    protected List<ModelAlternative> getClonedAllModelAlternativeList()
    {
        // Same order as getAllModelAlternativeList, with the hydrologic alternative cloned.
        List<ModelAlternative> list = new ArrayList<ModelAlternative>();
        List superList = super.getClonedAllModelAlternativeList();
        if (superList != null)
        {
            list.addAll(superList);
        }
        if (_hsAlternative != null)
        {
            list.add(0, (ModelAlternative) _hsAlternative.clone());
        }
        return list;
    }

    @Override
    public List<ProgramOrderItem> getAllProgramOrderItemList()
    {
        // The hydrologic plugin's item goes at index 0, but only when a plugin is found for the
        // alternative. computeRealization reads index 0 as the hydrologic item.
        List<ProgramOrderItem> list = new ArrayList<ProgramOrderItem>();
        List superList = super.getAllProgramOrderItemList();
        if (null != superList)
        {
            list.addAll(superList);
        }
        if (_hsAlternative != null)
        {
            WatPlugin plugin = this.getWatPlugin(_hsAlternative);
            if (plugin != null)
            {
                list.add(0, plugin.getProgramOrderItem());
            }
        }
        return list;
    }

    public ModelComputeTracker getModelComputeTracker()
    {
        return _failedComputeTracker;
    }

    public void setModelComputeTracker(FailedModelComputeTracker failedComputeTracker)
    {
        // Moves the completion listener from the old tracker to the new one, so only the current
        // tracker receives completions.
        if(_failedComputeTracker != null)
        {
            cph.removeComputeCompleteListener(_failedComputeTracker);
        }
        _failedComputeTracker = failedComputeTracker;
        cph.addComputeCompleteListener(_failedComputeTracker);
    }

    public int getNumberRealizations()
    {
        return _numberRealizations;
    }

    public int getNumberLifeCycles()
    {
        return _numberLifeCycles;
    }

    public int getInitialLifeCycle()
    {
        return _initialLifeCycle;
    }

    @Override
    protected boolean loadDocument(Document doc)
    {
        // The trackers are cleared before the null checks, so a failed load still leaves them
        // empty.
        _convTracker.clear();
        _saveTracker.clear();
        _outputTracker.clear();
        _timeWindowTracker.clear();

        if (doc == null)
        {
            return false;
        }

        Element root = doc.getRootElement();
        if (root == null)
        {
            System.out.println("loadDocument:no root element");
            return false;
        }

        _hsAlternative = loadHydroEventAlt(root.getChild("HydrologicEventAlt"));

        // The attributes below are read after the base load. Most take the current field value as
        // their default, so a missing attribute keeps the constructor or earlier value.
        // OutputVarsOptional and StopOnError instead default to false.
        boolean success = super.loadDocument(doc);
        setOutputVariablesOptional(XMLUtilities.getAttributeValueAsBoolean(root, "OutputVarsOptional", false));
        setStopOnError(XMLUtilities.getAttributeValueAsBoolean(root, "StopOnError", false));
        setStopEventOnError(XMLUtilities.getAttributeValueAsBoolean(root, "StopEventOnError", _stopEventOnError));
        setSaveRealizationResults(
                XMLUtilities.getAttributeValueAsBoolean(root, "SaveRealizationResults", _saveRealizationResults));
        setSaveEventFolders(XMLUtilities.getAttributeValueAsBoolean(root, "SaveEventFolders", _saveEventFolders));
        setSaveLifeCycleDssFiles(XMLUtilities.getAttributeValueAsBoolean(root, "SaveLifecycleDssFiles", _saveLifecycleDssFiles));
        // Lifecycles are set before LastRealization is read, because setLastLifeCycleComputed
        // checks against getNumberLifeCycles.
        setNumberRealizations(XMLUtilities.getAttributeValueAsInt(root, "NumRealizations", getNumberRealizations()));
        setNumberLifeCycles(XMLUtilities.getAttributeValueAsInt(root, "NumLifeCycles", getNumberLifeCycles()));
       setLastLifeCycleComputed(XMLUtilities.getAttributeValueAsInt(root, "LastRealization", getLastLifeCycleComputed()));
        _minRealizationConvergence = XMLUtilities.getAttributeValueAsInt(root, "MinConvergenceRealization",
                _minRealizationConvergence);
        // -1 marks the attribute as absent so the older name can be tried; if neither attribute
        // exists, the value stays -1.
        _yearsInRealization = XMLUtilities.getAttributeValueAsInt(root, "YearsInRealization", -1);
        if (_yearsInRealization == -1) // fall back to the older attribute name
        {
            _yearsInRealization = XMLUtilities.getAttributeValueAsInt(root, "YearsInLifeCycle", _yearsInRealization);
        }

        _hsAlternative = loadHydroEventAlt(root.getChild("HydrologicEventAlt"));
        _lifeCycleSeed = XMLUtilities.getAttributeValueAsInt(root, "LifecycleSeed", _lifeCycleSeed);
        _eventSeed = XMLUtilities.getAttributeValueAsInt(root, "EventSeed", _eventSeed);
        _realizationSeed = XMLUtilities.getAttributeValueAsInt(root, "RealizationSeed", _realizationSeed);
        _calcConvergence = XMLUtilities.getAttributeValueAsBoolean(root, "CalcConvergence", _calcConvergence);

        // The element's text is the on/off flag, and its children hold the error threshold and the
        // restart maximum. Without the element, the field values stay.
        Element restartElement = root.getChild("RestartWatOnError");
        if(restartElement != null)
        {
            _restartWatOnError = XMLUtilities.getContentAsBoolean(restartElement, _restartWatOnError);
            _numErrorsToRestart = XMLUtilities.getChildElementAsInt(restartElement, "NumErrorsToRestart", _numErrorsToRestart);
            _maxNumTimesToRestart = XMLUtilities.getChildElementAsInt(restartElement, "MaxTimesToRestart", _maxNumTimesToRestart);
        }

        // A stored SimulationEvent becomes the selected result. That redirects
        // getSimulationDssFile, getRunDirectory and needToCompute.
        Element simEvent = root.getChild("SimulationEvent");
        if (simEvent != null)
        {
            SimulationEvent results = new SimulationEvent(this);
            results.loadData(simEvent);
            _simulationResults = results;
        }

        _skipRules.loadData(root);

        _failedComputeTracker.loadData();

        Element outputTrackerElement = root.getChild("OutputTracker");

        if( outputTrackerElement != null )
        {
            _outputTracker.loadModelAltTimeWindows( outputTrackerElement );
        }

        // Each child's text is one filter. The list is replaced only when the element exists, and
        // the Enabled attribute defaults to the current setting.
        Element keepOutputFilters = root.getChild("KeepOutputFilters");

        if (keepOutputFilters != null)
        {
            List children = keepOutputFilters.getChildren();
            _useKeepOutputFilters = XMLUtilities.getAttributeValueAsBoolean(keepOutputFilters, "Enabled", _useKeepOutputFilters);
            _keepOutputFilters = new ArrayList<String>(children.size());
            for (int fIndex = 0; fIndex < children.size(); fIndex++)
            {
                Element element = (Element) children.get(fIndex);
                String fString = element.getText();
                _keepOutputFilters.add(fString);
            }
        }

        // Cleared before reading, so a document without either element leaves no plugins marked.
        _pluginsToRestart.clear();

        Element pluginStateElement = root.getChild("RestartPluginsState");

        if (pluginStateElement != null)
        {
            List children = pluginStateElement.getChildren();
            for (int i = 0; i < children.size(); i++)
            {
                Element element = (Element) children.get(i);
                boolean isRestart = XMLUtilities.getAttributeValueAsBoolean(element, "Enabled", false);
                // The child element name is the plugin name; a missing Enabled attribute reads as
                // false.
                _pluginsToRestart.put(element.getName(), isRestart);
            }
        }
        // Otherwise read the older RestartPlugins format.
        else
        {
            Element pluginElement = root.getChild("RestartPlugins");
            if (pluginElement != null)
            {
                List children = pluginElement.getChildren();
                for (int i = 0; i < children.size(); i++)
                {
                    Element element = (Element) children.get(i);
                    // Every plugin listed in the older format is marked for restart.
                    _pluginsToRestart.put(element.getName(), true);
                }
            }
        }

        Element useUserSeedsElement = root.getChild("EditUserSeedsAllowed");
        if(useUserSeedsElement != null)
        {
            // Text equal to true, ignoring case, sets the flag; any other text clears it.
            _useUserSeeds = Boolean.parseBoolean(useUserSeedsElement.getText());
        }

        // Seeds are matched to loaded alternatives by program and name through
        // getModelAlternatives, which also gives each matched alternative fresh compute options.
        // Entries that match nothing are dropped, and a missing Seed attribute reads as 0.
        Element userSeeds = root.getChild("UserSeeds");

        if (userSeeds != null)
        {
            _userSeeds.clear();
            List children = userSeeds.getChildren();
            for (int i = 0;i < children.size();i++)
            {
                Element element = (Element) children.get(i);
                String alternativeName = element.getAttributeValue("ModelAlternative");
                List<ModelAlternative> programAlternatives = getModelAlternatives(element.getAttributeValue("Program"));
                for (int j = 0;j < programAlternatives.size();j++)
                {
                    ModelAlternative alternative = programAlternatives.get(j);
                    if (alternativeName.equals(alternative.getName()))
                    {
                        long seed = XMLUtilities.getAttributeValueAsLong(element, "Seed", 0);
                        _userSeeds.put(alternative, seed);
                    }
                }
            }
        }
        return success;
    }

    /**
     * Returns null when the element or its ModelAlternative child is missing; otherwise loadModel
     * also reads the alternative's compute times.
     */
    private ModelAlternative loadHydroEventAlt(Element hydroEventAlt)
    {
        ModelAlternative altern = null;
        if (null == hydroEventAlt)
        {
            return null;
        }
        Element maElm = hydroEventAlt.getChild("ModelAlternative");
        if (null != maElm)
        {
            altern = loadModel(maElm);
        }
        return altern;
    }

    @Override
    protected boolean saveData(Element root)
    {
        // Writes the same attribute names that loadDocument reads, after the base class has
        // written its part of the tree.
        boolean success = super.saveData(root);

        root.setAttribute("StopOnError", String.valueOf(_stopOnError));
        root.setAttribute("StopEventOnError", String.valueOf(_stopEventOnError));
        root.setAttribute("OutputVarsOptional", String.valueOf(_outputVarOptional));
        root.setAttribute("SaveRealizationResults", String.valueOf(_saveRealizationResults));
        root.setAttribute("SaveEventFolders", String.valueOf(_saveEventFolders));
        root.setAttribute("SaveLifecycleDssFiles", String.valueOf(_saveLifecycleDssFiles));
        root.setAttribute("NumRealizations", String.valueOf(_numberRealizations));
        root.setAttribute("NumLifeCycles", String.valueOf(_numberLifeCycles));
        root.setAttribute("YearsInRealization", String.valueOf(_yearsInRealization));
        root.setAttribute("LifecycleSeed", String.valueOf(_lifeCycleSeed));
        root.setAttribute("EventSeed", String.valueOf(_eventSeed));
        root.setAttribute("RealizationSeed", String.valueOf(_realizationSeed));
        root.setAttribute("CalcConvergence", String.valueOf(_calcConvergence));

        // Holds the flag as text and the two counts as children, the layout that loadDocument
        // reads.
        Element restartElement = new Element("RestartWatOnError");
        restartElement.setText(String.valueOf(_restartWatOnError));
        root.addContent(restartElement);
        XMLUtilities.addChildContent(restartElement, "NumErrorsToRestart", _numErrorsToRestart);
        XMLUtilities.addChildContent(restartElement, "MaxTimesToRestart", _maxNumTimesToRestart);

        // Written only when above 0; an absent attribute loads as the current value.
        if (getLastLifeCycleComputed() > 0)
        {
            root.setAttribute("LastRealization", String.valueOf(getLastLifeCycleComputed()));
        }

        root.setAttribute("MinConvergenceRealization", String.valueOf(_minRealizationConvergence));

        if (_simulationResults != null)
        {
            _simulationResults.saveData(root);
        }
        // Skip rules are written only when any exist.
        if (_skipRules != null && !_skipRules.isEmpty())
        {
            _skipRules.saveData(root);
        }

        // Written only when the tracker has per-alternative windows, matching the optional read in
        // loadDocument.
        if( _outputTracker.hasModelAltTimeWindows() )
        {
            Element outputTrackerElement = new Element("OutputTracker");

            root.addContent( outputTrackerElement );

            _outputTracker.saveModelAltTimeWindows( outputTrackerElement );
        }

        // A null or empty filter list writes nothing, so its Enabled setting is not saved either.
        if (_keepOutputFilters != null && _keepOutputFilters.size() > 0)
        {
            Element keepOutputsElem = new Element("KeepOutputFilters");
            root.addContent(keepOutputsElem);
            keepOutputsElem.setAttribute("Enabled", String.valueOf(_useKeepOutputFilters));
            for (int fIdx = 0; fIdx < _keepOutputFilters.size(); fIdx++)
            {
                Element fElem = new Element("Filter");
                String fStr = _keepOutputFilters.get(fIdx);
                fElem.setText(fStr);
                keepOutputsElem.addContent(fElem);
            }
        }

        // Always written, even with no plugins, so a reload takes the RestartPluginsState branch
        // rather than the older format.
        Element pluginStates = new Element("RestartPluginsState");
        root.addContent(pluginStates);
        for (String pluginName : _pluginsToRestart.keySet())
        {
            Boolean isRestart = _pluginsToRestart.get(pluginName);
            Element element = new Element(pluginName);
            element.setAttribute("Enabled", isRestart.toString());
            pluginStates.addContent(element);
        }

        Element seedsAllowedElement = new Element("EditUserSeedsAllowed");
        seedsAllowedElement.setText(String.valueOf(useUserSeeds()));
        root.addContent(seedsAllowedElement);

        // Keyed by alternative name and program, the pair loadDocument uses to match each seed.
        if (!_userSeeds.isEmpty())
        {
            Element userSeeds = new Element("UserSeeds");
            root.addContent(userSeeds);
            for(Map.Entry<ModelAlternative, Long> seedEntry : _userSeeds.entrySet())
            {
                Element userSeedElement = new Element("UserSeed");
                userSeedElement.setAttribute("ModelAlternative", seedEntry.getKey().getName());
                userSeedElement.setAttribute("Program", seedEntry.getKey().getProgram());
                userSeedElement.setAttribute("Seed", String.valueOf(seedEntry.getValue()));
                userSeeds.addContent(userSeedElement);
            }
        }
        return success;
    }

    /**
     * Save the Model Alternatives to the Element tree.
     * @param parent The Element that will contain all of the other Elements created.
     * @param group The WatSimulationContainer being saved.
     */
    @Override
    protected void saveModelAlternatives(Element parent, WatSimulationContainer group)
    {
        // The hydrologic alternative is written in its own HydrologicEventAlt element beside
        // parent, under parent's parent, which is where loadDocument and loadModelAlternatives
        // look for it.
        super.saveModelAlternatives(parent, group);
        if(_hsAlternative == null)
        {
            return;
        }

        Element simRoot = parent.getParentElement();

        Element hydroEventAlt = new Element("HydrologicEventAlt");
        Element maElm = new Element("ModelAlternative");
        saveModelAlternative(maElm,  _hsAlternative);
        hydroEventAlt.addContent(maElm);
        simRoot.addContent(hydroEventAlt);

        // Its variable lists are saved from index -1, which saveListItemToIndex shifts to slot 0.
        List<ProgramOrderItem> poiList = getAllProgramOrderItemList();

        if (poiList == null || poiList.size() <= 0)
        {
            return;
        }
        ProgramOrderItem poi = poiList.get(0);
        if (null == poi)
        {
            return;
        }
        saveListItemToIndex(maElm, -1, WatPluginManager.getPlugin(poi.getName()));
    }

    @Override
    protected void saveModelAlternative(Element modelAltElm, ModelAlternative alternative)
    {
        super.saveModelAlternative(modelAltElm, alternative);
        // Stores the alternative's compute times inside its element; loadModel reads them back.
        _modelAltComputeTimeCatalog.saveModelAlternativeComputeTimes(modelAltElm, alternative);
    }

    @Override
    protected ModelAlternative loadModel(Element elm)
    {
        ModelAlternative ret = super.loadModel(elm);
        _modelAltComputeTimeCatalog.loadModelAlternativeComputeTimes(elm, ret);
        return ret;
    }

    public void setNumberRealizations(int num)
    {
        _numberRealizations = num;
    }

    /**
     * A resume point at or past the new count is reset to 0. With 8 recorded and a new count of 5,
     * the next compute starts at lifecycle 0.
     */
    public void setNumberLifeCycles(int num)
    {
        _numberLifeCycles = num;
        if (_lastLifeCycleComputed >= _numberLifeCycles)
        {
            _lastLifeCycleComputed = 0;
        }
    }


    /**
     * Sets the resume point, the next lifecycle to compute. One outside the lifecycle count gives
     * 0, so a compute that finished every lifecycle is followed by one from the start.
     */
    public void setLastLifeCycleComputed(int num)
    {
        if (num >= getNumberLifeCycles() || num < 0)
        {
            _lastLifeCycleComputed = 0;
        }
        else
        {
            _lastLifeCycleComputed = num;
        }
    }

    public int getLastLifeCycleComputed()
    {
        return _lastLifeCycleComputed;
    }

    /**
     * Looks up the time under the current zero-based lifecycle and event. Returns null for a null
     * alternative, and otherwise whatever the catalog holds for that alternative and position.
     */
    public HecTime getLastComputeTime(ModelAlternative mdl)
    {
        HecTime time = null;
        if (mdl != null)
        {
            time = _modelAltComputeTimeCatalog.getComputeTime(mdl, Integer.valueOf(_currentLifecycle),
                    Integer.valueOf(_currentEvent));
        }
        return time;
    }

    @Override
    public boolean needToCompute(ModelAlternative alt)
    {
        // A plugin that is not a WatPlugin cannot be asked, so the alternative is always computed.
        SimpleWatPlugin plugin = WatPluginManager.getPlugin(alt.getProgram());

        if (!(plugin instanceof WatPlugin))
        {
            return true; //can't check if needs to be computed without the plugin.
        }
        WatPlugin watPlugin = (WatPlugin) plugin;

        if (_simulationResults != null)
        {
            // Stored under the zero-based lifecycle and event (setLastComputeTime); the selected
            // result names them one-based, as "lifecycle 2" and "event 3".
            HecTime modelComputeTime = _modelAltComputeTimeCatalog.getComputeTime(alt,
                    Integer.valueOf(_simulationResults.getLifecycleNumber() - 1),
                    Integer.valueOf(_simulationResults.getEventNumber() - 1));
            if (modelComputeTime == null || !(modelComputeTime != _needToComputeTime))
            {
                return true;
            }
            // Converts the zone's raw offset from milliseconds to minutes, so 3600000 becomes 60,
            // only to print the time; daylight saving is not part of the raw offset.
            TimeZone defaultZone = TimeZone.getDefault();
            int offset = defaultZone.getRawOffset();
            int offsetMinutes = offset / 60000;
            java.util.Date date = modelComputeTime.getJavaDate(offsetMinutes);
            System.out.println("needToCompute:last compute time is " + date);
            // The plugin receives the alternative, now carrying this simulation's name, and the
            // recorded time; its answer is returned.
            alt.setSimulationName(getName());
            if (watPlugin.needToCompute(alt, modelComputeTime))
            {
                return true;
            }
            return false;
        }
        else
        {
            // With no selected result, the base check is used.
            return super.needToCompute(alt);
        }
    }

    public boolean shouldRunSelectedLifeCycles()
    {
        return _specifiedLifeCyclesToRunList != null && !_specifiedLifeCyclesToRunList.isEmpty();
    }


    /**
     * Called after each finished lifecycle with the count of lifecycles done, which is the next
     * zero-based lifecycle. When running from the resume point, that value becomes the new resume
     * point. Finishing lifecycle index 9 of 10 passes 10, which setLastLifeCycleComputed turns
     * into 0.
     */
    public void saveResults(int currentLifecycleInRealization, int saveFlagUpdate)
    {
        _timingCollector.startLifecycleTimer(getCurrentEvent(), TimingCollectorLifecycleType.SAVE_FLAG_WRITE, null);

        if (!shouldRunSelectedLifeCycles())
        {
            setLastLifeCycleComputed(currentLifecycleInRealization);
        }
        // Convergence is updated only when it is in use and saveFlagUpdate is 0. It is tested only
        // once the passed count reaches the minimum. A converged result ends the loop in
        // computeRealizations.
        if (_useConvergence && saveFlagUpdate == 0)
        {
            _convTracker.saveRealizations();
            if (currentLifecycleInRealization >= _minRealizationConvergence)
            {
                converged = _convTracker.hasConverged();
                if (converged)
                {
                    String msg = WatI18n.getI18n("Compute.SimConverged").getText();
                    addComputeMessage(msg);
                }
            }
        }
        _saveTracker.saveRealizations();

        _timingCollector.stopLifecycleTimer(getCurrentEvent(), TimingCollectorLifecycleType.SAVE_FLAG_WRITE, null);
    }

    /**
     * Hands the deletion of unflagged result folders for the given lifecycle and event index to
     * the thread pool created in computeInit; computeRealizations passes -1 as the event. Setting
     * the system property FrmSimulation.KeepAllResults to true keeps everything. The DSS file name
     * comes from the hydrologic alternative's compute options.
     */
    private void queueResultDeletion(int realization, int event, boolean clearLastLifecycle)
    {
        if (Boolean.getBoolean("FrmSimulation.KeepAllResults"))
        {
            return;
        }

        String dssFilename = _hsAlternative.getComputeOptions().getDssFilename();

        _threadExecutor.execute(new DeleteUnflaggedDirTask(this, realization, event, dssFilename, clearLastLifecycle));
    }

    public String getTitle()
    {
        return TITLE;
    }

     /**
     * Should the set of compute results for the lifeycle be saved.
     *
     * @param shouldSave Should the set of compute results for the lifeycle be saved. Default is false.
     */
   public void setSaveRealizationResults(boolean shouldSave)
    {
        _saveRealizationResults = shouldSave;
    }

    /**
     * Should set of compute results be saved that are associated with the lifecycles.
     */
    public boolean shouldSaveRealizationResults()
    {
        return _saveRealizationResults;
    }

    /**
     * Creates the generator once, then refreshes its alternatives and the three seeds on every
     * call, so edits to the seeds take effect.
     */
    public RandomNumberGenerator getRandomNumberGenerator()
    {
        if (_randomNumbers == null)
        {
            _randomNumbers = new RandomNumberGenerator(getProject().getName());
        }
        _randomNumbers.setModelAlternatives(getAllModelAlternativeList());
        _randomNumbers.setEventSeed(_eventSeed);
        _randomNumbers.setLifeCycleSeed(_lifeCycleSeed);
        _randomNumbers.setRealizationSeed(_realizationSeed);
        return _randomNumbers;
    }

    @Override
    protected boolean computeInit()
    {
        // The base result is not checked; only the DSS version check below can make this method
        // return false.
        super.computeInit();

        // The version handling runs only for a library version of 7 or more, excluding the single
        // value 60000.
        int heclibVersion = Heclib.getLibraryVersion();

        // default to version 7 unless the library earlier than version 7.
        if (heclibVersion >= 7 && heclibVersion != 60000)
        {
            Heclib.zset("ALLV", "", 6);

            String simDSS = getSimulationDssFile();
            if (FileManagerImpl.getFileManager().fileExists(simDSS))
            {
                // An existing simulation DSS file below version 7 makes the whole compute fail
                // with an error message.
                if (HecDataManager.getDssFileVersion(simDSS) < 7)
                {
                    addErrorMessage(WatI18n.getI18n("Compute.SimDssFileOldVersion").format(simDSS));
                    return false;
                }
            }
            // The write version is raised to 7 only while the file is created and set back to 6
            // afterwards, as in createSimulationDssFile.
            Heclib.zset("DSSV", "", 7); // need to write out data as version 7.
            new HecDataManager(simDSS);
            HecDataManager.setProgramName("WAT");
            Heclib.zset("DSSV", "", 6);
        }

        // The counters start fresh. _currentRealization is -1, so the first lifecycle is seen as a
        // new realization.
        _lifeCycleInRealization = 0;
        _currentLifecycle = 0;
        _currentRealization = -1;
        _currentEvent = 0;
        _failedComputeTracker.clear();
        _modelFailureMap.clear();
        // A new cached pool is created for each compute; computeFinally shuts it down.
        _threadExecutor = Executors.newCachedThreadPool();
        _timeWindowTracker.init(getSimulationDssFile(), getName());
        calcRealizationYearCnt();
        // A new generator replaces any built by getRandomNumberGenerator, so each compute starts
        // from the stored seeds.
        _randomNumbers = new RandomNumberGenerator(getProject().getName());
        _randomNumbers.setEventSeed(_eventSeed);
        _randomNumbers.setLifeCycleSeed(_lifeCycleSeed);
        _randomNumbers.setRealizationSeed(_realizationSeed);

        // User seeds are passed only when editing them is enabled; null is passed otherwise.
        if(useUserSeeds())
        {
            _randomNumbers.setUserSeeds(getUserSeeds());
        }
        else
        {
            _randomNumbers.setUserSeeds(null);
        }

        // The hydrologic alternative comes first, followed by the other alternatives.
        List<ModelAlternative> altList = getModelAlternativeList();
        List<ModelAlternative> eventAlts = new ArrayList<ModelAlternative>(altList.size() + 1);
        ModelAlternative hydroAlt = getHydroAlt();
        if (hydroAlt != null)
        {
            eventAlts.add(hydroAlt);
        }
        eventAlts.addAll(altList);
        _randomNumbers.initCompute(eventAlts, _numberRealizations, _numberLifeCycles, getSimulationDssFile(),
                getName(), getFPart());

        // Listeners are cleared here before cph is added again at the end, so repeated computes do
        // not register it twice.
        _skipRules.clearComputeListeners();
        // The keep filters reach the save tracker only when enabled; otherwise it gets null.
        if (_useKeepOutputFilters)
        {
            _saveTracker.setKeepOutputFilters(_keepOutputFilters);
        }
        else
        {
            _saveTracker.setKeepOutputFilters(null);
        }

        // Collects the names of plugins whose restart flag is true.
        List<String> pluginList = new ArrayList<String>();
        for (String pluginName : _pluginsToRestart.keySet())
        {
            if (_pluginsToRestart.get(pluginName))
            {
                pluginList.add(pluginName);
            }
        }


        List<ProgramOrderItem> poiList = getAllProgramOrderItemList();
		 /*
          * Tell each restartable plugin whether it should restart at the end
          * of a lifecycle.
          */


        for (int i = 0; i < poiList.size(); i++)
        {
            ProgramOrderItem poi = poiList.get(i);
            SimpleWatPlugin plugin = WatPluginManager.getPlugin(poi.getName());

            // Each restartable plugin in the program order is told whether its name is in that
            // list.
            if (plugin instanceof RestartableComputePlugin)
            {
                String name = plugin.getName();
                boolean isRestartable = pluginList.contains(name);
                RestartableComputePlugin restartablePlugin = (RestartableComputePlugin) plugin;

                restartablePlugin.setRestartAtEndOfLifeCycle(isRestartable);
                if (isRestartable)
                {
                    pluginList.remove(name);
                }
            }
        }


        _skipRules.addComputeListener(cph);
        return true;
    }

    public int getLifecycleCount()
    {
        return getNumberLifeCycles();
    }

    /**
     * Rounds years in a realization divided by whole years in the run time window: 500 and 30 give
     * 16.67, rounded to 17 lifecycles per realization. With zero years, the previous count is
     * kept. getRunTimeWindow must return a window.
     */
    public void calcRealizationYearCnt()
    {
        RunTimeWindow timeWindow = getRunTimeWindow();
        HecTime startTime = timeWindow.getStartTime();
        HecTime endTime = timeWindow.getEndTime();
        setSimulationYearsFromWindow(startTime, endTime);
        if (getSimulationYears() > 0)
        {
            _lifeCyclesPerRealization = (int) Math.round((double) _yearsInRealization / _simulationYears);
        }
    }

    @Override
    protected void createSimulationDssFile()
    {
       // Creates the simulation DSS file as version 7 only when it does not exist yet.
       String simDSS = getSimulationDssFile();
        if (!FileManagerImpl.getFileManager().fileExists(simDSS))
        {
            Heclib.zset("DSSV", "", 7); // need to write out data as version 7.
            new HecDataManager(simDSS);
            HecDataManager.setProgramName("WAT");
            Heclib.zset("DSSV", "", 6);
        }
    }

    /**
     * Returns 0 when either time is null; otherwise the count comes from RunTimeWindow.
     */
    public static int calculateNumberOfYears(HecTime startTime, HecTime endTime)
    {
        int numberOfYears = 0;
        if (startTime != null && endTime != null)
        {
            RunTimeWindow tw = new RunTimeWindow(startTime, endTime, null);
            numberOfYears = tw.getNumberOfYears();
        }
        return numberOfYears;
    }

    private boolean hasSimulationYears()
    {
        if(getSimulationYears() > 0)
        {
            return true;
        }
        return false;
    }

    private void setSimulationYearsFromWindow(HecTime startTime, HecTime endTime)
    {
        setSimulationYears(calculateNumberOfYears(startTime, endTime));
    }

    private void setSimulationYears(int simulationYears)
    {
        _simulationYears = simulationYears;
    }

    private int getSimulationYears()
    {
        return _simulationYears;
    }

    @Override
    protected void computeFinally()
    {
        super.computeFinally();
        // Clear the initial lifecycle so the next compute on this sim starts fresh.
        _initialLifeCycle = 0;
        // Together with _initialLifeCycle, this resets the position so a later compute or log path
        // starts from lifecycle 0.
        _currentLifecycle = 0;

        _failedComputeTracker.saveData();
        // The pool is shut down, waiting up to 30000 ms per phase, before the DSS files are
        // squeezed and closed, so queued deletions get time to finish first.
        nicelyShutdown(_threadExecutor, 30000);
        _timeWindowTracker.write();
        _skipRules.clearComputeListeners();

        _outputTracker.releasePDCArrays();
       
        // The simulation DSS file is queued before squeezeDssFiles runs, so it is squeezed
        // together with any files queued earlier.
        queueForSqueeze(getSimulationDssFile());
        squeezeDssFiles();
        HecDataManager.closeAllFiles();
    }

    @Override
    public boolean saveData()
    {
        // Also writes the failed compute records whenever the simulation is saved.
        boolean ret = super.saveData();
        if (_failedComputeTracker != null)
        {
            _failedComputeTracker.saveData();
        }
        return ret;
    }

    /**
     * Two-phase shutdown. New tasks are refused and running tasks get waitTime milliseconds; then
     * they are interrupted and get waitTime again, so the wait can reach twice waitTime. An
     * interrupt of the waiting thread cancels the tasks and sets the thread's interrupt flag
     * again. A null pool is ignored.
     */
    protected void nicelyShutdown(ExecutorService pool, long waitTime)
    {
        if (pool != null)
        {
            pool.shutdown(); // Disable new tasks from being submitted
            try {
                if (!pool.awaitTermination(waitTime, TimeUnit.MILLISECONDS))
                {
                    try
                    {
                        pool.shutdownNow(); // Cancel currently executing tasks
                        // Wait a while for tasks to respond to being cancelled
                        if (!pool.awaitTermination(waitTime, TimeUnit.MILLISECONDS))
                        {
                            addWarningMessage("Thread pool did not terminate");
                        }
                    }
                    catch (InterruptedException ie)
                    {
                        // (Re-)Cancel if current thread also interrupted
                        pool.shutdownNow();
                        // Preserve interrupt status
                        Thread.currentThread().interrupt();
                    }
                }
            }
            catch (InterruptedException ex)
            {
               pool.shutdownNow();

               Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Tracker slots are itemIndex + 1 because slot 0 is the hydrologic alternative. Convergence
     * variables are cleared only when convergence is in use.
     */
    @Override
    protected void prepareToCompute(ModelAlternative alt, int lifecycle, int itemIndex, ProgramOrderItem watPluginListItem)
    {
        super.prepareToCompute(alt, lifecycle, itemIndex, watPluginListItem);
        if (_useConvergence)
        {
            _convTracker.clear(lifecycle, itemIndex + 1, watPluginListItem, alt);
        }
        _saveTracker.clear(lifecycle, itemIndex + 1, watPluginListItem, alt);

        _outputTracker.clear(lifecycle, itemIndex + 1, watPluginListItem, alt);
    }

    @Override
    protected void handleSuccessfulCompute(ModelAlternative alt, int lifecycle, int itemIndex, ProgramOrderItem watPluginListItem)
    {
        // After the base handling, convergence is tracked if in use, then save flag and output
        // variables, each one timed. The save tracker also gets the current event index.
        super.handleSuccessfulCompute(alt, lifecycle, itemIndex, watPluginListItem);
        if (_useConvergence)
        {
            addComputeMessage("Checking Convergence.... ");

            _convTracker.track(lifecycle, itemIndex + 1, watPluginListItem, alt);
        }

        _timingCollector.startLifecycleTimer(getCurrentEvent(), TimingCollectorLifecycleType.SAVE_FLAG_COMPUTE, null);

        addComputeMessage("Saving Variables.... ");
        _saveTracker.track(lifecycle, itemIndex + 1, watPluginListItem, alt, _currentEvent);

        _timingCollector.stopLifecycleTimer(getCurrentEvent(), TimingCollectorLifecycleType.SAVE_FLAG_COMPUTE, null);
        
        _timingCollector.startLifecycleTimer(getCurrentEvent(), TimingCollectorLifecycleType.OUTPUT_VARIABLE_COMPUTE, null);


        _outputTracker.track(lifecycle, itemIndex + 1, watPluginListItem, alt);

        _timingCollector.stopLifecycleTimer(getCurrentEvent(), TimingCollectorLifecycleType.OUTPUT_VARIABLE_COMPUTE, null);
        
        // A success resets this alternative's consecutive failure count.
        this.updateModelFailure(alt, true);
    }


    @Override
    protected void setLastComputeTime(ModelAlternative mdl)
    {
        super.setLastComputeTime(mdl);
        // Records the current time under the zero-based lifecycle and event, the keys to which
        // needToCompute converts its one-based numbers.
        HecTime time = new HecTime();
        time.setTimeGranularity(0);
        time.setCurrent();
        _modelAltComputeTimeCatalog.setComputeTime(time, mdl, _currentLifecycle, _currentEvent);
    }

    @Override
    protected void handleCompletedComputeModel(boolean completed)
    {
        // A false completion adds to the alternative's failure count; a true one clears it.
        updateModelFailure(_currentComputeAlt, completed);
    }

    /**
     * Saves the console log with a suffix of a dot and the next restart number, so restart count 0
     * gives .1. It then records restart information, saves the simulation and the project, and
     * exits the browser.
     */
    private void restartWatAfterFailures()
    {
        System.out.println("restartWat:restarting WAT because of too many compute failures. ");
        int num = getCurrentRestartCount() + 1;
        String stringNumber = ".".concat(String.valueOf(num));
        Console console = Console.getConsole();
        console.saveLogFile(stringNumber);
        WAT.getBrowser().saveRestartInfo(this);

        saveData();
        WAT.getBrowserFrame().saveProjectAction();
        WAT.getBrowserFrame().exitBrowserAction(999);
    }

    protected void handleCompletedComputeModel()
    {
    }

    @Override
    public FrmSimulation clone() throws CloneNotSupportedException
    {
        // Only the three trackers are replaced with clones after super.clone(); every other field
        // is as super.clone() left it.
        FrmSimulation copy = (FrmSimulation)super.clone();
        if (_convTracker != null)
        {
            copy.setConvergenceTracker((ConvergenceTracker)_convTracker.clone());
        }

        if (_saveTracker != null)
        {
            copy.setSaveTracker((SaveFlagTracker)_saveTracker.clone());
        }

        if (_outputTracker != null)
        {
            copy.setOutputTracker( _outputTracker.clone() );
        }

        return copy;
    }

    @Override
    protected void loadModelAlternatives(Element elm, boolean firstInstall, List<ProgramOrderItem> poiList)
    {
        // The item list is taken before any alternatives are loaded.
        List<ProgramOrderItem> allItems = getAllProgramOrderItemList();

        Element hydroEventAlt = elm.getChild("HydrologicEventAlt");
        if (null != hydroEventAlt)
        {
            Element maElm = hydroEventAlt.getChild("ModelAlternative");
            // The hydrologic alternative is loaded before the base alternatives. On a first
            // install, its variable lists are read from its element at index -1, which
            // loadListItemAtIndex shifts to slot 0.
            _hsAlternative = loadModel(maElm);
            if (firstInstall && 0 < allItems.size())
            {
                ProgramOrderItem poi = allItems.get(0);
                if (null != poi)
                {
                    loadListItemAtIndex(-1, maElm);
                }
            }
       }
        //load event independent model alts
        super.loadModelAlternatives(elm, firstInstall, poiList);

    }

    @Override
    public void loadVariableListData(ProgramOrder programOrder)
    {
        // Index -1 with no element passes null lists for slot 0, the hydrologic alternative,
        // before the base class loads the rest.
        loadListItemAtIndex(-1, null);
        super.loadVariableListData(programOrder);
    }

    @Override
    protected void loadListItemAtIndex(int index, Element poiElm)
    {
        // Every index is shifted by one, here and in each tracker, so base index 0 lands in slot
        // 1. A null element passes null lists to every tracker.
        super.loadListItemAtIndex(index + 1, poiElm);
        Element cList = null;
        if (null != poiElm)
        {
            cList = poiElm.getChild("ConvergenceVariables");
        }

        _convTracker.loadVarListData(index + 1, cList);

        Element sList = null;
        if (null != poiElm)
        {
            sList = poiElm.getChild("SaveFlagVariables");
        }

        _saveTracker.loadVarListData(index + 1, sList);

        Element oList = null;
        Element fList = null;

        if( null != poiElm )
        {
            oList = poiElm.getChild("OutputVariables");
            fList = poiElm.getChild("FrequencyOutputVariables");
        }

        /// Shift by one to leave room for the hydrologic event alternative.
        _outputTracker.loadVarListData(index + 1, oList);
        _outputTracker.loadFreqVarListData(index + 1, fList);
     }

    @Override
    protected void saveListItemToIndex(Element element, int pluginListOrder, SimpleWatPlugin plugin)
    {
        // Shifted like loadListItemAtIndex. Each variable section is written only for plugins that
        // implement the matching interface, and only when the tracker reports that it wrote
        // something.
        super.saveListItemToIndex(element, pluginListOrder + 1, plugin);

        if (plugin instanceof ConvergencePlugin) 
        {
            Element convElm = new Element("ConvergenceVariables");
            if (_convTracker.saveVarListData(pluginListOrder + 1, convElm)) // Shift by one to leave room for the hydrologic event alternative.
            {
                element.addContent(convElm);
            }
        }

        if (plugin instanceof SaveFlagPlugin)
        {
            Element saveElm = new Element("SaveFlagVariables");
            if (_saveTracker.saveVarListData(pluginListOrder + 1, saveElm)) // Shift by one to leave room for the hydrologic event alternative.
            {
                element.addContent(saveElm);
            }
        }

        if (plugin instanceof OutputPlugin)
        {
            Element outputElm = new Element("OutputVariables");
            if (_outputTracker.saveVarListData(pluginListOrder + 1, outputElm)) // Shift by one to leave room for the hydrologic event alternative.
            {
                element.addContent(outputElm);
            }

            Element freqElm = new Element("FrequencyOutputVariables");
            if (_outputTracker.saveFreqVarListData(pluginListOrder + 1, freqElm)) // Shift by one to leave room for the hydrologic event alternative.
            {
                element.addContent(freqElm);
            }
        }
    }

    public ConvergenceTracker getConvergenceTracker()
    {
        return _convTracker;
    }

    public OutputTracker getOutputTracker()
    {
        return _outputTracker;
    }

    public void setConvergenceTracker(ConvergenceTracker tracker)
    {
        _convTracker = tracker;
    }

    public void setSaveTracker(SaveFlagTracker tracker)
    {
        _saveTracker = tracker;
    }

    private void setOutputTracker(OutputTracker tracker)
    {
        _outputTracker = tracker;
    }

    public String getSetupWarnings()
    {
        StringBuilder builder = new StringBuilder();
        String title = WatI18n.getI18n("FrmSim.Msg.HaveComputeWarnings").getText();
        builder.append(title);
        boolean haveError = false;
        if (haveError)
        {
            return builder.toString();
        }
        return null;
    }

    /**
     * Returns null when the simulation can compute; otherwise it returns the localized title
     * followed by one line per problem.
     */
    public String canCompute()
    {
        StringBuilder builder = new StringBuilder();
        String title = WatI18n.getI18n("FrmSim.Msg.HaveComputeErrors").getText();
        builder.append(title);

        boolean haveError = false;

        // A missing or empty program order is an error.
        List poiList = getProgramOrderItemList();
        if (poiList == null || poiList.isEmpty())
        {
            builder.append("\n");
            builder.append(WatI18n.getI18n("FrmSim.Msg.NoProgramOrder").getText());
            haveError = true;
        }

        // Alternatives named Untitled do not count. Without a named alternative, the hydrologic
        // alternative must be set.
        List altList = getModelAlternativeList();
        boolean haveOneModelAlt = false;
        if (altList == null || altList.isEmpty())
        {
            if (_hsAlternative == null)
            {
                builder.append("\n");
                builder.append(WatI18n.getI18n("FrmSim.Msg.NoModelAlternatives").getText());
                haveError = true;
            }
        }
        else
        {
            for (int ii = 0; ii < altList.size(); ii++)
            {
                ModelAlternative alt = (ModelAlternative) altList.get(ii);
                if (alt != null && !"Untitled".equals(alt.getName()))
                {
                    haveOneModelAlt = true;
                    break;
                }
            }
            if (!haveOneModelAlt)
            {
                if (_hsAlternative == null)
                {
                    builder.append("\n");
                    builder.append(WatI18n.getI18n("FrmSim.Msg.NoModelAlternatives").getText());
                    haveError = true;
                }
            }
        }

        // An empty convergence list is accepted when the list exists and a named alternative
        // exists. Otherwise it is an error, unless the NoComputeConvergenceCheck system property
        // is true and convergence calculation is off.
        List cvList = _convTracker.getVarListList();
        if (cvList == null || cvList.isEmpty())
        {
            if (cvList != null && haveOneModelAlt)
            {
                haveError |= false; //no conv vars is ok
            }
            else
            {
                builder.append("\n");
                builder.append(WatI18n.getI18n("Compute.NoConvergenceData").getText());
                System.out.println("canCompute:no convergence variables");
                if(_calcConvergence || !Boolean.getBoolean("NoComputeConvergenceCheck"))
                {
                    haveError = true;
                }
            }
        }
        else
        {
            // Lists that exist but are all empty are an error only when there is neither a
            // hydrologic alternative nor a named alternative.
            boolean haveAnyCV = false;
            for (int ii = 0; ii < cvList.size(); ii++)
            {
                List list = (List) cvList.get(ii);
                if (list != null && list.size() > 0)
                {
                    haveAnyCV = true;
                    break;
                }
            }
            if (!haveAnyCV)
            {
                if (_hsAlternative == null && haveOneModelAlt == false) // If any model alt no cvTable is an error
                {
                    System.out.println("canCompute:no convergence variables in any of the ConvergenceVariable lists " + cvList);
                    builder.append("\n");
                    builder.append(WatI18n.getI18n("Compute.NoConvergenceData").getText());

                    haveError = true;
                }
            }
        }

        // Output variables are required unless they are marked optional.
        if( !shouldOutputVariablesBeOptional() )
        {
            haveError |= canComputeOutputVariables(haveOneModelAlt, builder);
        }

        if (haveError)
        {
            return builder.toString();
        }
        return null;
    }

    public boolean canComputeOutputVariables(boolean haveOneModelAlt,  StringBuilder builder)
    {
        boolean haveError = false;
        // Adds a line and returns true when no output variable list has an entry.
        if( !hasAnOutputVariable() )
        {
            System.out.println("canCompute:no output variables in any of the OutputVariable lists " + _outputTracker.getVarListList());
            builder.append("\n");
            builder.append(WatI18n.getI18n("Compute.NoOutputVariable").getText());

            haveError = true;
        }
        return haveError;
    }

    /**
     * True when at least one of the output tracker's per-item lists has an entry; false for a
     * missing or empty list.
     */
    public boolean hasAnOutputVariable()
    {
        boolean haveAnyOutputVar = false;
        List ovList = _outputTracker.getVarListList();
        if (ovList == null || ovList.isEmpty())
        {
            return false;
        }

        for (int ii = 0; ii < ovList.size(); ii++)
        {
            List list = (List) ovList.get(ii);
            if (list != null && !list.isEmpty())
            {
                haveAnyOutputVar = true;
                break;
            }
        }
       return haveAnyOutputVar;
    }

    /**
     * Loads the convergence realizations and determines whether convergence
     * should be checked during the compute.
     *
     * @param lastLifecycle The last life cycle to compute.
     * @param poiList A list of components in the block; its size must match the convergence variable lists.
     * @return True if convergence should be checked.
     */
    @Override
    protected boolean getConvFlag(int lastLifecycle, List<ProgramOrderItem> poiList)
    {
        // Convergence is loaded only when the item count equals the tracker's list count and some
        // variable exists; the result is whatever loadRealizations returns.
        boolean ret = false;
        if (poiList != null)
        {
            List cvList = _convTracker.getVarListList();
            if (poiList.size() == cvList.size())
            {
                int cvCount = _convTracker.getNumVars();

                if (cvCount == 0)
                {
                    ret = false;
                }
                else
                {
                    ret = _convTracker.loadRealizations(this, lastLifecycle);
                }
            }
            else
            {
                System.out.println("pois size did not match cvListList.size");
            }
        }
        // When convergence is required but unavailable and named alternatives exist, the compute
        // is ended as failed and marked cancelled, which keeps the loop in computeRealizations
        // from running.
        if (_calcConvergence && !ret && haveModelAlternatives())
        {
            addErrorMessage(WatI18n.getI18n("Compute.NoConvergenceData").getText());
            this.computeComplete(false);
            _computeCanceled = true;
        }
        return ret;
    }

    public boolean haveModelAlternatives()
    {
        // True when any alternative has a name other than Untitled.
        boolean ret = false;
        List altList = getModelAlternativeList();

        if (altList == null || altList.size() == 0)
        {
            return false;
        }
        else
        {
            for (int ii = 0; ii < altList.size(); ii++)
            {
                ModelAlternative alt = (ModelAlternative) altList.get(ii);
                if (alt != null && !"Untitled".equals(alt.getName()))
                {
                    return true;
                }
            }
        }
        return ret;
    }

    private void loadSaveFlagRealizations(int lastLifecycle, List<ProgramOrderItem> poiList)
    {
        // Loads stored save flag values only when the counts match and there is at least one
        // variable. A count mismatch is logged at FINER level, and nothing is loaded.
        if (poiList != null)
        {
            List sfList = _saveTracker.getVarListList();
            if (poiList.size() == sfList.size())
            {
                int sfCount = _saveTracker.getNumVars();
                if (sfCount != 0)
                {
                    _saveTracker.loadRealizations(this, lastLifecycle);
                }
            }
            else
            {
                String format =
                    "pois size did not match sfListList.size :{0}!={1}";
                logger.log(Level.FINER, format, new Object[]
                    {
                        poiList.size(), sfList.size()
                    });
            }
        }
    }

    private void loadOutputRealizations(int lastLifecycle, List<ProgramOrderItem> poiList)
    {
        // Unlike save flags, output values are loaded whenever the counts match, even with no
        // variables, and the load is timed.
        if (poiList != null)
        {
            List ovList = _outputTracker.getVarListList();
            if (poiList.size() == ovList.size())
            {
                {
                    String msg = "Retrieving Output Variables...";
                    addComputeMessage(msg);
                    _timingCollector.startTotalTimer(TimingCollectorTotalType.OUTPUT_VARIABLE_LOAD);
                    _outputTracker.loadRealizations(this, lastLifecycle);
                    _timingCollector.stopTotalTimer(TimingCollectorTotalType.OUTPUT_VARIABLE_LOAD);


                }
            }
            else
            {
                String format =
                    "pois size did not match ovListList.size :{0}!={1}";
                logger.log(Level.FINER, format, new Object[]
                    {
                        poiList.size(), ovList.size()
                    });
            }
        }
    }
   /**
     * Computes the listed life cycles.
     *
     * @param altList The collection of models to run.
     * @param lifeCyclesToRun The set of life cycles to run.
     * @param poiList The list of plugins to compute and the order to compute them in.
     */
    protected boolean computeRealizations(List<ModelAlternative> altList, List<Integer> lifeCyclesToRun,
                                          List<ProgramOrderItem> poiList)
    {
        boolean poiSuccess = false;

        // Returns false for a null or empty list without computing.
        if (lifeCyclesToRun == null || lifeCyclesToRun.isEmpty())
        {
            return poiSuccess;
        }

        // The last entry is taken as the final lifecycle when loading convergence, save flag and
        // output records.
        int lastCycle = lifeCyclesToRun.get(lifeCyclesToRun.size() - 1);

        // The poiList argument is replaced by the simulation's own program order. The trackers are
        // prepared with the full list, which includes the hydrologic item.
        poiList = getProgramOrderItemList();
        List<ProgramOrderItem> allItems = getAllProgramOrderItemList();

        _useConvergence = getConvFlag(lastCycle, allItems);
        converged = false;

        loadSaveFlagRealizations(lastCycle, allItems);
        loadOutputRealizations( lastCycle, allItems );

        poiSuccess = true;
        // Entries are removed from the front of lifeCyclesToRun as they finish, so the caller's
        // list is emptied. The loop stops on cancel, convergence, a realizations error or an empty
        // list.
        while (!lifeCyclesToRun.isEmpty() && !_computeCanceled && !converged && !_realizationsError)
        {
            int currentLifecycleToRun = lifeCyclesToRun.get(0);
            _timingCollector.setLifecycle(currentLifecycleToRun, 1);
            _timingCollector.startComputeTimer(currentLifecycleToRun, TimingCollectorComputeType.LIFECYCLE, null);
            // poiSuccess is passed in and returned, so the result of one lifecycle feeds the next
            // call.
            poiSuccess = computeRealization(currentLifecycleToRun, altList, poiSuccess, poiList);
            _timingCollector.stopComputeTimer(currentLifecycleToRun, TimingCollectorComputeType.LIFECYCLE, null);
            // A finished lifecycle moves the resume point to the next one and updates the
            // convergence and save flag records; a cancelled one keeps the point on itself.
            if (poiSuccess && !_computeCanceled)
            {
                saveResults(currentLifecycleToRun + 1, 0);
            }
            // DSS files are closed after every lifecycle, before any deletion is queued.
            HecDataManager.closeAllFiles();
            // Result folders are queued for deletion unless event folders are kept. With
            // realization results saved, deletion is queued whether or not the lifecycle
            // succeeded; without, only after success. The save-lifecycle-DSS setting is passed on
            // to the task.
            if (_saveRealizationResults)
            {
                if (_saveEventFolders)
                {
                    System.out.println("shouldSaveResults box was checked, not deleting result directory for Realization "
                    + (currentLifecycleToRun + 1));
                }
                else
                {
                    queueResultDeletion(currentLifecycleToRun, -1, _saveLifecycleDssFiles);
                }
            }
            else if (poiSuccess)
            {
                if (_saveEventFolders)
                {
                    System.out.println("shouldSaveResults box was checked, not deleting result directory for Realization "
                    + (currentLifecycleToRun + 1));
                }
                else
                {
                    queueResultDeletion(currentLifecycleToRun, -1, _saveLifecycleDssFiles);
                }
            }
            lifeCyclesToRun.remove(0);
            // A realization is complete when the next lifecycle falls in another realization. With
            // 10 per realization, lifecycle 9 is in realization 0 and lifecycle 10 is in
            // realization 1, so finishing 9 reports realization 0.
            int currRealization = getRealizationForLifeCycle(currentLifecycleToRun);
            int nextRealization = getRealizationForLifeCycle(currentLifecycleToRun + 1);
            boolean realizationComplete = currRealization != nextRealization;
            if (realizationComplete)
            {
                realizationComputeComplete(currRealization, poiSuccess);
            }
            // With stop-on-error set, a failed lifecycle ends the compute, and the remaining
            // lifecycles stay in the list.
            if (shouldStopOnError() && !poiSuccess)
            {
                computeComplete(false);
                break;
            }
        }

        // The last lifecycle DSS file built is queued for squeezing once more at the end.
        if(_lifeCycleDssFilename != null)
        {
            queueForSqueeze(_lifeCycleDssFilename);
        }

        return poiSuccess;
    }

    /**
     * Copies the base settings, plus clones of the three trackers, from another simulation, so the
     * two do not share trackers.
     */
    public void set(FrmSimulation alt)
    {
        super.set(alt);
        if (alt.getConvergenceTracker() != null)
        {
            this.setConvergenceTracker((ConvergenceTracker) alt.getConvergenceTracker().clone());
        }
        if (alt.getSaveTracker() != null)
        {
            this.setSaveTracker((SaveFlagTracker) alt.getSaveTracker().clone());
        }
        if (alt.getOutputTracker() != null)
        {
            this.setOutputTracker(alt.getOutputTracker().clone());
        }
    }

    public SaveFlagTracker getSaveTracker()
    {
        return _saveTracker;
    }

    /**
     * The lifecycle count that saveResults must reach before convergence is tested.
     */
    public void setNumRealizationsBeforeConverging(int num)
    {
        _minRealizationConvergence = num;
    }

    public int getNumRealizationsBeforeConverging()
    {
        return _minRealizationConvergence;
    }

    @Override
    protected List<WatSimOptions> buildSimOptions()
    {
        ArrayList<WatSimOptions> optionsList = new ArrayList<WatSimOptions>();
        getContainerParent();

        Project project = getProject();
        // Only a run of specified lifecycles hands its list on; an empty list computes from the
        // resume point.
        List<Integer> lifeCyclesToRun = shouldRunSelectedLifeCycles() ? getLifeCyclesToRun() : new ArrayList<Integer>();
        // Builds a single options entry from the lifecycle list, the project folder, the project
        // file path and the simulation name.
        FrmSimOptions simOptions = new FrmSimOptions(lifeCyclesToRun, project.getProjectDirectory(),
                project.getProjectFile().getPath(), getName());
        optionsList.add(simOptions);

        return optionsList;
    }

    public int getCurrentEvent()
    {
        return _currentEvent;
    }

    @Override
    protected boolean computeRealization(int currentLifecycle, List<ModelAlternative> altList, boolean success, List<ProgramOrderItem> poiList)
    {
        // Runs before startingNextLifecycle updates _currentLifecycle, so the test reads the value
        // left from the previous lifecycle, or 0 right after computeInit. A start resets the
        // position within the realization; otherwise the position grows by one.
        if (isRealizationStart(_currentLifecycle))
        {
            _lifeCycleInRealization = 0;
        }
        else
        {
            _lifeCycleInRealization += 1;
        }
        // The set of computed models is emptied for each lifecycle.
        _modelHasComputedSet.clear();
        // Without a hydrologic alternative, a warning is logged and the lifecycle runs once
        // through the base class, with no events.
        if (_hsAlternative == null)
        {
            addWarningMessage(WatI18n.getI18n("FrmSim.Msg.NoHydroEventAltSelected").getText());
            return super.computeRealization(currentLifecycle, altList, success, poiList);
        }

        // Cleared so that a failed event compute does not leave the previous lifecycle's events
        // behind.
        _eventList.clear();

        cph.clearMessageText();
        _timingCollector.startComputeTimer(currentLifecycle, TimingCollectorComputeType.OUTPUT_TRACKER_INIT, null);

        // The output tracker is set up for this lifecycle before the hydrologic alternative is
        // computed.
        _outputTracker.initializeLifecycleMapping( this, currentLifecycle );

        _timingCollector.stopComputeTimer(currentLifecycle, TimingCollectorComputeType.OUTPUT_TRACKER_INIT, null);

        startingNextLifecycle(currentLifecycle);
        String msg;
        int compResult;
        //Run the HydrologicEventAlt here
        _timingCollector.startComputeTimer(currentLifecycle, TimingCollectorComputeType.EVENT_GENERATOR, null);
        // The hydrologic alternative is computed first to produce this lifecycle's events; a
        // result of 1 ends the lifecycle with false.
        compResult = computeModel(_hsAlternative, true, false);

        _timingCollector.stopComputeTimer(currentLifecycle, TimingCollectorComputeType.EVENT_GENERATOR, null);
        if (compResult == 1)
        {
            return false;
        }
        // Index 0 of the full list is the hydrologic item, and its compute options now carry the
        // event list.
        ProgramOrderItem hydroItem = getAllProgramOrderItemList().get(0);
        ComputeOptions hsOptions = (ComputeOptions) _hsAlternative.getComputeOptions();
        _eventList = hsOptions.getEventList();
        if (_eventList == null || _eventList.isEmpty())
        {
            WatI18n i18n = WatI18n.getI18n("FrmSim.Msg.NoHydroEventsGenerated");
            msg = i18n.format(_hsAlternative);
            addWarningMessage(msg);
        }
        else
        {
            // numEvents is raised by one so the loop covers events 1 to n inclusive. With 3
            // events, the hydrologic output is tracked for events 1, 2 and 3, each set as the
            // current event number in its options.
            int numEvents = _eventList.size();
            int cnt = numEvents;
            numEvents++;
            _timingCollector.increaseMaxEvents(_eventList.size());
            for (int eventNum = 1; eventNum < numEvents; eventNum++)
            {
                hsOptions.setCurrentEventNumber(eventNum);

                _outputTracker.track(currentLifecycle, 0, hydroItem, _hsAlternative);
            }
            // Writes each event's number and window to the log.
            for (int ii = 0; ii < cnt; ii++)
            {
                WatI18n i18n = WatI18n.getI18n("FrmSim.Msg.Event");
                Object[] argsV =
                {
                    ii + 1, _eventList.get(ii)
                };
                msg = i18n.format(argsV);
                msg = "  Event " + (ii + 1) + ":" + _eventList.get(ii);
                addLogMessage(msg);
            }
            addLogMessage("");
        }
        _timingCollector.startComputeTimer(currentLifecycle, TimingCollectorComputeType.RANDOM_NUMBER_GENERATE, null);
        // Event random numbers are created per alternative for this lifecycle and event count
        // before any event runs.
        _randomNumbers.createEventRandomNumbers(getModelAlternativeList(), _currentLifecycle, _eventList.size(), getName(), getFPart(), getSimulationDssFile());
        _timingCollector.stopComputeTimer(currentLifecycle, TimingCollectorComputeType.RANDOM_NUMBER_GENERATE, null);

        //add total memory in logging
        // This is heap in use, converted from bytes to MB. For example, 512 MB total and 128 MB
        // free logs 384 MB.
        long total = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())
                / 1024L / 1024L;

        msg = "Total Memory Used: " + total + " MB";
        addLogMessage(msg);

        // Each event resets the skipped models and becomes the current event.
        // getOptionsForNextCompute turns it into the run folder, F-part and time window of the
        // models computed for it.
        for (int event_i = 0; event_i < _eventList.size() && !_computeCanceled; event_i++)
        {
            resetModelsSkipped();
            _currentEvent = event_i;
            _currentEventTimeWindow = _eventList.get(_currentEvent);

            addComputeMessage("\n");
            addComputeMessage("\n");
            addComputeMessage("===========================\n");

            WatI18n i18n = WatI18n.getI18n("FrmSim.Msg.RealizationEvent");
            Object[] argsV =
            {
                currentLifecycle + 1, _currentEvent + 1
            };
            msg = i18n.format(argsV);
            addComputeMessage(msg);
            i18n = WatI18n.getI18n("FrmSim.Msg.EventTimeWindow");
            argsV = new Object[]
            {
                _currentEvent + 1, _eventList.get(_currentEvent)
            };
            msg = i18n.format(argsV);
            addComputeMessage(msg);
            
            // The base class runs the program order for this one event; success carries over
            // between events.
            success = super.computeRealization(currentLifecycle, altList, success, poiList);
            eventComputeComplete(event_i, success);
           	// With stop-on-error, a failed event ends the event loop; the lifecycle is still
           	// reported and its output saved below.
           	if (shouldStopOnError() && !success)
         	{
                break;
         	}
            // Per-event results are only deleted when there are no save flag variables, and not
            // when event folders are to be kept (as for the lifecycle in computeRealizations).
            if (_saveTracker.getNumVars() == 0)
            {
                if (!_saveEventFolders)
                {
                    // Queued per event, with the event index.
                    queueResultDeletion(currentLifecycle, event_i, _saveLifecycleDssFiles);
                }
            }
        }

        // Reported with the last event's success value.
        lifecycleComputeComplete(_currentLifecycle, success);

        _timingCollector.startComputeTimer(currentLifecycle, TimingCollectorComputeType.OUTPUT_VARIABLE_WRITE, null);
        // Output values for the lifecycle are written once all events have run or the loop has
        // ended.
        _outputTracker.saveRealizations();
        _timingCollector.stopComputeTimer(currentLifecycle, TimingCollectorComputeType.OUTPUT_VARIABLE_WRITE, null);
        return success;
    }

    @Override
    protected boolean preComputeModelCheck(ModelAlternative alt)
    {
        // Whether a model runs is decided by its skip rules, looked up by program and name.
        return evaluateSkipRulesFor(alt);
    }

    @Override
    protected boolean shouldSkipModel(ModelAlternative altern)
    {
        String msg;
        // Skips a model that an earlier rule evaluation marked, and logs why.
        ModelAltRef modelRef = new ModelAltRef(altern.getName(), altern.getProgram());
        //Check if the model needs to be skipped
        boolean modelSkipped = _skipRules.isSkippedModel(modelRef);
        if (modelSkipped)
        {
            msg = "*****Skipping " + altern + " because of previous SkipRule marked it to skip";
            addComputeMessage(msg);
        }
        return modelSkipped;
    }

    //Proxy methods calls on behalf of the cph.
    public void eventComputeComplete(int eventNumber, boolean computedSuccessfully)
    {
        this.getComputeProgressListener().eventComputeComplete(eventNumber, computedSuccessfully);
    }

    public void lifecycleComputeComplete(int lifeCycleNumber, boolean computedSuccessfully)
    {
        // Reports the lifecycle and queues its DSS file, when one was built, for squeezing.
        this.getComputeProgressListener().lifecycleComputeComplete(lifeCycleNumber, computedSuccessfully);
        String lifeCycleFilename = getCurrentLifeCycleDssFilename();
        if (lifeCycleFilename != null)
        {
            queueForSqueeze(lifeCycleFilename);
        }
    }

    public void realizationComputeComplete(int realizationNumber, boolean computedSuccessfully)
    {
        // Reports the realization and queues the simulation DSS file for squeezing.
        this.getComputeProgressListener().realizationComputeComplete(realizationNumber, computedSuccessfully);
        String simDssFilename = getSimulationDssFile();
        if (simDssFilename != null)
        {
            queueForSqueeze(simDssFilename);
        }
    }

    private void notifyModelComputeComplete(String program, boolean computedSuccessfully)
    {
        // Fills in the current realization, lifecycle, event and event window.
        modelComputeComplete(_currentRealization, _currentLifecycle, _currentEvent, program, _currentEventTimeWindow, computedSuccessfully);
    }

    public void modelComputeComplete(int realization, int lifeCycle, int event, String program, RunTimeWindow timeWindow, boolean computedSuccessfully)
    {
        this.getComputeProgressListener().modelComputeComplete(realization, lifeCycle, event, program, timeWindow, computedSuccessfully);
    }

    public void clearMessageText()
    {
        cph.clearMessageText();
    }

    public void newLogFile()
    {
        cph.newLogFile();
    }


    public void setHydroAlt(ModelAlternative hsAlt)
    {
        _hsAlternative = hsAlt;
    }

    public ModelAlternative getHydroAlt()
    {
        return _hsAlternative;
    }

    public void setCurrentResults(SimulationEvent results)
    {
        _simulationResults = results;
    }

    public SimulationEvent getCurrentResults()
    {
        return _simulationResults;
    }

    @Override
    public String getRunDirectory()
    {
        // With a selected result, the run directory is that event's folder.
        if (_simulationResults != null)
        {
            return _simulationResults.getEventPath();
        }
        else
        {
            return getSimulationDirectory();
        }
    }

    /**
     * Has the side effect of setting _initialLifeCycle. In selected mode it returns the stored
     * list itself, which computeRealizations empties. Otherwise it returns a new list from the
     * resume point, so resume point 3 with 6 lifecycles gives 3, 4 and 5.
     */
    public List<Integer> getLifeCyclesToRun()
    {
        if (shouldRunSelectedLifeCycles())
        {
            //assign initial lifecycle
            if (_specifiedLifeCyclesToRunList.size() > 0)
            {
                _initialLifeCycle = _specifiedLifeCyclesToRunList.get(0);
            }
            else
            {
                _initialLifeCycle = 0;
            }
            return _specifiedLifeCyclesToRunList;
        }
        else
        {
            return lifeCyclesBetween(getLastLifeCycleComputed(), getNumberLifeCycles());
        }
    }

    private List<Integer> lifeCyclesBetween(int beginCycle, int endCycle)
    {
        ArrayList<Integer> ret = new ArrayList<Integer>();

        // Returns an empty list when the start is negative or not below the end; _initialLifeCycle
        // is then left as it was.
        if(beginCycle < 0 || endCycle <= beginCycle)
        {
            return ret;
        }
        _initialLifeCycle = beginCycle;
        for (int ii = beginCycle; ii < endCycle; ii++)
        {
            ret.add(ii);
        }
        return ret;
    }

    public void setSpecifiedLifeCyclesToRun(List<Integer> list)
    {
        _specifiedLifeCyclesToRunList = list;
    }

    /**
     * When running model alternatives, should WAT stop if there is an error encountered.
     * The default is true.
     */
    public boolean shouldStopOnError()
    {
        return _stopOnError;
    }

    /**
     * When running model alternatives, should WAT stop if there is an error encountered.
     *
     * @param shouldStopOnError boolean
     */
    public void setStopOnError(boolean shouldStopOnError)
    {
        _stopOnError = shouldStopOnError;
    }

    public boolean shouldOutputVariablesBeOptional()
    {
        return _outputVarOptional;
    }

    public void setOutputVariablesOptional(boolean isOptional)
    {
        _outputVarOptional = isOptional;
    }


    public boolean shouldStopEventOnError()
    {
        return _stopEventOnError;
    }

    public void setStopEventOnError(boolean shouldStop)
    {
        _stopEventOnError = shouldStop;
    }

    public void setYearsInRealization(int years)
    {
        _yearsInRealization = years;
    }

    public int getYearsInRealization()
    {
        return _yearsInRealization;
    }

    public void setLifeCycleSeed(int seed)
    {
        _lifeCycleSeed = seed;
    }

    public void setRealizationSeed(int seed)
    {
        _realizationSeed = seed;
    }

    public int getLifeCycleSeed()
    {
        return _lifeCycleSeed;
    }

    public int getRealizationSeed()
    {
        return _realizationSeed;
    }

    @Override
    public boolean shouldStopComputing(boolean result)
    {
        boolean ret = false;
        // A failed result with stop-on-error ends the compute as failed; otherwise convergence or
        // the base rule decides.
        if( shouldStopOnError() && !result )
        {
            this.computeComplete( false );
            ret = true;
        }
        else
        {
            ret = hasConverged() || super.shouldStopComputing( result );
        }

        return ret;
    }

    protected boolean hasConverged()
    {
        return converged;
    }

    public void setEventSeed(int seed)
    {
        _eventSeed = seed;

    }

    public int getEventSeed()
    {
        return _eventSeed;
    }

    /**
     * Returns <strong>true</strong> if this simulation has enough info to compute.
     */
    public boolean isComputable()
    {
        // Needs the hydrologic alternative or an alternative with a non-empty name. It also needs
        // a window with a defined start and end, taken from the analysis period event or, without
        // one, from the parent's analysis period.
        List altList = getModelAlternativeList();
        if (altList.isEmpty() && _hsAlternative == null)
        {
            return false;
        }
        boolean hasAlternative = false;
        for (int ii = 0; ii < altList.size(); ii++)
        {
            ModelAlternative alt = (ModelAlternative) altList.get(ii);
            if (alt != null && alt.getName() != null && alt.getName().length() > 0)
            {
                hasAlternative = true;
            }
        }
        if (!hasAlternative && _hsAlternative == null)
        {
            return false;
        }
        WatAnalysisPeriod ap = getContainerParent().getAnalysisPeriod();

        RunTimeWindow tw;
        if(getAnalysisPeriodEvent() != null)
        {
            tw = getAnalysisPeriodEvent().getRunTimeWindow();
        }
        else
        {
            if(ap == null)
            {
                return false;
            }
            tw = ap.getRunTimeWindow();
        }

        HecTime startTime = tw.getStartTime();
        HecTime endTime = tw.getEndTime();

        if(startTime.isDefined() && endTime.isDefined())
        {
            return true;
        }
        return false;
    }

    public SkipRuleTable getSkipRulesFor(ModelAlternative alt)
    {
        if (alt == null)
        {
            return null;
        }
        String key = this.modelKey(alt);
        SkipRuleTable list = _skipRules.get(key);
        if (list == null)
        {
            list = new SkipRuleTable();
            _skipRules.put(key, list);
        }
        return list;
    }

    public void setSkipRulesFor(ModelAlternative alt, SkipRuleTable list)
    {
        // A null alternative or table is ignored.
        if (alt == null || list == null)
        {
            return;
        }
        String key = this.modelKey(alt);

        _skipRules.put(key, list);
    }

    public void resetModelsSkipped()
    {
        _skipRules.resetModelsSkipped();
    }
    public boolean evaluateSkipRulesFor(ModelAlternative alt)
    {
        if (alt == null)
        {
            return false;
        }
        String key = this.modelKey(alt);
        return _skipRules.evaluate(this, key);
    }

    public ModelAltRefList getModelsSkipped()
    {
        return _skipRules.getModelsSkipped();
    }

    /**
     * Key shared by the skip rule methods, for example ProgA:Alt1.
     */
    private String modelKey(ModelAlternative alt)
    {
        if (alt == null)
        {
            return null;
        }
        return (alt.getProgram() + ":" + alt.getName());
    }


    /**
     * Return the selected log file for computing this Simulation.
     */
    @Override
    public String getSelectedLogFile()
    {
        // A distributed engine supplies the log path. Otherwise, with no selected result this is
        // getLogFile; with one, the path is built from the selected one-based lifecycle. With 10
        // lifecycles per realization, lifecycle 15 is zero-based 14 and falls in realization 1, so
        // the folders are the second realization's and the fifteenth lifecycle's.
        String ret = null;
        SimulationComputeEngine cEngine = this.getComputeEngine();
        if(cEngine instanceof DistributedComputeEngine)
        {
            ret = ((DistributedComputeEngine)cEngine).getLogFile(this);
        }
        else
        {
            SimulationEvent results = getCurrentResults();
            if (results == null)
            {
                return getLogFile();
            }

            int displayedLifeCycle = results.getLifecycleNumber();
            String lifeCyclePath = buildLifecycleName(displayedLifeCycle);
            int lastRealizationNumber = 0;
            // Lifecycle 1 or below uses realization 0 directly.
            if ((displayedLifeCycle - 1) > 0)
            {
                lastRealizationNumber = getRealizationForLifeCycle(displayedLifeCycle - 1);
            }
            String realizationPath = buildRealizationName(lastRealizationNumber);
            String runDir = RMAIO.concatPath(getSimulationDirectory(), realizationPath);
            runDir = RMAIO.concatPath(runDir, lifeCyclePath);
            String logFile = RMAIO.concatPath(runDir, RMAIO.userNameToFileName(getName()));
            logFile = logFile.concat(WatI18n.getI18n("LogFile.Extension").getText());
            ret = logFile;
        }
        return ret;
    }

    @Override
    public String getLogFile()
    {
        // Builds the log path for the current lifecycle inside its realization and lifecycle
        // folders, named from the simulation name plus the localized extension, and records it in
        // _lastLogFile.
        String logFile = null;
        SimulationComputeEngine cEngine = this.getComputeEngine();
        if(cEngine instanceof DistributedComputeEngine)
        {
            logFile = ((DistributedComputeEngine)cEngine).getLogFile(this);
        }
        else
        {
            String runDir;
            int displayedLifeCycle = _currentLifecycle + 1;
            if(shouldRunSelectedLifeCycles())
            {
                // In selected mode, before any lifecycle runs (_currentLifecycle is 0 and not in
                // the list), the first selected lifecycle is shown. For the list 7, 8 this gives
                // lifecycle 8, the one-based form of 7.
                if (!_specifiedLifeCyclesToRunList.contains(_currentLifecycle) && _currentLifecycle == 0)
                {
                    displayedLifeCycle = _specifiedLifeCyclesToRunList.get(0);
                    displayedLifeCycle++;
                }
            }
            String lifeCyclePath = buildLifecycleName(displayedLifeCycle);
            int lastRealizationNumber = 0;
            if ((displayedLifeCycle - 1) > 0)
            {
                lastRealizationNumber = getRealizationForLifeCycle(displayedLifeCycle - 1);
            }
            String realizationPath = buildRealizationName(lastRealizationNumber);
            runDir = RMAIO.concatPath(getSimulationDirectory(), realizationPath);
            runDir = RMAIO.concatPath(runDir, lifeCyclePath);
            logFile = RMAIO.concatPath(runDir, RMAIO.userNameToFileName(getName()));
            logFile = logFile.concat(WatI18n.getI18n("LogFile.Extension").getText());
        }
        _lastLogFile = logFile;
        return logFile;
    }

    public String getBaseLogFile()
    {
        return super.getLogFile();
    }

    public String getCurrentLifeCycleDssFilename()
    {
        return _lifeCycleDssFilename;
    }

    public List<String> getKeepOutputFilters()
    {
        return _keepOutputFilters;
    }

    public void setKeepOutputFilters(List<String> filters)
    {
        // Stores a copy of the filters, or null.
        if (filters == null)
        {
            _keepOutputFilters = null;
        }
        else
        {
            _keepOutputFilters = new ArrayList<String>();
            _keepOutputFilters.addAll(filters);
        }
    }

    public void setUseKeepOutputFilters(boolean use)
    {
        _useKeepOutputFilters = use;
    }

    public boolean useKeepOutputFilters()
    {
        return _useKeepOutputFilters;
    }
	
    public void setSaveEventFolders(boolean isSaveEventFolders)
    {
        _saveEventFolders = isSaveEventFolders;
    }
    
    public void setSaveLifeCycleDssFiles(boolean isSaveLifecycleDssFiles)
    {
        _saveLifecycleDssFiles = isSaveLifecycleDssFiles;
    }

    public boolean shouldSaveEventFolders()
    {
        return _saveEventFolders;
    }
    
    public boolean shouldSaveLifecycleDssFiles()
    {
        return _saveLifecycleDssFiles;
    }


    public void setRleValues(int realization, int lifecycle, int event)
    {
        // Sets the three position fields directly, with no range check.
        _currentRealization = realization;
        _currentLifecycle = lifecycle;
        _currentEvent = event;
    }

    @Override
    public boolean calibrateModel(ModelAlternative altern)
    {
        //Save the valuse so we compute the correct event.
        int lifeCycle = _currentLifecycle;
        int realization = _currentRealization;
        int event = _currentEvent;

        computeInit();

        _currentLifecycle = lifeCycle;
        _currentRealization = realization;
        _currentEvent = event;

        if (_hsAlternative != null)
        {
            //We need to compute the hydrologic event alternative to determine
            //the runTimeWindow that may have been changed by the alternative
            int computeHSAlt = computeModel(_hsAlternative, true, false);
            if (computeHSAlt == 1)
            {
                return false;
            }
            _eventList = ((ComputeOptions) _hsAlternative.getComputeOptions()).getEventList();
        }

        int computeTarget = computeModel(altern, true, false, true);

        if (computeTarget == 1)
        {
            return false;
        }
        return true;
    }

    public void setUserSeeds(Map<ModelAlternative, Long> userSeeds)
    {
        // Copies the given map; null leaves it empty.
        _userSeeds.clear();
        if(userSeeds != null)
        {
            _userSeeds.putAll(userSeeds);
        }
    }

    public Map<ModelAlternative, Long> getUserSeeds()
    {
        return _userSeeds;
    }

    public void setUseUserSeeds(boolean editSeeds)
    {
        _useUserSeeds = editSeeds;
    }

    public boolean useUserSeeds()
    {        
        return _useUserSeeds;
    }
    
    public void setCalcConvergence(boolean calcConvergence)
    {
        _calcConvergence = calcConvergence;
    }

    public boolean shouldCalcConvergence()
    {
        return _calcConvergence;
    }

    public Map<String, Boolean> getPluginsToRestart()
    {
        return _pluginsToRestart;
    }

    public void setPluginsToRestart(Map<String, Boolean> pluginsToRestart)
    {
        // Copies the given map; null leaves no plugins marked.
        _pluginsToRestart.clear();
        if(pluginsToRestart != null)
        {
            _pluginsToRestart.putAll(pluginsToRestart);
        }
    }

    public boolean shouldRestartWatOnError()
    {
        return _restartWatOnError;
    }

    public int getMaxNumTimesToRestart()
    {
        return _maxNumTimesToRestart;
    }

    public void setNumErrorsToRestart(int num)
    {
        _numErrorsToRestart = num;
    }

    public int getNumErrorsToRestart()
    {
        return _numErrorsToRestart;
    }

    public void setRestartWatOnError(boolean tf)
    {
        _restartWatOnError = tf;
    }

    public void setMaxNumTimesToRestart(int num)
    {
        _maxNumTimesToRestart = num;
    }
    /**
     * Stops at once every plugin that is marked for restart and implements
     * RestartableComputePlugin; unmarked plugins and other plugins are left alone.
     */
    public void shutdownRestartablePlugins()
    {
        if(_pluginsToRestart == null || _pluginsToRestart.isEmpty())
        {
            return;
        }
        Iterator it = _pluginsToRestart.keySet().iterator();
        while(it.hasNext())
        {
            String pluginKey = (String)it.next();
            boolean restart = _pluginsToRestart.get(pluginKey);
            if(restart)
            {
                SimpleWatPlugin plugin = WatPluginManager.getPlugin(pluginKey);
                if(plugin instanceof RestartableComputePlugin)
                {
                    ((RestartableComputePlugin)plugin).shutdownNow();
                }
            }
        }
    }
}
