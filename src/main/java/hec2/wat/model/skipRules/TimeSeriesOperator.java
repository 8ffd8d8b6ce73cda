/*
 * Represents one time-series operand of a skip-rule expression: either a DSS record named by a
 * file and a pathname, or a variable of a model alternative in the simulation. parse fills the
 * fields from expression text, trying the file form "file|/A/B/C/D/E/F/" first and the model form
 * ending in "]" second, and toString writes the active form back. At compute time evaluate reads
 * the record through the DSS file manager, resolving relative file names against the workspace
 * path. For model operands it reads from the simulation's life-cycle file, finds the alternative
 * and its plugin's data location, and rewrites a SIM:PER F part for the current event. Every
 * failure is reported as a compute error message on the rules container and yields null.
 */
package hec2.wat.model.skipRules;

import com.rma.io.DssFileManagerImpl;

import hec.appInterface.AppDaddy;
import hec.appInterface.Workspace;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import hec2.model.DataLocation;
import hec2.plugin.PathnameUtilities;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class TimeSeriesOperator extends AbstractExpressionOperator
{
    public static final Logger logger = Logger.getLogger(TimeSeriesOperator.class.getName());

    /**
     * Selects which pair of fields is in use: filename and pathname for FILE_TIME_SERIES,
     * modelAltRef and modelAltVar for MODEL_TIME_SERIES; the unused pair keeps the values set by
     * clear.
     */
    private TimeSeriesType  timeSeriesType;
    
    // File reference
    private String filename; // must get path from workspace
    /**
     * DSS pathname kept as plain text; clear sets it to seven slashes, so all six parts are empty.
     */
    private String pathname;
    
    // Model reference.
    private ModelAltRef modelAltRef;
    private TSVariableRef modelAltVar;

    public TimeSeriesOperator()
    {
        super();
        
        // A freshly built operand is a file operand with an empty name and empty pathname, which
        // toString prints as "|///////".
        clear();
    }

    public TimeSeriesOperator(String str)
    {
        this();
        // parse clears first, so text with no recognizable operand leaves the object in this
        // default file state.
        parse(str);
    }
    
    public void clear()
    {
        setTimeSeriesType(TimeSeriesType.FILE_TIME_SERIES);
        setFilename("");
        setPathname("///////");
        setModelAltRef(null);
        setModelAltVar(null);
    }
    
    public void setTimeSeriesType(TimeSeriesType timeSeriesType)
    {
        this.timeSeriesType = timeSeriesType;
    }
    
    public TimeSeriesType getTimeSeriesType()
    {
        return this.timeSeriesType;
    }
    
    public void setFilename(String filename)
    {
        this.filename = filename;
    }
    
    public String getFilename()
    {
        return this.filename;
    }
    
    public void setPathname(String pathname)
    {
        this.pathname = pathname;
    }
    
    public String getPathname()
    {
        return this.pathname;
    }
    
    public void setModelAltRef(ModelAltRef modelAltRef)
    {
        this.modelAltRef = modelAltRef;
    }
    
    public ModelAltRef getModelAltRef()
    {
        return this.modelAltRef;
    }

    public void setModelAltVar(TSVariableRef modelAltVar)
    {
        this.modelAltVar = modelAltVar;
    }
    
    public TSVariableRef getModelAltVar()
    {
        return this.modelAltVar;
    }
    
    /**
     * The file form "filename|pathname" is the same shape parseTimeSeriesConstant accepts, so it
     * round-trips; the model form joins the two reference strings with no separator, so its round
     * trip depends on what ModelAltRef and TSVariableRef print.
     */
    @Override
    public String toString()
    {
        String str = "";
        
        switch (getTimeSeriesType())
        {
        case FILE_TIME_SERIES:
            String filename = getFilename();
            str += (filename == null ? "" : filename);
            str += "|";
            String pathname = getPathname();
            str += (pathname == null ? "" : pathname);
            break;

        case MODEL_TIME_SERIES:
            ModelAltRef ref = getModelAltRef();
            str += (ref == null ? "" : ref.toString());
            TSVariableRef tsref = getModelAltVar();
            str += (tsref == null ? "" : tsref.toString());
            break;
            
        default:
            // Reached only for an enum constant other than the two handled above.
            return "|";
        }
 
        return str;
    }

    @Override
    public boolean hasClosingParen()
    {
        return false;
    }

    @Override
    public boolean hasOpeningParen()
    {
        return false;
    }

    @Override
    public void parse(String in)
    {
        // Clearing first keeps fields from an earlier parse from leaking into the new result when
        // the new text holds the other form or no operand.
        clear();

        if (in == null || in.isEmpty()) return;
        
        // Find the largest string with file pathname format so that
        // inner model variables will no longer be parsed. At this point,
        // we do not know if this java object will be a file object or a model object.
        String timeSeriesValue = parseTimeSeriesConstant(in);
        // The constant is split at its first "|": "a.dss|/A/B/C/D/E/F/" gives filename "a.dss" and
        // pathname "/A/B/C/D/E/F/". Any text after the seventh slash was already cut off by
        // parseTimeSeriesConstant.
        if (!timeSeriesValue.isEmpty())
        {
            setTimeSeriesType(TimeSeriesType.FILE_TIME_SERIES);
            int pos = timeSeriesValue.indexOf("|");
            setFilename(timeSeriesValue.substring(0, pos));
            pos += "|".length();
            setPathname(timeSeriesValue.substring(pos));
        }
        else // Did not find a file object, Find a model object.
        {
            timeSeriesValue = parseTimeSeriesVariable(in);
            if (!timeSeriesValue.isEmpty())
            {
                setTimeSeriesType(TimeSeriesType.MODEL_TIME_SERIES);
                
                ModelAltRef modelAltRef = new ModelAltRef();
                TSVariableRef tsVariableRef = new TSVariableRef();
                
                // Splits at the first "[": "rss:alt[Loc - Flow]" gives "rss:alt" to the model
                // reference and "[Loc - Flow]" to the variable reference. parseTimeSeriesVariable
                // only returns text that contains "[", so the split point is found here.
                int pos = timeSeriesValue.indexOf("[");
                if (pos >= 0)
                {
                    modelAltRef.parse(timeSeriesValue.substring(0, pos));
                    tsVariableRef.parse(timeSeriesValue.substring(pos));
                }
                
                // Both references are stored as new objects, so a model operand never holds null
                // references after parsing.
                setModelAltRef(modelAltRef);
                setModelAltVar(tsVariableRef);
            }
            else // Time Series not found.
            {
                // Do nothing. This is already cleared.
            }
        }
    }
    
    //
    //  Static methods for time series variables and constants.
    //

    public static boolean isTimeSeriesValue(String str)
    {
        // True when either form matches at the start of str; any text after the operand is
        // ignored.
        return isTimeSeriesConstant(str) || isTimeSeriesVariable(str);
    }
    
    public static boolean isTimeSeriesConstant(String str)
    {
        return !parseTimeSeriesConstant(str).isEmpty();
    }
    
    public static boolean isTimeSeriesVariable(String str)
    {
        return !parseTimeSeriesVariable(str).isEmpty();
    }
    
    /**
     * Returns the leading operand text, preferring the file form, or "" for null, empty or
     * unmatched input.
     */
    public static String parseTimeSeriesValue(String str)
    {
        String timeSeriesValue = "";
        
        if (str == null || str.isEmpty())
        {
            return timeSeriesValue;    
        }
        
        timeSeriesValue = parseTimeSeriesConstant(str);
        if (timeSeriesValue.isEmpty())
        {
            timeSeriesValue = parseTimeSeriesVariable(str);
        }
        
        return timeSeriesValue;
    }

    public static String parseTimeSeriesConstant(String str)
    {
        String timeSeriesConstant = "";

        if (str == null) return timeSeriesConstant;

        // Only the first "|" is considered; everything before it is taken as the file name.
        int pos = str.indexOf("|");
        if (pos < 0) return timeSeriesConstant;

        // A model variable that closes before the "|" starts the text, as in
        // "p:a[L - F])+MAX(x.dss|/A/B/C/D/E/F/)": that "|" belongs to a later operand.
        int variableLength = parseTimeSeriesVariable(str).length();
        // Example: in "p:a[L]+x.dss|/A/B/C/D/E/F/" the variable "p:a[L]" has length 6 and the "|"
        // is at index 12, so 6 <= 12 and no constant is returned.
        if (variableLength > 0 && variableLength <= pos) return timeSeriesConstant;
        
        // The text before "|" must be accepted by File.getCanonicalPath; otherwise the input is
        // not a constant.
        if (!isValidPath(str.substring(0, pos))) return timeSeriesConstant;

        pos += "|".length();
        int pathnameStart = pos;
        
        // Locate the seven slashes of the DSS pathname
        for (int i = 0; i < 7; i++)
        {
            // After the loop, pos is one past the seventh slash. For "x|/A/B/C/D/E/F/+1" it points
            // at "+", so the pathname is "/A/B/C/D/E/F/". With fewer than seven slashes, "" is
            // returned.
            int pos2 = str.indexOf('/', pos);
            if (pos2 < 0) return timeSeriesConstant;
            pos = pos2 + 1;
        }
        
        // The seven-slash text must also pass DSSPathname's own validity check before it is
        // accepted.
        if (!DSSPathname.isValidPathname(str.substring(pathnameStart, pos))) return timeSeriesConstant;

        // The returned text includes the file name and the "|", which parse depends on to split
        // the two fields.
        timeSeriesConstant = str.substring(0, pos);

        return timeSeriesConstant;
    }
    
    /**
     * Any exception from getCanonicalPath, such as an IOException for a malformed path, makes the
     * path invalid instead of propagating.
     */
    private static boolean isValidPath(String path)
    {
        boolean valid = false;
        File file = new File(path);
        
        try {
            file.getCanonicalPath();
            valid = true;
        } catch (Exception ex) {
        }
        
        return valid;
    }

    /**
     * Returns the prefix up to and including the first "]" when a "[" comes before it. For
     * example, "rss:alt[Loc - Flow] > 5" gives "rss:alt[Loc - Flow]". With no "]", indexOf gives
     * -1, which is less than pos1, so "" is returned.
     */
    public static String parseTimeSeriesVariable(String str)
    {
        String tsv = "";

        if (str == null) return tsv;
        
        int pos1 = str.indexOf("[");

        if (pos1 < 0) return tsv;

        int pos2 = str.indexOf("]");
        
        if (pos2 < pos1) return tsv;

        tsv = str.substring(0, pos2 + 1);
        
        return tsv;
    }

    /**
     * Dispatches on the operand type. A null result means an error message has already been added
     * to the ruleset.
     */
    public TimeSeriesContainer evaluate(FrmSimulation sim, SkipRulesContainer ruleset, SkipRuleTable ruletable)
    {
        TimeSeriesContainer tsc = null;
        
        switch (getTimeSeriesType())
        {
        case FILE_TIME_SERIES:
            tsc = readFileTimeSeries(sim, ruleset, ruletable);
            break;
            
        case MODEL_TIME_SERIES:
            tsc = readModelTimeSeries(sim, ruleset, ruletable);
            break;
        default:
            // No record is read here; the message is the only outcome, and null is returned.
            ruleset.addComputeErrorMessage("Undefined timeseries expression type for " + this.toString());
            
        }

        return tsc;
    }

    /**
     * The file is the simulation's current life-cycle DSS file, not this operand's filename field;
     * the pathname comes from the model variable's data location.
     */
    private TimeSeriesContainer readModelTimeSeries(FrmSimulation sim, SkipRulesContainer container, SkipRuleTable table)
    {
        TimeSeriesContainer tsc = null;

        String filename = resolveLifeCycleFilename(sim);
        if (filename == null || filename.isEmpty())
        {
            container.addComputeErrorMessage("Unable to find filename for timeseries " + this.toString());
            return tsc;
        }
        
        String pathname = resolveModelPathname(sim, container);
        if (pathname == null || pathname.isEmpty())
        {
            container.addComputeErrorMessage("Unable to find pathname for timeseries " + this.toString());
            return tsc;
        }

        DSSIdentifier dssId = new DSSIdentifier(filename, pathname);

        DssFileManagerImpl dssFileManager = DssFileManagerImpl.getDssFileManager();        
        tsc = dssFileManager.readTS(dssId, true);

        if (tsc == null)
        {
            container.addComputeErrorMessage("Invalid dss record " + this.toString());
            return null;
        }
        
        // Null and zero-length value arrays get separate messages, so the log shows which check
        // failed; either way callers never receive an empty series.
        if (tsc.values == null)
        {
            container.addComputeErrorMessage("Invalid dss record " + this.toString() + ". values[] was null.");
            return null;
        }
        
        if (tsc.values.length == 0)
        {
            container.addComputeErrorMessage("Invalid dss record " + this.toString() + ". values.length was 0.");
            return null;
        }

        return tsc;
    }

    /**
     * Resolves in a fixed order: reference, then alternative, then variable, then data location,
     * then fixup. Each missing step adds its own message and returns null, and readModelTimeSeries
     * then adds its generic pathname message, so one failure logs two messages.
     */
    private String resolveModelPathname(FrmSimulation sim, SkipRulesContainer container)
    {
        // Find the Model Alternative that defines the variable.
        ModelAltRef modelAltRef = getModelAltRef();
        if (modelAltRef == null)
        {
            container.addComputeErrorMessage("Unable to find model reference for timeseries " + this.toString());
            return null;
        }
        
        ModelAlternative modelAlt = findModelAlt(sim, modelAltRef);
        if (modelAlt == null)
        {
            container.addComputeErrorMessage("Unable to find model alternative " + modelAltRef.toString());
            return null;
        }
        
        TSVariableRef modelVar = getModelAltVar();
        if (modelVar == null)
        {
            container.addComputeErrorMessage("Unable to find variable reference for timeseries " + this.toString());
            return null;
        }
        
        DataLocation dataLoc = getDataLocation(container, modelAlt, modelVar);
        if (dataLoc == null)
        {
            container.addComputeErrorMessage("Unable to find model variable for " + this.toString());
            return null;
        }
        
        return fixupPathname(dataLoc.getDssPath(), sim, modelAlt);
    }

    /**
     * Finds the data location of the model alternative that matches the variable name and parameter.
     */
    protected DataLocation getDataLocation(SkipRulesContainer container, ModelAlternative modelAlt, TSVariableRef modelVariable)
    {
        // The first location whose name and parameter both match exactly wins. If none match, null
        // is returned without a message here; the caller reports it.
        DataLocation dataLoc = null;
        
        String name = modelVariable.getVariableName();
        String parameter = modelVariable.getParameter();
        
        if (name == null || parameter == null)
        {
            container.addComputeErrorMessage("Unable to find variable reference for timeseries " + this.toString());
            return null;
        }
        
        // The plugin is looked up by the alternative's program name.
        WatPlugin plugin = getWatPlugin(modelAlt.getProgram());

        if (plugin == null)
        {
            container.addComputeErrorMessage("Invalid model plugin for model alternative " + modelAlt);
            return null;
        }

        List<DataLocation> dataLocations = plugin.getDataLocations(modelAlt, 1);
        for (DataLocation dl : dataLocations)
        {
            if (dl == null) continue;
            
            if (name.equals(dl.getName()) && parameter.equals(dl.getParameter()))
            {
                dataLoc = dl;
                break;
            }
        }
        
        return dataLoc;
    }

    /**
     * Returns null when the manager returns null or a plugin that does not implement WatPlugin,
     * because instanceof is false in both cases.
     */
    private WatPlugin getWatPlugin(String modelProgramName)
    {
        WatPlugin watPlugin = null;
        
        SimpleWatPlugin simplePlugin = WatPluginManager.getPlugin(modelProgramName);
        
        if (simplePlugin instanceof WatPlugin)
        {
            watPlugin = (WatPlugin) simplePlugin;
        }
        
        return watPlugin;
    }

    /**
     * Returns the first alternative in the simulation whose program and name both equal the
     * reference's values, or null if the reference, either of its names, or the match is missing.
     */
    protected static ModelAlternative findModelAlt(FrmSimulation sim, ModelAltRef modelAltRef)
    {
        ModelAlternative modelAlt = null;
        
        if (modelAltRef == null) return modelAlt;
        
        String programName = modelAltRef.getModelAltProgram();
        String modelName = modelAltRef.getModelAltName();
        
        if (programName == null || modelName == null) return modelAlt;
        
        List<ModelAlternative> allModels = sim.getAllModelAlternativeList();
        
        for (ModelAlternative alternative : allModels)
        {
            if (alternative == null) continue;
            
            if (programName.equals(alternative.getProgram()) && modelName.equals(alternative.getName()))
            {
                modelAlt = alternative;
                break;
            }
        }
        
        return modelAlt;
    }

    /**
     * A relative name such as "lc/run.dss" becomes the workspace path + "/lc/run.dss". Full paths
     * are kept as they are, as are names when no workspace is open; null or empty names are
     * returned unchanged.
     */
    private String resolveLifeCycleFilename(FrmSimulation sim)
    {
        String filename = sim.getCurrentLifeCycleDssFilename();

        if (filename != null && !filename.isEmpty())
        {
            Workspace workspace = AppDaddy.getWorkspace();
            if (!RMAIO.isFullPath(filename) && workspace != null)
            {
                filename = workspace.getWorkspacePath() + "/" + filename;
            }
        }
        return filename;
    }

    /**
     * Returns the time range of the record, or a default window when the record is not a time series.
     */
    protected HecTime[] getTimeWindow(DSSIdentifier dssid)
    {
        HecTime[] timeWindow = null;

        if (dssid == null) return timeWindow;

        HecDataManager dss = new HecDataManager(dssid.getFileName());

        String pathname = dssid.getDSSPath();

        // Check the record type to see if the pathname exists and verify it is a timeseries.
        int recType = dss.recordType(pathname);
        // The retries only log what they find. Whether a real range or the default window is used
        // is decided below by createObject, whatever the final record type is.
        if (!isRegularTimeSeriesRecordType(recType))
        {
            logger.info("DSS recordType was not REGULAR_TIME_SERIES as expected. It was:" + recType);
            int maxRetries = 4;
            int count = 0;
            // Retry the record type lookup a few times.
            while (!isRegularTimeSeriesRecordType(recType) && count < maxRetries)
            {
                recType = dss.recordType(pathname);

                if (isRegularTimeSeriesRecordType(recType))
                {
                    logger.info("Determined that " + pathname + " was a timeseries after " + (count + 1) + " tries.");
                }
                count++;
            }
        }

        // A HecTimeSeries object gets its actual range from the file manager; any other object, or
        // null, gets a fixed 1900 to 2100 window, so the result is never null once dssid is
        // non-null.
        Object obj = dss.createObject(pathname);

        if (obj instanceof HecTimeSeries)
        {
            DssFileManagerImpl dssFileManager = DssFileManagerImpl.getDssFileManager();
            timeWindow = dssFileManager.getTSTimeRange(dssid, 0);
        }
        else
        {
            timeWindow = new HecTime[2];
            timeWindow[0] = new HecTime("01Jan1900 0000");
            timeWindow[1] = new HecTime("01Jan2100 0000");
        }

        return timeWindow;
    }
    
    // Regular time series record types lie in the range 100..199.
    private boolean isRegularTimeSeriesRecordType(int recType)
    {
        return (recType >= 100 && recType < 200);
    }
    
    /**
     * Stores the window on dssid in place. A missing window is logged as an informational message
     * rather than an error, and dssid keeps its previous times.
     */
    protected void setTimeWindow(DSSIdentifier dssid, SkipRulesContainer ruleset)
    {
        if (dssid == null) return;

        HecTime[] timeWindow = getTimeWindow(dssid);

        if (timeWindow == null || timeWindow.length < 2)
        {
            ruleset.addComputeLogMessage("TimeSeriesOperator could not retrieve time window for:" + dssid);
        }
        else
        {
            dssid.setStartTime(timeWindow[0]);
            dssid.setEndTime(timeWindow[1]);
        }

        return;
    }        
    
    /**
     * Uses this operand's own filename, resolved against the workspace, and its stored pathname
     * without any SIM:PER rewriting.
     */
    private TimeSeriesContainer readFileTimeSeries(FrmSimulation sim, SkipRulesContainer container, SkipRuleTable table)
    {
        TimeSeriesContainer tsc = null;

        String filename = resolveFilename();

        if (filename == null || filename.isEmpty())
        {
            container.addComputeErrorMessage("Unable to find filename for timeseries " + this.toString());
            return tsc;
        }

        String pathname = getPathname();
        if (pathname == null || pathname.isEmpty())
        {
            container.addComputeErrorMessage("Unable to find pathname for timeseries " + this.toString());
            return tsc;
        }

        DSSIdentifier dssId = new DSSIdentifier(filename, pathname);

        DssFileManagerImpl dssFileManager = DssFileManagerImpl.getDssFileManager();        
        tsc = dssFileManager.readTS(dssId, true);

        if (tsc == null)
        {
            container.addComputeErrorMessage("Timeseries expression error: Invalid dss record " + this.toString());
            return null;
        }
        
        // Unlike the model read, a null or empty values array shares one message with a missing
        // record.
        if (tsc.values == null || tsc.values.length == 0)
        {
            container.addComputeErrorMessage("Timeseries expression error: Invalid dss record " + this.toString());
            return null;
        }

        return tsc;
    }


    /**
     * Applies the same workspace rule as resolveLifeCycleFilename, but to this operand's filename
     * field.
     */
    private String resolveFilename()
    {
        String filename = getFilename();
        if (filename != null && !filename.isEmpty())
        {
            Workspace workspace = AppDaddy.getWorkspace();
            if (!RMAIO.isFullPath(filename) && workspace != null)
            {
                filename = workspace.getWorkspacePath() + "/" + filename;
            }
        }
        return filename;
    }
    
    public static String fixupPathname(String pathname, FrmSimulation sim, ModelAlternative alternative)
    {
        // The result is always DSSPathname's rendering of the input, even when nothing is
        // rewritten.
        DSSPathname dssPathname = new DSSPathname(pathname);
        
        String fpart = dssPathname.getFPart();
        // Only F parts containing "SIM:PER" are rewritten; all other pathnames pass through
        // unchanged.
        if (fpart == null || !fpart.contains("SIM:PER")) return dssPathname.getPathname(); // No SIM:PER to fixup.
        
        // The event number is taken from the simulation's compute options and is used below for
        // the collection sequence.
        int computeEventNumber = sim.getComputeOptions().getCurrentEventNumber() ;

        // Fix the F part.
        ComputeOptions computeOptions = alternative.getComputeOptions();
        // The whole F part is replaced. It comes from the alternative's compute options when they
        // exist, and otherwise from the simulation for that alternative.
        fpart = computeOptions != null ? computeOptions.getFpart() : sim.getFPart(alternative);
        
        String program = alternative.getProgram();
        String shortProgram = PathnameUtilities.getWatShortProgramName(program);
        
        // Replace Long Program Name in FPart with a Short Program Name.
        if (!program.equals(shortProgram) && fpart.contains(program))
        {
            fpart = fpart.replace(program, shortProgram);
        }
        dssPathname.setFPart(fpart);

        // Fix the Collection Sequence
        String collection = dssPathname.getCollectionSequence();
        // A sequence that differs from the current event is overwritten. For example, a collection
        // of "000005" during event 12 is set to 12. A non-numeric sequence makes parseInt throw
        // NumberFormatException.
        if (collection != null && computeEventNumber != Integer.parseInt(collection))
        {
            dssPathname.setCollectionSequence(computeEventNumber);
        }        
        
        return dssPathname.getPathname();
    }
}
