package hec2.wat.model;

import com.rma.client.Console;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.ComputeProgressListener;
import com.rma.model.ComputeProgressListener2;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.timewindow.TimeWindowInfo;
import hec2.plugin.timewindow.TimeWindowManager;
import hec2.plugin.timewindow.modifier.TimeWindowModifier;
import hec2.wat.WAT;
import hec2.wat.model.progress.ComputeProgressHandler2;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.simulationcompute.SimulationComputeEngine;
import hec2.wat.util.WatI18n;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 * A simulation: the model alternatives of a simulation set's program order, computed once each,
 * in program order, over the simulation's time window. It is a project manager kept in an XML
 * file, and it belongs to a WatSimulationContainer that supplies its program order and analysis
 * period. Subclasses such as FrmSimulation compute the program order many times through the
 * hooks of the compute loop.
 */
public class WatSimulation extends AbstractManager implements Cloneable
{
    private static final long serialVersionUID = 2935816648046221337L;

    /** Routes the compute messages, positions and complete events to the listeners. */
    protected transient ComputeProgressHandler2 cph;

    /** The alternative being computed. */
    protected transient ModelAlternative _currentComputeAlt;

    /** Set by a failure that ends the current pass over the program order. */
    protected transient boolean _hasComputeError;

    /** True from the start of a compute until it has finished. */
    protected transient boolean _computingSimulation;

    protected transient volatile boolean _computeCanceled;

    /** Set when a failure stops the whole compute. */
    protected transient boolean _realizationsError;

    /** Gives each model alternative its time window. */
    protected transient TimeWindowManager _timeWindowManager = new TimeWindowManager();

    protected transient TimingCollectorService _timingCollector = new NoOpTimingCollector();

    /** The alternatives that have computed in the current lifecycle. */
    protected transient Set<ModelAlternative> _modelHasComputedSet = new HashSet<ModelAlternative>();

    /** A stored compute time that is this object means the alternative must compute again. */
    protected static final HecTime _needToComputeTime = new HecTime();

    /** The model alternatives, in program order. */
    private List<ModelAlternative> _modelAlternatives = new ArrayList<ModelAlternative>();

    /** When each alternative last computed, keyed by program and name. */
    private Map<String, HecTime> _lastComputeTimes = new HashMap<String, HecTime>();

    private transient WatSimulationContainer _container;

    private String _fPart;

    private String _analysisPeriodEventName;

    private transient ComputeOptions _computeOptions;

    private transient SimulationComputeEngine _computeEngine = new SimulationComputeEngine();

    private transient boolean _computeCompleteSent;

    private transient int _currentLifecycleIndex;

    private transient Set<String> _squeezeQueue = new LinkedHashSet<String>();

    private transient LogFileWriter _logWriter = new LogFileWriter();

    public WatSimulation()
    {
        cph = new ComputeProgressHandler2();
        cph.addComputeListener(_logWriter);
    }

    // ---------------------------------------------------------------- compute loop

    /**
     * Computes the simulation through its compute engine, with the options it builds.
     * @return true if the compute succeeded
     */
    public boolean compute()
    {
        return getComputeEngine().compute(this, buildSimOptions());
    }

    /**
     * Computes the simulation: computeInit, then computeRealizations over the lifecycles to run,
     * then computeComplete once, and computeFinally in every case.
     * @return true if every model computed and the compute was not cancelled
     */
    public boolean compute2()
    {
        _computingSimulation = true;
        _computeCanceled = false;
        _realizationsError = false;
        _hasComputeError = false;
        _computeCompleteSent = false;
        _logWriter.startCompute();
        boolean result = false;
        try
        {
            if (!computeInit())
            {
                computeComplete(false);
                return false;
            }
            result = computeRealizations(getModelAlternativeList(), getLifeCyclesToRun(), getProgramOrderItemList());
            result = result && !_computeCanceled && !_realizationsError;
            computeComplete(result);
        }
        finally
        {
            computeFinally();
            _computingSimulation = false;
        }
        return result;
    }

    /**
     * Prepares a compute: the simulation folder, the time window and the simulation DSS file.
     * @return false when the simulation cannot compute
     */
    protected boolean computeInit()
    {
        _modelHasComputedSet.clear();
        _currentLifecycleIndex = 0;
        FileManagerImpl.getFileManager().createDirectory(getSimulationDirectory());
        cph.clearMessageText();
        cph.newLogFile();
        RunTimeWindow window = getRunTimeWindow();
        addLogMessage(getManagerType() + " " + getName() + " time window " + window);
        _timeWindowManager.setSimWindow(window);
        createSimulationDssFile();
        return true;
    }

