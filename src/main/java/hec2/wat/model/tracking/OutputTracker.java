package hec2.wat.model.tracking;

import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.model.RunTimeWindow;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

/**
 * Records the values of the output variables of an FRM simulation for every event of every
 * lifecycle and writes them as paired data to the simulation's DSS file.
 * <p>
 * Like the other trackers it keeps one list of variables per program order slot (slot 0 is the
 * hydrologic event alternative, slot i+1 the program order item i), and a second list per slot
 * of frequency output variables, which are only kept and saved with the simulation. It also keeps
 * an output time window per model alternative: the part of each event over which the
 * alternative's output variables are taken (an undefined start or end stands for the start or end
 * of the event).
 * <p>
 * During a compute, initializeLifecycleMapping starts each lifecycle with empty records, track
 * asks the alternative's OutputPlugin for the values after each compute and stores them at the
 * event's position, and saveRealizations writes the lifecycle's records. A scalar variable gets
 * one record per lifecycle, x = event number 1..n and y = its value for each event (-Float.MAX_VALUE
 * where it has none), at
 * <pre>
 *     /&lt;simulation&gt;/&lt;program&gt;-&lt;alternative&gt;/Event-&lt;parameter&gt;/Output/&lt;variable&gt;/L:&lt;lifecycle, 6 digits&gt;|&lt;simulation F part&gt;/
 * </pre>
 * A non-scalar variable (such as DssOutputVariableImpl) writes the container its plugin filled
 * once per event, to the same pathname with the F part
 * <code>C:&lt;event, 6 digits&gt;|L:&lt;lifecycle, 6 digits&gt;|&lt;simulation F part&gt;</code>. Lifecycle
 * and event numbers in pathnames are 1-based.
 *
 * @param <V> the type of the output variables
 * @see OutputPlugin
 * @see OutputVariableImpl
 */
public class OutputTracker<V extends PairedDataVariable> extends PairedDataTracker<V>
{
    private static final String TYPE = "Output";
    private static final String TIME_WINDOW_ELEMENT = "ModelAltTimeWindow";
    private static final String X_PARAMETER = "Event";
    /** The value of an event without a recorded value, as in PairedDataVariable. */
    private static final double MISSING = -Float.MAX_VALUE;

    /**
     * The simulation whose compute is tracked. It is rebound by initializeLifecycleMapping and
     * loadRealizations, so a tracker copied into another simulation reports to that one.
     */
    private FrmSimulation _frmSim;

    /** The frequency output variables, one list per program order slot. */
    private List<List<V>> _freqVarListList = new ArrayList<List<V>>();

    /** The output time windows, keyed by program and alternative name, in load order. */
    private Map<String, ModelAltTimeWindow> _timeWindows = new LinkedHashMap<String, ModelAltTimeWindow>();

    /** The lifecycle (0-based) whose values are being recorded. */
    private int _lifecycle;

    /** The number of events of the lifecycle seen so far. */
    private int _lifecycleEventCount;

    /** The scalar variables whose records have been set up for the current lifecycle. */
    private Set<PairedDataVariable> _mappedVars = newIdentitySet();

    /**
     * @param sim the simulation whose output variables are tracked
     */
    public OutputTracker(FrmSimulation sim)
    {
        super();
        _frmSim = sim;
    }

    /**
     * Empties the variable lists, the frequency variable lists and the time windows.
     */
    @Override
    public void clear()
    {
        super.clear();
        _freqVarListList.clear();
        _timeWindows.clear();
        _mappedVars.clear();
        _lifecycleEventCount = 0;
    }

    /**
     * The copy gets copies of the variables, of the frequency variables and of the time windows,
     * and reports to the same simulation until it is rebound.
     */
    @SuppressWarnings("unchecked")
    @Override
    public OutputTracker<V> clone()
    {
        OutputTracker<V> cloned = (OutputTracker<V>) super.clone();
        if (cloned == null)
        {
            return null;
        }
        cloned._freqVarListList = varListListDeepClone(_freqVarListList);
        cloned._timeWindows = new LinkedHashMap<String, ModelAltTimeWindow>();
        for (Map.Entry<String, ModelAltTimeWindow> entry : _timeWindows.entrySet())
        {
            cloned._timeWindows.put(entry.getKey(), entry.getValue().copy());
        }
        cloned._mappedVars = newIdentitySet();
        return cloned;
    }

