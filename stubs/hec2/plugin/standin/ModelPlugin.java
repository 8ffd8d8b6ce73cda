/** Stand-in for a model program: computes a daily series from its alternative file, the event window and the event random number. */
package hec2.plugin.standin;

import com.rma.io.DssFileManagerImpl;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.plugin.action.AbstractOutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.progress.AbstractComputeProgressPluginListener;
import hec2.wat.model.progress.ComputeProgressPlugin;
import hec2.wat.model.progress.ComputeProgressPluginListener;
import hec2.wat.model.tracking.ConvergencePlugin;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.DSSConvergenceVariable;
import hec2.wat.model.tracking.DSSSaveFlagVariable;
import hec2.wat.model.tracking.DoubleConvergenceVariable;
import hec2.wat.model.tracking.OutputPlugin;
import hec2.wat.model.tracking.OutputVariableImpl;
import hec2.wat.model.tracking.SaveFlagPlugin;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.model.tracking.TSConvergenceVariable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.util.RMAIO;

/**
 * An alternative's file holds {@code Base=}, {@code Step=}, {@code Location=}, {@code Parameter=},
 * optionally {@code FailEvents=} (1-based FRM event numbers on which the compute fails) and
 * {@code LinkTo=} (the program whose alternative it takes its input from). A compute writes one
 * daily value for each day of the compute window, {@code Base * (1 + event random) + Step * day},
 * to the options' DSS file under {@code /<alternative>/<location>/<parameter>//1DAY/<F-part>/} and
 * to a text file in its run folder. The convergence, save flag and output variables take the
 * series' maximum, or its minimum or mean when their name says so.
 */