    /**
     * Computes the lifecycles in turn, each a pass over the program order.
     * @return the success of the last lifecycle computed
     */
    protected boolean computeRealizations(List<ModelAlternative> altList, List<Integer> lifeCyclesToRun,
            List<ProgramOrderItem> poiList)
    {
        boolean success = true;
        for (int lifecycle : lifeCyclesToRun)
        {
            if (_computeCanceled)
            {
                break;
            }
            _modelHasComputedSet.clear();
            startingNextLifecycle(lifecycle);
            success = computeRealization(lifecycle, altList, success, poiList);
            if (shouldStopComputing(success))
            {
                break;
            }
        }
        return success;
    }

    /**
     * One pass over the program order: each item's alternative computes through its plugin
     * unless a skip rule, the pre-compute check or a current compute time leaves it out.
     * @return true if no model failed in this pass
     */
    protected boolean computeRealization(int lifecycle, List<ModelAlternative> altList, boolean success,
            List<ProgramOrderItem> poiList)
    {
        _hasComputeError = false;
        boolean passSuccess = true;
        for (int i = 0; i < poiList.size(); i++)
        {
            if (_computeCanceled || _hasComputeError)
            {
                break;
            }
            ProgramOrderItem poi = poiList.get(i);
            ModelAlternative alt = findAlternative(altList, poi);
            if (alt == null || shouldSkipModel(alt) || !preComputeModelCheck(alt))
            {
                continue;
            }
            if (!getComputeDownstreamAnyway() && !needToCompute(alt))
            {
                addComputeMessage(alt.getProgram() + " alternative " + alt.getName() + " is up to date");
                continue;
            }
            _currentComputeAlt = alt;
            prepareToCompute(alt, lifecycle, i, poi);
            WatPlugin plugin = getWatPlugin(alt);
            boolean computed = false;
            if (plugin != null)
            {
                ComputeOptions options = getOptionsForNextCompute(alt, getRunTimeWindow(), plugin);
                updateTimeWindow(alt, getRunTimeWindow(), options);
                options.setModelPosition(i + 1);
                options.setProgramModelPosition(programPosition(altList, alt));
                options.setModelFirstTime(!_modelHasComputedSet.contains(alt));
                if (options.getSimulationTimeWindow() == null)
                {
                    options.setSimulationTimeWindow(getRunTimeWindow());
                }
                computed = runPlugin(alt, plugin, options);
            }
            else
            {
                addErrorMessage("No plugin computes program " + alt.getProgram());
            }
            cph.setComputePosition(i + 1);
            if (computed)
            {
                setLastComputeTime(alt);
                handleSuccessfulCompute(alt, lifecycle, i, poi);
                _modelHasComputedSet.add(alt);
            }
            else
            {
                passSuccess = false;
                handleFailedPluginCompute(alt);
                if (!handleFailedCompute())
                {
                    _realizationsError = true;
                    break;
                }
            }
        }
        return passSuccess;
    }

    /**
     * Computes one alternative outside the pass over the program order, such as an FRM
     * simulation's hydrologic event alternative.
     * @return 0 on success, 1 on failure
     */
    protected int computeModel(ModelAlternative alt, boolean createOptions, boolean checkNeedToCompute)
    {
        return computeModel(alt, createOptions, checkNeedToCompute, false);
    }

    /**
     * @param createOptions whether the alternative gets new compute options for this compute
     * @param checkNeedToCompute whether an alternative that is up to date is left out
     * @param calibrating whether this is a calibration compute of the one alternative
     * @return 0 on success, 1 on failure
     */
    protected int computeModel(ModelAlternative alt, boolean createOptions, boolean checkNeedToCompute,
            boolean calibrating)
    {
        if (alt == null)
        {
            return 1;
        }
        if (checkNeedToCompute && !needToCompute(alt))
        {
            return 0;
        }
        _currentComputeAlt = alt;
        WatPlugin plugin = getWatPlugin(alt);
        if (plugin == null)
        {
            addErrorMessage("No plugin computes program " + alt.getProgram());
            handleCompletedComputeModel(false);
            return 1;
        }
        ComputeOptions options = null;
        if (alt.getComputeOptions() instanceof ComputeOptions)
        {
            options = (ComputeOptions) alt.getComputeOptions();
        }
        if (createOptions || options == null)
        {
            options = getOptionsForNextCompute(alt, getRunTimeWindow(), plugin);
            updateTimeWindow(alt, getRunTimeWindow(), options);
        }
        if (calibrating)
        {
            addComputeMessage("Calibrating " + alt.getProgram() + " alternative " + alt.getName());
        }
        boolean computed = runPlugin(alt, plugin, options);
        if (computed)
        {
            setLastComputeTime(alt);
        }
        else
        {
            handleFailedPluginCompute(alt);
        }
        handleCompletedComputeModel(computed);
        return computed ? 0 : 1;
    }