    @Override
    public String getType()
    {
        return TYPE;
    }

    /**
     * Reads the frequency output variables of a slot, as loadVarListData reads the output
     * variables: the list at idx is replaced, or added (slots before it that do not exist yet get
     * empty lists).
     *
     * @param idx the program order slot
     * @param seedNode the element holding one child per variable; null gives an empty list
     * @return true
     */
    public boolean loadFreqVarListData(int idx, Element seedNode)
    {
        List<V> varList = loadVarList(idx, seedNode);
        if (idx < 0)
        {
            return false;
        }
        while (_freqVarListList.size() < idx)
        {
            _freqVarListList.add(new ArrayList<V>());
        }
        if (idx < _freqVarListList.size())
        {
            _freqVarListList.set(idx, varList);
        }
        else
        {
            _freqVarListList.add(varList);
        }
        return true;
    }

    /**
     * Writes the frequency output variables of a slot into the element, one child per variable,
     * as saveVarListData does for the output variables.
     *
     * @param i the program order slot
     * @param dataElem the element to add the variables to
     * @return false, and nothing written, when the slot has no list or an empty one
     */
    public boolean saveFreqVarListData(int i, Element dataElem)
    {
        if (i < 0 || i >= _freqVarListList.size())
        {
            return false;
        }
        List<V> varList = _freqVarListList.get(i);
        if (varList == null || varList.isEmpty())
        {
            return false;
        }
        for (int j = 0; j < varList.size(); j++)
        {
            saveVarData(dataElem, varList.get(j), j);
        }
        return true;
    }

    /**
     * @return true if an output time window is set for any model alternative
     */
    public boolean hasModelAltTimeWindows()
    {
        return !_timeWindows.isEmpty();
    }

    /**
     * @param alt a model alternative
     * @return the alternative's output time window (its undefined start or end stands for the
     *         start or end of the event), or null if none is set
     */
    public RunTimeWindow getTimeWindowFor(ModelAlternative alt)
    {
        if (alt == null)
        {
            return null;
        }
        ModelAltTimeWindow window = _timeWindows.get(key(alt.getProgram(), alt.getName()));
        return window == null ? null : window._window;
    }

    /**
     * Replaces the output time windows with those in the element, one
     * <code>ModelAltTimeWindow</code> child per alternative with attributes Program,
     * Alternative, and Start and End in minutes (HecTime.value()); a missing or unreadable Start
     * or End leaves that time undefined.
     *
     * @param outputTrackerElement the simulation's OutputTracker element
     */
    public void loadModelAltTimeWindows(Element outputTrackerElement)
    {
        _timeWindows.clear();
        if (outputTrackerElement == null)
        {
            return;
        }
        List children = outputTrackerElement.getChildren(TIME_WINDOW_ELEMENT);
        for (int i = 0; i < children.size(); i++)
        {
            Element elem = (Element) children.get(i);
            String program = elem.getAttributeValue("Program", "");
            String name = elem.getAttributeValue("Alternative", "");
            HecTime start = loadTime(elem, "Start");
            HecTime end = loadTime(elem, "End");
            RunTimeWindow window = new RunTimeWindow(start, end, null);
            _timeWindows.put(key(program, name), new ModelAltTimeWindow(program, name, window));
        }
    }

    /**
     * Writes the output time windows into the element, in the form loadModelAltTimeWindows
     * reads.
     *
     * @param outputTrackerElement the simulation's OutputTracker element
     */
    public void saveModelAltTimeWindows(Element outputTrackerElement)
    {
        for (ModelAltTimeWindow window : _timeWindows.values())
        {
            Element elem = new Element(TIME_WINDOW_ELEMENT);
            elem.setAttribute("Program", window._program);
            elem.setAttribute("Alternative", window._name);
            saveTime(elem, "Start", window._window.getStartTime());
            saveTime(elem, "End", window._window.getEndTime());
            outputTrackerElement.addContent(elem);
        }
    }