public class ModelPlugin extends StandInProgramPlugin
        implements ConvergencePlugin, SaveFlagPlugin, OutputPlugin, ComputeProgressPlugin
{
    private final Map<String, TimeSeriesContainer> _lastSeries = new HashMap<String, TimeSeriesContainer>();

    private final ProgressListener _progressListener = new ProgressListener();

    public ModelPlugin()
    {
        this("Model", "MDL", "Stand-in model");
    }

    protected ModelPlugin(String name, String shortName, String description)
    {
        super(name, shortName, description);
    }

    @Override
    protected String getFileExtension()
    {
        return ".model";
    }

    @Override
    public boolean compute(ModelAlternative alt)
    {
        if (!(alt.getComputeOptions() instanceof ComputeOptions))
        {
            return false;
        }
        ComputeOptions options = (ComputeOptions) alt.getComputeOptions();
        Map<String, String> keys;
        try
        {
            keys = readAlternative(alt);
        }
        catch (IOException e)
        {
            System.out.println(getName() + ": cannot read " + getAlternativeFile(alt) + ": " + e);
            return false;
        }
        if (options.isFrmCompute() && failEvents(keys).contains(options.getCurrentEventNumber()))
        {
            System.out.println(getName() + ": " + alt.getName() + " fails on event " + options.getCurrentEventNumber());
            return false;
        }
        RunTimeWindow window = options.getRunTimeWindow();
        if (window == null || !window.getStartTime().isDefined() || !window.getEndTime().isDefined())
        {
            return false;
        }
        double random = options.isFrmCompute() ? options.getEventRandom() : 0;
        if (Double.isInfinite(random) || Double.isNaN(random))
        {
            random = 0;
        }
        double base = RMAIO.parseDouble(keys.get("Base"), 0) * (1 + random);
        double step = RMAIO.parseDouble(keys.get("Step"), 0);
        int start = window.getStartTime().value();
        int count = Math.max(1, (window.getEndTime().value() - start) / 1440);

        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fileName = options.getDssFilename();
        tsc.fullName = outputPath(alt, keys, options.getFpart());
        tsc.type = "PER-AVER";
        tsc.numberValues = count;
        tsc.times = new int[count];
        tsc.values = new double[count];
        for (int i = 0; i < count; i++)
        {
            tsc.times[i] = start + (i + 1) * 1440;
            tsc.values[i] = base + step * i;
        }
        tsc.startTime = tsc.times[0];
        tsc.endTime = tsc.times[count - 1];
        if (!writeRunFolder(alt, options, tsc) || DssFileManagerImpl.getDssFileManager().write(tsc) != 0)
        {
            return false;
        }
        _lastSeries.put(alt.getProgram() + ":" + alt.getName(), tsc);
        return true;
    }

    private static List<Integer> failEvents(Map<String, String> keys)
    {
        List<Integer> events = new ArrayList<Integer>();
        String text = keys.get("FailEvents");
        if (text != null)
        {
            for (String event : text.split("[,\\s]+"))
            {
                events.add(RMAIO.parseInt(event, -1));
            }
        }
        return events;
    }

    private static String outputPath(ModelAlternative alt, Map<String, String> keys, String fPart)
    {
        return "/" + alt.getName() + "/" + keys.getOrDefault("Location", "Outlet") + "/"
                + keys.getOrDefault("Parameter", "FLOW") + "//1DAY/" + fPart + "/";
    }

    private static boolean writeRunFolder(ModelAlternative alt, ComputeOptions options, TimeSeriesContainer tsc)
    {
        File folder = new File(options.getRunDirectory());
        folder.mkdirs();
        File output = new File(folder, RMAIO.userNameToFileName(alt.getName()) + ".out");
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(output)))
        {
            writer.write(tsc.fullName);
            writer.newLine();
            HecTime time = new HecTime();
            for (int i = 0; i < tsc.numberValues; i++)
            {
                time.set(tsc.times[i]);
                writer.write(time.dateAndTime() + "\t" + tsc.values[i]);
                writer.newLine();
            }
            return true;
        }
        catch (IOException e)
        {
            System.out.println("ModelPlugin: cannot write " + output + ": " + e);
            return false;
        }
    }

    /**
     * Type 1 is the location the alternative writes, its DSS path carrying the SIM:PER F-part of
     * a compute's own; type 0 is its input from the alternative of its LinkTo program.
     */
    @Override
    public List<DataLocation> getDataLocations(ModelAlternative alt, int type)
    {
        List<DataLocation> list = new ArrayList<DataLocation>();
        Map<String, String> keys;
        try
        {
            keys = readAlternative(alt);
        }
        catch (IOException e)
        {
            return list;
        }
        DataLocation output = new DataLocation(keys.getOrDefault("Location", "Outlet"),
                keys.getOrDefault("Parameter", "FLOW"), outputPath(alt, keys, "SIM:PER"));
        if (type == 1)
        {
            list.add(output);
        }
        else if (keys.get("LinkTo") != null)
        {
            DataLocation input = new DataLocation(output.getName(), output.getParameter(), null);
            input.setDownStreamLocation(output);
            input.setModelToLinkTo(keys.get("LinkTo"));
            list.add(input);
        }
        return list;
    }

    /** @return the series the alternative computed last, or null */
    private TimeSeriesContainer lastSeries(ModelAlternative alt)
    {
        return _lastSeries.get(alt.getProgram() + ":" + alt.getName());
    }

    /** The series' maximum, or its minimum or mean when the name says so. */
    private static double valueFor(String name, TimeSeriesContainer tsc)
    {
        double[] values = Arrays.copyOf(tsc.values, tsc.numberValues);
        String lower = name == null ? "" : name.toLowerCase();
        if (lower.contains("min"))
        {
            return Arrays.stream(values).min().orElse(0);
        }
        if (lower.contains("mean") || lower.contains("avg") || lower.contains("average"))
        {
            return Arrays.stream(values).average().orElse(0);
        }
        return Arrays.stream(values).max().orElse(0);
    }

    @Override
    public boolean computeConvVariables(List<ConvergenceVariable> vars, ModelAlternative alt)
    {
        TimeSeriesContainer tsc = lastSeries(alt);
        if (tsc == null)
        {
            return false;
        }
        for (ConvergenceVariable var : vars)
        {
            if (var instanceof TSConvergenceVariable)
            {
                ((TSConvergenceVariable) var).computeValue(tsc);
            }
            else if (var instanceof DoubleConvergenceVariable)
            {
                ((DoubleConvergenceVariable) var).computeValue(valueFor(var.getName(), tsc));
            }
            else if (var instanceof DSSConvergenceVariable)
            {
                ((DSSConvergenceVariable) var).load(alt);
            }
            else
            {
                var.setValue(valueFor(var.getName(), tsc));
            }
        }
        return true;
    }

    @Override
    public boolean computeSaveFlagVariables(List<SaveFlagVariable> vars, ModelAlternative alt)
    {
        TimeSeriesContainer tsc = lastSeries(alt);
        if (tsc == null)
        {
            return false;
        }
        for (SaveFlagVariable var : vars)
        {
            if (var instanceof DSSSaveFlagVariable)
            {
                ((DSSSaveFlagVariable) var).load(alt);
            }
            else
            {
                var.setValue(valueFor(var.getName(), tsc));
            }
        }
        return true;
    }

    /** Model output folders hold nothing the program needs again. */
    @Override
    public boolean isDeletable(File modelOutputFolder)
    {
        return true;
    }

    @Override
    public boolean computeOutputVariables(List<OutputVariableImpl> vars, ModelAlternative alt, RunTimeWindow timeWindow)
    {
        TimeSeriesContainer tsc = lastSeries(alt);
        if (tsc == null)
        {
            return false;
        }
        TimeSeriesContainer within = tsc;
        if (timeWindow != null && timeWindow.getStartTime().isDefined() && timeWindow.getEndTime().isDefined())
        {
            within = DssFileManagerImpl.getDssFileManager().readTS(window(tsc, timeWindow), false);
        }
        for (OutputVariableImpl var : vars)
        {
            var.setValue(within == null || within.numberValues == 0 ? null : valueFor(var.getName(), within));
        }
        return true;
    }

    private static DSSIdentifier window(TimeSeriesContainer tsc, RunTimeWindow timeWindow)
    {
        DSSIdentifier id = new DSSIdentifier(tsc.fileName, tsc.fullName);
        id.setTimeWindow(timeWindow.getStartTime(), timeWindow.getEndTime());
        return id;
    }

    /** Shows the computed series of the element's alternative and of the others, read from the DSS file their options name. */
    @Override
    public boolean displayOutput(AbstractOutputElement element, List<ModelAlternative> alternatives)
    {
        StringBuilder text = new StringBuilder();
        List<ModelAlternative> shown = new ArrayList<ModelAlternative>();
        shown.add(element.getModelAlternative());
        shown.addAll(alternatives);
        for (ModelAlternative alt : shown)
        {
            if (alt == null || alt.getComputeOptions() == null)
            {
                continue;
            }
            Map<String, String> keys;
            try
            {
                keys = readAlternative(alt);
            }
            catch (IOException e)
            {
                continue;
            }
            String path = outputPath(alt, keys, alt.getComputeOptions().getFpart());
            TimeSeriesContainer tsc = DssFileManagerImpl.getDssFileManager()
                    .readTS(new DSSIdentifier(alt.getComputeOptions().getDssFilename(), path), false);
            if (tsc == null || tsc.numberValues == 0)
            {
                continue;
            }
            text.append(path).append('\n');
            HecTime time = new HecTime();
            for (int i = 0; i < tsc.numberValues; i++)
            {
                time.set(tsc.times[i]);
                text.append(time.dateAndTime()).append('\t').append(tsc.values[i]).append('\n');
            }
        }
        if (text.length() == 0)
        {
            return false;
        }
        show(getName() + " - " + element.getLabel(), text.toString());
        return true;
    }

    @Override
    public ComputeProgressPluginListener getComputeProgressPluginListener()
    {
        return _progressListener;
    }

    /**
     * Keeps the compute events the program heard, one line each, e.g. "event 2 passed".
     */
    public static class ProgressListener extends AbstractComputeProgressPluginListener
    {
        private final List<String> _heard = Collections.synchronizedList(new ArrayList<String>());

        public List<String> getHeard()
        {
            return new ArrayList<String>(_heard);
        }

        @Override
        public void modelComputeComplete(int computeIndex, int modelPosition, int realization, String program,
                hec2.plugin.model.ComputeOptions options)
        {
            _heard.add("model " + program + " " + computeIndex + " " + modelPosition + " " + realization);
        }

        @Override
        public void eventComputeComplete(int computeIndex, boolean passed, hec2.plugin.model.ComputeOptions options)
        {
            _heard.add("event " + computeIndex + (passed ? " passed" : " failed"));
        }

        @Override
        public void lifecycleComputeComplete(int computeIndex, boolean passed, hec2.plugin.model.ComputeOptions options)
        {
            _heard.add("lifecycle " + computeIndex + (passed ? " passed" : " failed"));
        }

        @Override
        public void realizationComputeComplete(int computeIndex, boolean passed, hec2.plugin.model.ComputeOptions options)
        {
            _heard.add("realization " + computeIndex + (passed ? " passed" : " failed"));
        }

        @Override
        public void computeComplete(boolean passed, hec2.plugin.model.ComputeOptions options)
        {
            _heard.add("compute " + (passed ? "passed" : "failed"));
        }
    }
}