    /**
     * Hands the options to the alternative and computes it through its plugin, timing the
     * compute in the log in the form LogTimingReader reads.
     */
    private boolean runPlugin(ModelAlternative alt, WatPlugin plugin, ComputeOptions options)
    {
        alt.setComputeOptions(options);
        _computeOptions = options;
        cph.setStatusMessage("Computing " + alt.getProgram() + " alternative " + alt.getName());
        addLogMessage("Computing " + alt.getProgram() + " alternative " + alt.getName() + " in "
                + options.getRunDirectory() + " DSS file " + options.getDssFilename() + " F-part "
                + options.getFpart() + " time window " + options.getRunTimeWindow());
        cph.setModelPosition(0);
        long start = System.currentTimeMillis();
        boolean computed;
        try
        {
            computed = plugin.compute(alt);
        }
        catch (RuntimeException e)
        {
            addErrorMessage(alt.getProgram() + " alternative " + alt.getName() + " threw " + e);
            computed = false;
        }
        double seconds = (System.currentTimeMillis() - start) / 1000.0;
        cph.setModelPosition(100);
        addLogMessage("-Took " + seconds + " seconds " + RMAIO.removeChar(alt.getName(), ' ') + " " + getName()
                + " " + (_currentLifecycleIndex + 1));
        return computed;
    }

    private ModelAlternative findAlternative(List<ModelAlternative> altList, ProgramOrderItem poi)
    {
        for (ModelAlternative alt : altList)
        {
            if (alt != null && poi != null && poi.getName().equalsIgnoreCase(alt.getProgram()))
            {
                return alt;
            }
        }
        return null;
    }

    /**
     * @return the 1-based position of the alternative among those of its program
     */
    private int programPosition(List<ModelAlternative> altList, ModelAlternative alt)
    {
        int position = 0;
        for (ModelAlternative other : altList)
        {
            if (other != null && alt.getProgram().equalsIgnoreCase(other.getProgram()))
            {
                position++;
            }
            if (other == alt)
            {
                break;
            }
        }
        return position;
    }

    /**
     * Finishes a compute: the DSS files queued for squeezing are squeezed and the files closed.
     */
    protected void computeFinally()
    {
        squeezeDssFiles();
        HecDataManager.closeAllFiles();
    }

    /**
     * Sends the compute complete event, once per compute.
     */
    public void computeComplete(boolean passed)
    {
        if (_computingSimulation && _computeCompleteSent)
        {
            return;
        }
        _computeCompleteSent = true;
        cph.computeComplete(passed);
    }

    protected void startingNextLifecycle(int lifecycle)
    {
        _currentLifecycleIndex = lifecycle;
    }

    /**
     * Called before an alternative computes in a pass.
     */
    protected void prepareToCompute(ModelAlternative alt, int lifecycle, int itemIndex, ProgramOrderItem poi)
    {
        addComputeMessage("Computing " + alt.getProgram() + " alternative " + alt.getName());
    }

    /**
     * Called after an alternative computed successfully in a pass.
     */
    protected void handleSuccessfulCompute(ModelAlternative alt, int lifecycle, int itemIndex, ProgramOrderItem poi)
    {
        addComputeMessage(alt.getProgram() + " alternative " + alt.getName() + " computed");
    }

    /**
     * Called after an alternative failed in a pass.
     * @return false to stop the whole compute, true to go on
     */
    protected boolean handleFailedCompute()
    {
        return false;
    }

    /**
     * Called when a plugin's compute of an alternative failed.
     */
    protected void handleFailedPluginCompute(ModelAlternative alt)
    {
        addErrorMessage(WatI18n.getI18n("Compute.ModelComputeFailed").format(alt.getProgram(), alt.getName()));
    }

    /**
     * Called when computeModel has computed an alternative.
     */
    protected void handleCompletedComputeModel(boolean completed)
    {
    }

    /**
     * @return true to compute the alternative, false to leave it out of this pass
     */
    protected boolean preComputeModelCheck(ModelAlternative alt)
    {
        return true;
    }

    /**
     * @return true to leave the alternative out of this pass
     */
    protected boolean shouldSkipModel(ModelAlternative alt)
    {
        return false;
    }

    /**
     * @return true to compute every alternative whether or not it is up to date
     */
    protected boolean getComputeDownstreamAnyway()
    {
        return false;
    }