    private static HecTime loadTime(Element elem, String attribute)
    {
        HecTime time = new HecTime();
        String text = elem.getAttributeValue(attribute);
        if (text != null && !text.trim().isEmpty())
        {
            try
            {
                time.set(Integer.parseInt(text.trim()));
            }
            catch (NumberFormatException e)
            {
                System.out.println("loadModelAltTimeWindows: " + attribute + " is not a time in minutes: " + text);
            }
        }
        return time;
    }

    private static void saveTime(Element elem, String attribute, HecTime time)
    {
        // An undefined time writes no attribute, and loads back undefined.
        if (time != null && time.isDefined())
        {
            elem.setAttribute(attribute, String.valueOf(time.value()));
        }
    }

    /**
     * Starts a lifecycle: every scalar output variable of a slot that has a model alternative
     * (slot i pairs with getAllModelAlternativeList().get(i)) gets a new, empty record for the
     * lifecycle. Called before the hydrologic event alternative computes, so the number of events
     * is not known yet; the records grow as events are tracked.
     *
     * @param sim the simulation being computed (the tracker reports to it from now on)
     * @param lifecycle the lifecycle (0-based)
     */
    public void initializeLifecycleMapping(FrmSimulation sim, int lifecycle)
    {
        if (sim != null)
        {
            _frmSim = sim;
        }
        mapLifecycle(_frmSim, lifecycle, false);
    }

    /**
     * Loads the stored records of one lifecycle from the simulation's DSS file into the scalar
     * output variables (a variable without a stored record gets an empty one), so that they hold
     * that lifecycle's values as written by saveRealizations. Slot i pairs with
     * getAllModelAlternativeList().get(i).
     *
     * @param sim the simulation (an FrmSimulation is also bound as the simulation reported to)
     * @param lifecycle the lifecycle (0-based)
     * @return false if there are no variable lists or fewer model alternatives than lists
     */
    @Override
    public boolean loadRealizations(WatSimulation sim, int lifecycle)
    {
        if (sim instanceof FrmSimulation)
        {
            _frmSim = (FrmSimulation) sim;
        }
        if (_varListList == null || sim == null)
        {
            return false;
        }
        List<ModelAlternative> alternatives = getAlternatives(sim);
        mapLifecycle(sim, lifecycle, true);
        return alternatives.size() >= _varListList.size();
    }

    private void mapLifecycle(WatSimulation sim, int lifecycle, boolean readStored)
    {
        _lifecycle = lifecycle;
        _lifecycleEventCount = 0;
        _mappedVars.clear();
        if (sim == null || _varListList == null)
        {
            return;
        }
        _dssFileName = getDssFile(sim);
        List<ModelAlternative> alternatives = getAlternatives(sim);
        for (int slot = 0; slot < _varListList.size(); slot++)
        {
            List<V> varList = _varListList.get(slot);
            ModelAlternative alt = slot < alternatives.size() ? alternatives.get(slot) : null;
            if (varList == null || alt == null)
            {
                continue;
            }
            for (V var : varList)
            {
                if (var != null && var.isScalarVariable())
                {
                    mapVariable(sim, alt, var);
                    if (readStored)
                    {
                        readStoredRecord(var);
                        _lifecycleEventCount = Math.max(_lifecycleEventCount,
                                var.getPairedDataContainer().numberOrdinates);
                    }
                }
            }
        }
    }

    private static List<ModelAlternative> getAlternatives(WatSimulation sim)
    {
        List<ModelAlternative> alternatives = sim.getAllModelAlternativeList();
        return alternatives == null ? new ArrayList<ModelAlternative>() : alternatives;
    }

    /**
     * The records go to the simulation's own DSS file, not to the file of a selected lifecycle.
     */
    private static String getDssFile(WatSimulation sim)
    {
        if (sim instanceof FrmSimulation)
        {
            return ((FrmSimulation) sim).getTopSimultionDssFile();
        }
        return sim.getSimulationDssFile();
    }