    /**
     * @return true when the alternative has no stored compute time, or its plugin says its
     * inputs changed since then
     */
    public boolean needToCompute(ModelAlternative alt)
    {
        HecTime lastCompute = _lastComputeTimes.get(altKey(alt));
        if (lastCompute == null || lastCompute == _needToComputeTime)
        {
            return true;
        }
        WatPlugin plugin = getWatPlugin(alt);
        if (plugin == null)
        {
            return true;
        }
        alt.setSimulationName(getName());
        return plugin.needToCompute(alt, lastCompute);
    }

    /**
     * Stores the current time as the alternative's compute time.
     */
    protected void setLastComputeTime(ModelAlternative alt)
    {
        HecTime now = new HecTime();
        now.setCurrent();
        _lastComputeTimes.put(altKey(alt), now);
        setModified(true);
    }

    private static String altKey(ModelAlternative alt)
    {
        return alt.getProgram() + ":" + alt.getName();
    }

    /**
     * @return true to stop before the next lifecycle
     */
    public boolean shouldStopComputing(boolean result)
    {
        return _computeCanceled || _realizationsError;
    }

    /**
     * @return true when convergence is to be checked; a plain simulation has none
     */
    protected boolean getConvFlag(int lastLifecycle, List<ProgramOrderItem> poiList)
    {
        return false;
    }

    protected boolean isFrmSimulation()
    {
        return false;
    }

    /**
     * Asks the running compute to stop after the model that is computing.
     */
    public void cancelCompute()
    {
        _computeCanceled = true;
        addWarningMessage(getName() + " compute cancelled");
    }

    /**
     * Computes the one alternative on its own.
     * @return true if it computed
     */
    public boolean calibrateModel(ModelAlternative alt)
    {
        _computingSimulation = true;
        _logWriter.startCompute();
        try
        {
            return computeInit() && computeModel(alt, true, false, true) == 0;
        }
        finally
        {
            computeFinally();
            _computingSimulation = false;
        }
    }

    /**
     * @return how many times the program restarted this simulation's compute
     */
    public int getCurrentRestartCount()
    {
        return WAT.getRestartCount(this);
    }

    /**
     * @return the 0-based lifecycles to compute; a plain simulation computes lifecycle 0 only
     */
    public List<Integer> getLifeCyclesToRun()
    {
        List<Integer> list = new ArrayList<Integer>();
        list.add(0);
        return list;
    }

    /**
     * @return the options a compute engine computes the simulation with
     */
    protected List<WatSimOptions> buildSimOptions()
    {
        List<WatSimOptions> list = new ArrayList<WatSimOptions>();
        Project project = getProject();
        list.add(new WatSimOptions(project.getProjectDirectory(), project.getProjectFile().getPath(), getName()));
        return list;
    }

    /**
     * The compute options of an alternative: its run folder, which ends in the plugin's name,
     * the simulation DSS file, its F-part and the time window.
     */
    protected ComputeOptions getOptionsForNextCompute(ModelAlternative alt, RunTimeWindow timeWindow, WatPlugin plugin)
    {
        ComputeOptions options = new ComputeOptions();
        options.setSimulationName(getName());
        options.setRunDirectory(RMAIO.concatPath(getSimulationDirectory(), plugin.getName()) + RmaFile.separator);
        options.setDssFilename(getSimulationDssFile());
        options.setFpart(getFPart(alt));
        if (timeWindow != null)
        {
            options.setRunTimeWindow(new RunTimeWindow(timeWindow));
        }
        return options;
    }

    /**
     * Gives the options the alternative's window from the time window manager.
     */
    protected void updateTimeWindow(ModelAlternative alt, RunTimeWindow timeWindow, ComputeOptions options)
    {
        _timeWindowManager.setSimWindow(timeWindow);
        RunTimeWindow modified = _timeWindowManager.getModifiedWindow(getProgramOrderItem(alt), alt);
        if (modified != null)
        {
            options.setRunTimeWindow(modified);
        }
    }

    /**
     * @return the options of the model that computed last
     */
    public ComputeOptions getComputeOptions()
    {
        return _computeOptions;
    }

    public SimulationComputeEngine getComputeEngine()
    {
        return _computeEngine;
    }

    public TimeWindowManager getTimeWindowManager()
    {
        return _timeWindowManager;
    }

    // ---------------------------------------------------------------- progress and messages

    public ComputeProgressListener2 getComputeProgressListener()
    {
        return cph;
    }

    /**
     * Adds a listener to the compute's messages, positions and complete events.
     */
    public void addComputeListener(ComputeProgressListener listener)
    {
        cph.addComputeListener(listener);
    }

    public void removeComputeListener(ComputeProgressListener listener)
    {
        cph.removeComputeProgressListener(listener);
    }

    public void setRealizationPosition(int position)
    {
        cph.setRealizationPosition(position);
    }

    public void addComputeMessage(String message)
    {
        cph.addMessage(message);
    }

    public void addLogMessage(String message)
    {
        cph.addLogMessage(message);
    }

    public void addErrorMessage(String message)
    {
        cph.addErrorMessage(message);
    }

    public void addWarningMessage(String message)
    {
        cph.addWarningMessage(message);
    }

    // ---------------------------------------------------------------- files

    /**
     * @return the folder the simulation computes in, under the project's runs folder
     */
    public String getSimulationDirectory()
    {
        String runs = RMAIO.concatPath(getProject().getProjectDirectory(), "runs");
        return RMAIO.concatPath(runs, RMAIO.userNameToFileName(getName()));
    }

    public String getSimulationDssFile()
    {
        return RMAIO.concatPath(getSimulationDirectory(), RMAIO.userNameToFileName(getName()) + ".dss");
    }

    public String getLogFile()
    {
        String log = RMAIO.concatPath(getSimulationDirectory(), RMAIO.userNameToFileName(getName()));
        return log + WatI18n.getI18n("LogFile.Extension").getText();
    }

    /**
     * @return the log file of the results shown
     */
    public String getSelectedLogFile()
    {
        return getLogFile();
    }

    public String getRunDirectory()
    {
        return getSimulationDirectory();
    }

    protected void createSimulationDssFile()
    {
        String dssFile = getSimulationDssFile();
        if (!FileManagerImpl.getFileManager().fileExists(dssFile))
        {
            new HecDataManager(dssFile);
        }
    }

    /**
     * Queues a DSS file to be squeezed when the compute finishes.
     */
    protected void queueForSqueeze(String dssFile)
    {
        _squeezeQueue.add(dssFile);
    }

    /**
     * The DSS store writes no free space, so squeezing a file would leave it as it is; the queue is
     * only emptied.
     */
    protected void squeezeDssFiles()
    {
        _squeezeQueue.clear();
    }

    public String getRelativePath(String path)
    {
        return path == null ? null : getProject().getRelativePath(path);
    }

    public String getAbsolutePath(String path)
    {
        return path == null ? null : getProject().getAbsolutePath(path);
    }

    // ---------------------------------------------------------------- model alternatives

    /**
     * @return the model alternatives, in program order
     */
    public List<ModelAlternative> getModelAlternativeList()
    {
        return new ArrayList<ModelAlternative>(_modelAlternatives);
    }

    /**
     * @return every alternative the simulation computes
     */
    public List<ModelAlternative> getAllModelAlternativeList()
    {
        return getModelAlternativeList();
    }

    protected List<ModelAlternative> getClonedAllModelAlternativeList()
    {
        List<ModelAlternative> list = new ArrayList<ModelAlternative>();
        for (ModelAlternative alt : getModelAlternativeList())
        {
            list.add((ModelAlternative) alt.clone());
        }
        return list;
    }

    /**
     * @return the items of the simulation set's program order, or an empty list
     */
    public List<ProgramOrderItem> getProgramOrderItemList()
    {
        List<ProgramOrderItem> list = new ArrayList<ProgramOrderItem>();
        ProgramOrder programOrder = _container == null ? null : _container.getProgramOrder();
        if (programOrder != null)
        {
            list.addAll(programOrder.getProgramOrderItemList());
        }
        return list;
    }

    public List<ProgramOrderItem> getAllProgramOrderItemList()
    {
        return getProgramOrderItemList();
    }

    /**
     * @return the program order item of the alternative's program
     */
    public ProgramOrderItem getProgramOrderItem(ModelAlternative alt)
    {
        for (ProgramOrderItem poi : getAllProgramOrderItemList())
        {
            if (poi != null && alt != null && poi.getName().equalsIgnoreCase(alt.getProgram()))
            {
                return poi;
            }
        }
        return null;
    }

    /**
     * @return the alternatives of the program, each with compute options naming this simulation
     */
    public List<ModelAlternative> getModelAlternatives(String program)
    {
        List<ModelAlternative> list = new ArrayList<ModelAlternative>();
        if (program == null)
        {
            return list;
        }
        updateModelAlternatives();
        for (ModelAlternative alt : _modelAlternatives)
        {
            if (program.equalsIgnoreCase(alt.getProgram()))
            {
                ComputeOptions options = new ComputeOptions();
                options.setSimulationName(getName());
                options.setFpart(getFPart(alt));
                options.setRunDirectory(getSimulationDirectory());
                alt.setComputeOptions(options);
                list.add(alt);
            }
        }
        return list;
    }