    /**
     * Gives the variable a new, empty record of the current lifecycle for the alternative.
     */
    private void mapVariable(WatSimulation sim, ModelAlternative alt, V var)
    {
        PairedDataContainer pdc = new PairedDataContainer();
        pdc.fileName = getDssFile(sim);
        pdc.fullName = buildLifecyclePathname(sim, alt, var).getPathname();
        pdc.xparameter = X_PARAMETER;
        pdc.xunits = "";
        pdc.yparameter = var.getName();
        pdc.yunits = var.getUnits() == null ? "" : var.getUnits();
        if (var.getParamId() != -1)
        {
            pdc.ytype = Parameter.getParamString(var.getParamId());
        }
        pdc.labels = new String[] {var.getName()};
        pdc.labelsUsed = true;
        pdc.numberCurves = 1;
        pdc.xOrdinates = new double[0];
        pdc.yOrdinates = new double[1][0];
        pdc.numberOrdinates = 0;
        var.setPairedDataContainer(pdc);
        _mappedVars.add(var);
    }

    private void readStoredRecord(V var)
    {
        PairedDataContainer pdc = var.getPairedDataContainer();
        RmaFile dssFile = FileManagerImpl.getFileManager().getFile(pdc.fileName);
        if (dssFile == null || !dssFile.exists())
        {
            return;
        }
        DSSIdentifier id = new DSSIdentifier();
        id.setFileName(pdc.fileName);
        id.setDSSPath(pdc.fullName);
        PairedDataContainer stored = null;
        try
        {
            stored = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(id);
        }
        catch (IllegalArgumentException e)
        {
            System.out.println("loadRealizations: could not read " + id + ": " + e);
        }
        if (stored != null && stored.numberOrdinates > 0)
        {
            stored.clone(pdc);
        }
    }

    /**
     * A = simulation, B = program-alternative, C = "Event-" + parameter, D = getType(), E =
     * variable name, F = "L:" + 6-digit lifecycle number + "|" + simulation F part.
     */
    private DSSPathname buildLifecyclePathname(WatSimulation sim, ModelAlternative alt, PairedDataVariable var)
    {
        DSSPathname pathname = buildDSSPathname(sim, alt, var);
        pathname.setCPart(X_PARAMETER + "-" + Parameter.getParamString(var.getParamId()));
        pathname.setFPart(buildLifecycleFPart(sim.getFPart(), _lifecycle + 1));
        return pathname;
    }

    /**
     * Lifecycle 3 with F part X gives L:000003|X.
     */
    private static String buildLifecycleFPart(String fPart, int lifecycleNumber)
    {
        return String.format("L:%06d|%s", Math.max(lifecycleNumber, 0), fPart == null ? "" : fPart);
    }

    /**
     * Only the value is reset (to the variable's missing value); what was recorded for earlier
     * events and slots stays. An event whose compute fails keeps the missing value in the record.
     */
    @Override
    protected void clearVariable(int cycle, int instanceNum, int varNum, V var)
    {
        if (var != null)
        {
            var.clear();
        }
    }

    /**
     * Records the output variables of a slot after its model alternative computed an event. The
     * alternative's plugin must be an OutputPlugin; it computes the values over the output window
     * of the event (getTimeWindowFor(alt), its undefined ends taken from the event's window), and
     * only if it did are they recorded at the event's position. The event is the current event
     * number of the alternative's compute options (the simulation's current event when the options
     * have none); the lifecycle is the one given to initializeLifecycleMapping, whatever the first
     * argument says.
     *
     * @param cycle not used (callers pass the lifecycle or the lifecycle in its realization)
     * @param slot the program order slot (0 = hydrologic event alternative)
     * @param program the program order item of the model that computed
     * @param alt the model alternative that computed
     */
    @Override
    public void track(int cycle, int slot, ProgramOrderItem program, ModelAlternative alt)
    {
        if (alt == null)
        {
            return;
        }
        int eventIndex = getEventIndex(alt);
        if (eventIndex < 0)
        {
            return;
        }
        // Slot 0 is tracked for every event of the lifecycle, so this counts them all.
        _lifecycleEventCount = Math.max(_lifecycleEventCount, eventIndex + 1);

        List<V> varList = getVariablesToTrack(slot, program, alt);
        if (varList == null || varList.isEmpty())
        {
            return;
        }
        OutputPlugin plugin = findOutputPlugin(program);
        if (plugin == null)
        {
            return;
        }
        List<OutputVariableImpl> outputVars = new ArrayList<OutputVariableImpl>();
        for (V var : varList)
        {
            if (var instanceof OutputVariableImpl)
            {
                outputVars.add((OutputVariableImpl) var);
            }
        }
        if (!plugin.computeOutputVariables(outputVars, alt, getOutputWindow(alt, eventIndex)))
        {
            return;
        }

        for (V var : varList)
        {
            if (var != null)
            {
                prepareRecord(var, alt, eventIndex);
            }
        }
        // PairedDataTracker stores a scalar's value at x/y index eventIndex and writes a
        // non-scalar's container to _dssFileName.
        super.track(eventIndex, slot, program, alt);
    }