    /**
     * Puts the alternatives in the order of the program order; alternatives of programs the
     * order lacks stay at the end.
     */
    protected void updateModelAlternatives()
    {
        List<ProgramOrderItem> items = getProgramOrderItemList();
        if (items.isEmpty())
        {
            return;
        }
        List<ModelAlternative> ordered = new ArrayList<ModelAlternative>();
        for (ProgramOrderItem poi : items)
        {
            ModelAlternative alt = findAlternative(_modelAlternatives, poi);
            if (alt != null)
            {
                ordered.add(alt);
            }
        }
        for (ModelAlternative alt : _modelAlternatives)
        {
            if (!ordered.contains(alt))
            {
                ordered.add(alt);
            }
        }
        _modelAlternatives = ordered;
    }

    /**
     * @return the plugin that computes the alternative, or null
     */
    public WatPlugin getWatPlugin(ModelAlternative alt)
    {
        SimpleWatPlugin plugin = alt == null ? null : WatPluginManager.getPlugin(alt.getProgram());
        return plugin instanceof WatPlugin ? (WatPlugin) plugin : null;
    }

    // ---------------------------------------------------------------- settings

    /**
     * @return the simulation's DSS F-part
     */
    public String getFPart()
    {
        return _fPart == null ? getName() : _fPart;
    }

    /**
     * @return the F-part of the alternative's records in this simulation
     */
    public String getFPart(ModelAlternative alt)
    {
        return getFPart() + ":" + alt.getName();
    }

    public String getAnalysisPeriodEventName()
    {
        return _analysisPeriodEventName;
    }

    /**
     * @return the event of the simulation set's analysis period that the simulation computes,
     * or null when it computes the whole period
     */
    public WatAnalysisPeriodEvent getAnalysisPeriodEvent()
    {
        WatAnalysisPeriod period = _container == null ? null : _container.getAnalysisPeriod();
        return period == null ? null : period.getEvent(_analysisPeriodEventName);
    }

    /**
     * @return the time window of the simulation's event, or of its analysis period; never null
     */
    public RunTimeWindow getRunTimeWindow()
    {
        RunTimeWindow window = null;
        WatAnalysisPeriodEvent event = getAnalysisPeriodEvent();
        if (event != null)
        {
            window = event.getRunTimeWindow();
        }
        else if (_container != null && _container.getAnalysisPeriod() != null)
        {
            window = _container.getAnalysisPeriod().getRunTimeWindow();
        }
        return window == null ? new RunTimeWindow() : window;
    }

    public void setSimulationContainer(WatSimulationContainer container)
    {
        _container = container;
    }

    public WatSimulationContainer getContainerParent()
    {
        return _container;
    }

    @Override
    public String getManagerType()
    {
        return WatI18n.getI18n("ManagerType.Simulation").getText();
    }

    /**
     * Takes the settings and alternatives of another simulation.
     */
    public void set(WatSimulation other)
    {
        setDescription(other.getDescription());
        _fPart = other._fPart;
        _analysisPeriodEventName = other._analysisPeriodEventName;
        _modelAlternatives = other.getClonedAllModelAlternativeList();
        _lastComputeTimes = new HashMap<String, HecTime>(other._lastComputeTimes);
        setModified(true);
    }

    @Override
    public WatSimulation clone() throws CloneNotSupportedException
    {
        WatSimulation copy = (WatSimulation) super.clone();
        copy._modelAlternatives = getClonedAllModelAlternativeList();
        copy._lastComputeTimes = new HashMap<String, HecTime>(_lastComputeTimes);
        copy._modelHasComputedSet = new HashSet<ModelAlternative>();
        copy._squeezeQueue = new LinkedHashSet<String>();
        return copy;
    }

    // ---------------------------------------------------------------- persistence

    @Override
    public boolean readData()
    {
        RmaFile file = getFile();
        if (file == null)
        {
            return false;
        }
        setIgnoreModifiedEvents(true);
        boolean loaded = loadDocument(XMLUtilities.loadDocument(file));
        setIgnoreModifiedEvents(false);
        setModified(false);
        return loaded;
    }

    /**
     * Reads the simulation from its XML document.
     */
    protected boolean loadDocument(Document doc)
    {
        if (doc == null)
        {
            return false;
        }
        Element root = doc.getRootElement();
        String name = root.getAttributeValue("Name");
        if (name != null)
        {
            setName(name);
        }
        setDescription(root.getAttributeValue("Description"));
        _fPart = root.getAttributeValue("FPart");
        _analysisPeriodEventName = root.getAttributeValue("AnalysisPeriodEvent");
        ProgramOrder programOrder = _container == null ? null : _container.getProgramOrder();
        loadVariableListData(programOrder);
        loadModelAlternatives(root, true, getProgramOrderItemList());
        return true;
    }

    /**
     * Sets up an empty variable list slot for each item of the program order.
     */
    public void loadVariableListData(ProgramOrder programOrder)
    {
        if (programOrder == null)
        {
            return;
        }
        for (int i = 0; i < programOrder.getProgramOrderItemList().size(); i++)
        {
            loadListItemAtIndex(i, null);
        }
    }

    /**
     * Reads the model alternatives from the simulation element, in program order.
     * @param elm the simulation's root element
     * @param firstInstall whether the alternatives' variable lists are read too
     */
    protected void loadModelAlternatives(Element elm, boolean firstInstall, List<ProgramOrderItem> poiList)
    {
        _modelAlternatives = new ArrayList<ModelAlternative>();
        Element listElm = elm.getChild("ModelAlternatives");
        Map<ModelAlternative, Element> altElms = new IdentityHashMap<ModelAlternative, Element>();
        if (listElm != null)
        {
            for (Object child : listElm.getChildren("ModelAlternative"))
            {
                Element altElm = (Element) child;
                ModelAlternative alt = loadModel(altElm);
                if (alt != null)
                {
                    _modelAlternatives.add(alt);
                    altElms.put(alt, altElm);
                }
            }
        }
        updateModelAlternatives();
        if (firstInstall)
        {
            for (int i = 0; i < poiList.size(); i++)
            {
                ModelAlternative alt = findAlternative(_modelAlternatives, poiList.get(i));
                if (alt != null)
                {
                    loadListItemAtIndex(i, altElms.get(alt));
                }
            }
        }
    }

    /**
     * Reads a model alternative, its last compute time and its time window setting.
     */
    protected ModelAlternative loadModel(Element elm)
    {
        if (elm == null)
        {
            return null;
        }
        ModelAlternative alt = new ModelAlternative();
        alt.setName(elm.getAttributeValue("Name"));
        alt.setProgram(elm.getAttributeValue("Program"));
        alt.setDescription(elm.getAttributeValue("Description"));
        String lastCompute = elm.getAttributeValue("LastComputeTime");
        if (lastCompute != null)
        {
            HecTime time = new HecTime();
            time.set(RMAIO.parseInt(lastCompute, 0));
            _lastComputeTimes.put(altKey(alt), time);
        }
        Element twElm = elm.getChild("TimeWindow");
        if (twElm != null)
        {
            ModelAlternative source = null;
            if (twElm.getAttributeValue("SourceName") != null)
            {
                source = new ModelAlternative();
                source.setName(twElm.getAttributeValue("SourceName"));
                source.setProgram(twElm.getAttributeValue("SourceProgram"));
            }
            TimeWindowModifier modifier = null;
            if (twElm.getAttributeValue("StartOffset") != null)
            {
                modifier = new TimeWindowModifier(RMAIO.parseInt(twElm.getAttributeValue("StartOffset"), 0),
                    RMAIO.parseInt(twElm.getAttributeValue("EndOffset"), 0));
            }
            _timeWindowManager.setTimeWindowInfo(alt, new TimeWindowInfo(source, modifier));
        }
        return alt;
    }

    /**
     * Reads the variable lists of the program order item at the index; a plain simulation has
     * none.
     */
    protected void loadListItemAtIndex(int index, Element poiElm)
    {
    }

    /**
     * Writes the variable lists of the program order item at the index; a plain simulation has
     * none.
     */
    protected void saveListItemToIndex(Element element, int pluginListOrder, SimpleWatPlugin plugin)
    {
    }

    @Override
    public boolean saveData(RmaFile file)
    {
        if (file == null)
        {
            return false;
        }
        Element root = new Element("Simulation");
        boolean saved = saveData(root) && XMLUtilities.saveDocument(new Document(root), file);
        if (saved)
        {
            setModified(false);
        }
        managerSavedMessage(saved);
        return saved;
    }

    /**
     * Writes the simulation into its root element.
     */
    protected boolean saveData(Element root)
    {
        root.setAttribute("Name", getName());
        if (getDescription() != null)
        {
            root.setAttribute("Description", getDescription());
        }
        if (_fPart != null)
        {
            root.setAttribute("FPart", _fPart);
        }
        if (_analysisPeriodEventName != null)
        {
            root.setAttribute("AnalysisPeriodEvent", _analysisPeriodEventName);
        }
        Element listElm = new Element("ModelAlternatives");
        root.addContent(listElm);
        saveModelAlternatives(listElm, _container);
        return true;
    }