    /**
     * A scalar gets its lifecycle record (if initializeLifecycleMapping did not pair its slot
     * with an alternative) grown to hold the event; a non-scalar gets the pathname of the event.
     */
    private void prepareRecord(V var, ModelAlternative alt, int eventIndex)
    {
        if (var.isScalarVariable())
        {
            if (!_mappedVars.contains(var) && _frmSim != null)
            {
                mapVariable(_frmSim, alt, var);
            }
            if (var.getValue() == null)
            {
                var.clear();
            }
            resizeOrdinates(var.getPairedDataContainer(), eventIndex + 1, false);
        }
        else if (_frmSim != null)
        {
            PairedDataContainer pdc = var.getPairedDataContainer();
            if (pdc != null)
            {
                DSSPathname pathname = buildLifecyclePathname(_frmSim, alt, var);
                pathname.setFPart(FrmSimulation.buildDSSCollectionFPart(pathname.getFPart(), eventIndex + 1));
                pdc.fullName = pathname.getPathname();
                pdc.fileName = _dssFileName;
            }
        }
    }

    /**
     * A non-scalar variable whose plugin left its container empty writes nothing.
     */
    @Override
    protected void trackVariable(int eventIndex, int slot, int varNum, V var)
    {
        if (!var.isScalarVariable())
        {
            PairedDataContainer pdc = var.getPairedDataContainer();
            if (pdc == null || pdc.numberOrdinates < 1 || _dssFileName == null)
            {
                return;
            }
        }
        super.trackVariable(eventIndex, slot, varNum, var);
    }

    /**
     * Sizes the container to hold length ordinates: x = 1..length (event numbers), new y values
     * missing. Only grows unless exact is set.
     */
    private static void resizeOrdinates(PairedDataContainer pdc, int length, boolean exact)
    {
        if (pdc == null)
        {
            return;
        }
        int curves = Math.max(1, pdc.numberCurves);
        if (pdc.yOrdinates != null)
        {
            curves = Math.max(curves, pdc.yOrdinates.length);
        }
        int current = pdc.xOrdinates == null ? 0 : pdc.xOrdinates.length;
        boolean yShort = pdc.yOrdinates == null || pdc.yOrdinates.length < curves;
        if (pdc.yOrdinates != null)
        {
            for (double[] row : pdc.yOrdinates)
            {
                yShort |= row == null || row.length < length;
            }
        }
        if (current >= length && !yShort && !(exact && current != length))
        {
            return;
        }
        double[] x = new double[length];
        double[][] y = new double[curves][length];
        for (int i = 0; i < length; i++)
        {
            x[i] = i + 1;
        }
        for (int c = 0; c < curves; c++)
        {
            double[] old = (pdc.yOrdinates != null && c < pdc.yOrdinates.length) ? pdc.yOrdinates[c] : null;
            int kept = old == null ? 0 : Math.min(old.length, length);
            if (kept > 0)
            {
                System.arraycopy(old, 0, y[c], 0, kept);
            }
            for (int i = kept; i < length; i++)
            {
                y[c][i] = MISSING;
            }
        }
        pdc.xOrdinates = x;
        pdc.yOrdinates = y;
        pdc.numberCurves = curves;
        pdc.numberOrdinates = Math.min(pdc.numberOrdinates, length);
    }

    /**
     * The event (0-based) the alternative just computed.
     */
    private int getEventIndex(ModelAlternative alt)
    {
        hec2.plugin.model.ComputeOptions options = alt.getComputeOptions();
        if (options instanceof ComputeOptions)
        {
            int eventNumber = ((ComputeOptions) options).getCurrentEventNumber();
            if (eventNumber > 0)
            {
                return eventNumber - 1;
            }
        }
        return _frmSim == null ? -1 : _frmSim.getCurrentEvent();
    }