    /**
     * Writes the model alternatives, with their variable lists, into the element.
     * @param parent the element of the list, a child of the simulation's root element
     */
    protected void saveModelAlternatives(Element parent, WatSimulationContainer group)
    {
        List<ProgramOrderItem> items = getProgramOrderItemList();
        for (ModelAlternative alt : _modelAlternatives)
        {
            Element altElm = new Element("ModelAlternative");
            saveModelAlternative(altElm, alt);
            for (int i = 0; i < items.size(); i++)
            {
                if (items.get(i).getName().equalsIgnoreCase(alt.getProgram()))
                {
                    saveListItemToIndex(altElm, i, WatPluginManager.getPlugin(alt.getProgram()));
                }
            }
            parent.addContent(altElm);
        }
    }

    protected void saveModelAlternative(Element modelAltElm, ModelAlternative alt)
    {
        modelAltElm.setAttribute("Name", alt.getName());
        modelAltElm.setAttribute("Program", alt.getProgram());
        if (alt.getDescription() != null)
        {
            modelAltElm.setAttribute("Description", alt.getDescription());
        }
        HecTime lastCompute = _lastComputeTimes.get(altKey(alt));
        if (lastCompute != null && lastCompute != _needToComputeTime)
        {
            modelAltElm.setAttribute("LastComputeTime", String.valueOf(lastCompute.value()));
        }
        TimeWindowInfo info = _timeWindowManager.getTimeWindowInfo(getProgramOrderItem(alt), alt);
        if (info != null)
        {
            Element twElm = new Element("TimeWindow");
            if (info.getSourceAlt() != null)
            {
                twElm.setAttribute("SourceName", info.getSourceAlt().getName());
                twElm.setAttribute("SourceProgram", info.getSourceAlt().getProgram());
            }
            if (info.getModifier() != null)
            {
                twElm.setAttribute("StartOffset", String.valueOf(info.getModifier().getStartOffsetMinutes()));
                twElm.setAttribute("EndOffset", String.valueOf(info.getModifier().getEndOffsetMinutes()));
            }
            modelAltElm.addContent(twElm);
        }
    }

    /**
     * Writes the compute's messages to the simulation's log file. A compute starts its log files
     * anew; the file is opened again when the log file path changes.
     */
    private class LogFileWriter implements ComputeProgressListener2
    {
        private BufferedWriter _writer;

        private final Set<String> _filesThisCompute = new HashSet<String>();

        private synchronized void write(String message)
        {
            if (!_computingSimulation || message == null)
            {
                return;
            }
            try
            {
                if (_writer == null)
                {
                    String path = getLogFile();
                    FileManagerImpl.getFileManager().createDirectory(RMAIO.getDirectoryFromPath(path));
                    _writer = new BufferedWriter(new FileWriter(path, !_filesThisCompute.add(path)));
                    Console.setLogFile(path);
                }
                _writer.write(message);
                _writer.newLine();
                _writer.flush();
            }
            catch (IOException e)
            {
                System.out.println("LogFileWriter: " + e);
            }
        }

        private synchronized void close()
        {
            if (_writer != null)
            {
                try
                {
                    _writer.close();
                }
                catch (IOException e)
                {
                    System.out.println("LogFileWriter: " + e);
                }
                _writer = null;
            }
        }

        private synchronized void startCompute()
        {
            close();
            _filesThisCompute.clear();
        }

        @Override
        public void newLogFile()
        {
            close();
        }

        @Override
        public void addMessage(String message)
        {
            write(message);
        }

        @Override
        public void addLogMessage(String message)
        {
            write(message);
        }

        @Override
        public void addErrorMessage(String message)
        {
            write("ERROR: " + message);
        }

        @Override
        public void addWarningMessage(String message)
        {
            write("WARNING: " + message);
        }

        @Override
        public void computeComplete(boolean passed)
        {
            write("Compute " + (passed ? "complete" : "failed"));
            close();
        }

        @Override
        public void setStatusMessage(String message)
        {
        }

        @Override
        public void addImage(String imagePathAndFilename)
        {
        }

        @Override
        public void setComputePosition(int position)
        {
        }

        @Override
        public void setModelPosition(int position)
        {
        }

        @Override
        public void setRealizationPosition(int position)
        {
        }

        @Override
        public void clearMessageText()
        {
        }
    }
}