    /**
     * The alternative's output window for the event: getTimeWindowFor(alt) with its undefined
     * start or end replaced by the event's; the event's window when the alternative has none.
     */
    private RunTimeWindow getOutputWindow(ModelAlternative alt, int eventIndex)
    {
        RunTimeWindow eventWindow = getEventWindow(alt, eventIndex);
        RunTimeWindow altWindow = getTimeWindowFor(alt);
        if (altWindow == null)
        {
            return eventWindow;
        }
        HecTime start = altWindow.getStartTime();
        HecTime end = altWindow.getEndTime();
        if (eventWindow != null)
        {
            if (start == null || !start.isDefined())
            {
                start = eventWindow.getStartTime();
            }
            if (end == null || !end.isDefined())
            {
                end = eventWindow.getEndTime();
            }
        }
        return new RunTimeWindow(start, end, null);
    }

    /**
     * The event's window from the event list of the alternative's compute options, or the
     * options' run time window when the list does not have the event.
     */
    private static RunTimeWindow getEventWindow(ModelAlternative alt, int eventIndex)
    {
        hec2.plugin.model.ComputeOptions options = alt.getComputeOptions();
        if (options == null)
        {
            return null;
        }
        if (options instanceof ComputeOptions)
        {
            List<RunTimeWindow> events = ((ComputeOptions) options).getEventList();
            if (events != null && eventIndex < events.size() && events.get(eventIndex) != null)
            {
                return events.get(eventIndex);
            }
        }
        return options.getRunTimeWindow();
    }

    private static OutputPlugin findOutputPlugin(ProgramOrderItem program)
    {
        if (program == null)
        {
            return null;
        }
        SimpleWatPlugin plugin = WatPluginManager.getPlugin(program.getName());
        return plugin instanceof OutputPlugin ? (OutputPlugin) plugin : null;
    }

    /**
     * Writes the current lifecycle's record of every scalar output variable to the simulation's
     * DSS file: one ordinate per event of the lifecycle, missing where nothing was recorded.
     * Non-scalar variables were written when they were tracked. Nothing is written before an
     * event was tracked.
     *
     * @return false if there are no variable lists or a write failed (each failure is also
     *         reported as a warning of the simulation)
     */
    @Override
    public boolean saveRealizations()
    {
        List<List<V>> varListList = getVarListList();
        if (varListList == null)
        {
            return false;
        }
        boolean allWritten = true;
        int eventCount = _lifecycleEventCount;
        for (List<V> varList : varListList)
        {
            if (varList == null || eventCount < 1)
            {
                continue;
            }
            for (V var : varList)
            {
                if (var == null || !var.isScalarVariable() || !_mappedVars.contains(var))
                {
                    continue;
                }
                PairedDataContainer pdc = var.getPairedDataContainer();
                if (pdc == null || pdc.fullName == null || pdc.fullName.isEmpty())
                {
                    continue;
                }
                resizeOrdinates(pdc, eventCount, true);
                pdc.numberOrdinates = eventCount;
                int status = DssFileManagerImpl.getDssFileManager().write(pdc);
                if (status != 0)
                {
                    allWritten = false;
                    String msg = "Failed to write output variable " + var.getName() + " to "
                            + pdc.fileName + " " + pdc.fullName + " rv=" + status;
                    if (_frmSim != null)
                    {
                        _frmSim.addWarningMessage(msg);
                    }
                    else
                    {
                        System.out.println("saveRealizations: " + msg);
                    }
                }
            }
        }
        return allWritten;
    }

    private static String key(String program, String name)
    {
        return (program == null ? "" : program) + "\n" + (name == null ? "" : name);
    }

    private static Set<PairedDataVariable> newIdentitySet()
    {
        return Collections.newSetFromMap(new IdentityHashMap<PairedDataVariable, Boolean>());
    }

    /**
     * The output time window of one model alternative, named by program and alternative.
     */
    private static final class ModelAltTimeWindow
    {
        private final String _program;
        private final String _name;
        private final RunTimeWindow _window;

        private ModelAltTimeWindow(String program, String name, RunTimeWindow window)
        {
            _program = program;
            _name = name;
            _window = window;
        }

        private ModelAltTimeWindow copy()
        {
            return new ModelAltTimeWindow(_program, _name, _window == null ? null : _window.clone());
        }
    }
}
