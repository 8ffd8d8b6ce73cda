/*
 * Tests the FRM simulation compute on the example project: four lifecycles of three events each,
 * with every alternative run per event in its own folder. Further tests cover the progress
 * messages that reach plugin listeners, cancelling and resuming, running only chosen lifecycles,
 * random numbers that follow the seeds, and time window modifiers read from the simulation file.
 * The static helpers for run folders, DSS file names and collection F parts are checked with
 * separator-built paths. Also checked are the time window tracker's flags, the mapping of
 * lifecycles to realizations, and how the resume point is held inside the lifecycle count.
 */
package hec2.wat.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.rma.io.DssFileManagerImpl;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.plugin.model.ModelAlternative;
import hec2.plugin.standin.ModelPlugin;
import hec2.wat.ExampleProject;
import hec2.wat.model.progress.AbstractFrmComputeProgressListener;
import hec2.wat.plugin.WatPluginManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FrmSimulationTest
{
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private FrmSimulation _frm;

    @Before
    public void openExample() throws Exception
    {
        _frm = (FrmSimulation) ExampleProject.simulation(ExampleProject.open(_folder.getRoot()), "Frm");
    }

    /**
     * Event numbers in folder names are one-based; the lifecycle folder comes from the example
     * helper.
     */
    private File eventFolder(int lifecycle, int event)
    {
        return new File(ExampleProject.lifecycleFolder(_frm, lifecycle), "event " + event);
    }

    /**
     * The collection number in the F part is the zero-based lifecycle index, padded to six digits,
     * so index 3 reads "C:000003". The result holds one array of y values per curve.
     */
    private double[][] eventRandoms(int lifecycleIndex)
    {
        PairedDataContainer pdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(
                _frm.getSimulationDssFile(),
                "/Frm/All Models/lifecycle event-random//Random Seeds/C:" + String.format("%06d", lifecycleIndex) + "|Frm/"));
        return pdc.yOrdinates;
    }

    /** J5: every lifecycle's events computed, each alternative per event in its own run folder. */
    @Test
    public void computesEachLifecycleEventByEvent() throws Exception
    {
        // Every one of the four lifecycles' three events must leave an output file for both Upper
        // and Lower.
        assertTrue(_frm.compute());
        for (int lifecycle = 1; lifecycle <= 4; lifecycle++)
        {
            for (int event = 1; event <= 3; event++)
            {
                assertTrue(new File(eventFolder(lifecycle, event), "Model/Upper.out").exists());
                assertTrue(new File(eventFolder(lifecycle, event), "Routing/Lower.out").exists());
            }
        }
        // After a full compute, the options hold the last run: lifecycle 4, event 3. The run
        // folder ends with a separator, and the DSS file sits in the lifecycle folder of
        // realization 2, which is zero-based number 1.
        ComputeOptions options = (ComputeOptions) ExampleProject.alternative(_frm, "Lower").getComputeOptions();
        assertEquals(new File(eventFolder(4, 3), "Routing").getPath() + File.separator, options.getRunDirectory());
        assertEquals(new File(_frm.getSimulationDirectory(), "realization 2/lifecycle 4/Frm.dss").getPath(),
                options.getDssFilename());
        // The collection number in this F part is the event number, 3, followed by simulation and
        // alternative names.
        assertEquals("C:000003|Frm:Lower", options.getFpart());
        assertEquals(1, options.getCurrentRealizationNumber());
        assertEquals(4, options.getCurrentLifecycleNumber());
        assertEquals(3, options.getCurrentEventNumber());
        assertEquals("30Sep2001 2400 to 05Oct2001 2400", options.getRunTimeWindow().toString());
        assertTrue(options.isFrmCompute());

        TimeSeriesContainer flow = ExampleProject.series(ExampleProject.lifecycleFolder(_frm, 1), "Upper", 2);
        assertEquals(16, flow.numberValues);
        // Each lifecycle writes its own log inside its realization folder, naming the events it
        // ran.
        String log = ExampleProject.read(new File(_frm.getSimulationDirectory(), "realization 1/lifecycle 2/Frm.log"));
        assertTrue(log.contains("Lifecycle 2 Event 3"));
        // A compute that finishes every lifecycle resets the resume point to 0.
        assertEquals(0, _frm.getLastLifeCycleComputed());
    }

    /** J22: the events of the compute reach the listeners of the plugins of its programs. */
    @Test
    public void theComputeEventsReachThePluginsListeners()
    {
        ModelPlugin.ProgressListener listener = (ModelPlugin.ProgressListener) ((ModelPlugin) WatPluginManager
                .getPlugin("Model")).getComputeProgressPluginListener();
        // The plugin's listener may already hold messages from earlier computes, so only those
        // added after this count are examined.
        int before = listener.getHeard().size();
        assertTrue(_frm.compute());
        List<String> heard = listener.getHeard();
        heard = heard.subList(before, heard.size());
        // Twelve event messages are 4 lifecycles times 3 events, and the compute's own result
        // comes last.
        assertEquals(12, heard.stream().filter(s -> s.startsWith("event")).count());
        assertTrue(heard.containsAll(Arrays.asList("event 2 passed", "lifecycle 3 passed", "realization 1 passed")));
        assertEquals("compute passed", heard.get(heard.size() - 1));
    }

    /** J5: the resume point moves as lifecycles finish, so the next compute starts at the one cancelled. */
    @Test
    public void resumesFromTheLastLifecycleFinished() throws Exception
    {
        _frm.addComputeListener(new AbstractFrmComputeProgressListener()
        {
            private int _events;

            @Override
            public void eventComputeComplete(int event, boolean passed)
            {
                // The fourth completed event is lifecycle 2, event 1, after lifecycle 1's three
                // events, so the cancel lands inside the second lifecycle.
                if (++_events == 4)
                {
                    _frm.cancelCompute();
                }
            }
        });
        // A cancelled compute returns false. The resume point is 1, the zero-based second
        // lifecycle, because only lifecycle 1 finished; event 1 of lifecycle 2 ran before the
        // cancel took effect.
        assertFalse(_frm.compute());
        assertEquals(1, _frm.getLastLifeCycleComputed());
        assertTrue(eventFolder(2, 1).exists());
        assertFalse(eventFolder(2, 2).exists());

        // Without specified lifecycles, the run list goes from the resume point to the last
        // zero-based lifecycle, 3.
        assertEquals(Arrays.asList(1, 2, 3), _frm.getLifeCyclesToRun());
        assertEquals(1, _frm.getInitialLifeCycle());
    }

    /** J5: a run of specified lifecycles computes just those and leaves the resume point. */
    @Test
    public void computesOnlyTheSpecifiedLifecycles() throws Exception
    {
        // Zero-based 2 is lifecycle 3, so only its folders appear while folders of lifecycles 1
        // and 4 are absent.
        _frm.setSpecifiedLifeCyclesToRun(new ArrayList<Integer>(Arrays.asList(2)));
        assertTrue(_frm.compute());
        assertTrue(eventFolder(3, 3).exists());
        assertFalse(eventFolder(1, 1).exists());
        assertFalse(eventFolder(4, 1).exists());
        assertEquals(0, _frm.getLastLifeCycleComputed());
        // The options report the first lifecycle run one-based, as 3.
        assertEquals(3,
                ((ComputeOptions) ExampleProject.alternative(_frm, "Upper").getComputeOptions()).getInitialLifecycleNumber());
    }

    /** J6: the random numbers repeat with the same seeds, change with others, and are written to DSS. */
    @Test
    public void randomNumbersFollowTheSeeds() throws Exception
    {
        assertTrue(_frm.compute());
        double[][] first = eventRandoms(3);
        ComputeOptions upper = (ComputeOptions) ExampleProject.alternative(_frm, "Upper").getComputeOptions();
        // Upper's event random for the last event run matches the recorded table entry exactly,
        // with zero tolerance.
        assertEquals(first[0][2], upper.getEventRandom(), 0);
        TimeSeriesContainer flow = DssFileManagerImpl.getDssFileManager().readTS(
                new DSSIdentifier(upper.getDssFilename(), "/Upper/Upper/FLOW//1DAY/C:000003|Frm:Upper/"), false);
        // The example model scales a base flow of 100 by one plus the event random, compared
        // within 1e-9.
        assertEquals(100 * (1 + first[0][2]), flow.values[0], 1e-9);
        assertNotNull(DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(
                _frm.getSimulationDssFile(), "/Frm/ALL Models/lifecycle-random//Random Seeds/Frm/")));

        assertTrue(_frm.compute());
        // A second compute with unchanged seeds reproduces every random exactly.
        assertArrayEquals(first, eventRandoms(3));

        _frm.setEventSeed(34);
        assertTrue(_frm.compute());
        assertFalse(Arrays.deepEquals(first, eventRandoms(3)));

        _frm.setEventSeed(33);
        // Every alternative, the hydrologic one included, gets seed 7. The user seeds only take
        // effect once setUseUserSeeds(true) is called.
        Map<ModelAlternative, Long> seeds = new HashMap<ModelAlternative, Long>();
        for (ModelAlternative alt : _frm.getAllModelAlternativeList())
        {
            seeds.put(alt, 7L);
        }
        _frm.setUserSeeds(seeds);
        _frm.setUseUserSeeds(true);
        assertTrue(_frm.compute());
        assertFalse(Arrays.deepEquals(first, eventRandoms(3)));
    }

    /** J23: an alternative whose window the simulation file modifies computes with that window, and a save keeps it. */
    @Test
    public void computesWithTheModifiedTimeWindow() throws Exception
    {
        String lower = "<ModelAlternative Name=\"Lower\" Program=\"Routing\" />";
        String moved = "<TimeWindow StartOffset=\"-1440\" EndOffset=\"0\" />";
        // Lower's modifier starts it 1440 minutes, one day, earlier while keeping the end. Upper
        // keeps the simulation window, so the two run windows differ only in their start.
        _frm = (FrmSimulation) ExampleProject.simulation(ExampleProject.reopen((WatProject) _frm.getProject(), "frm.sim", lower,
                lower.replace(" />", ">" + moved + "</ModelAlternative>")), "Frm");
        assertTrue(_frm.compute());
        assertEquals("29Sep2001 2400 to 05Oct2001 2400",
                ExampleProject.alternative(_frm, "Lower").getComputeOptions().getRunTimeWindow().toString());
        assertEquals("30Sep2001 2400 to 05Oct2001 2400",
                ExampleProject.alternative(_frm, "Upper").getComputeOptions().getRunTimeWindow().toString());
        File file = new File(_folder.getRoot(), "frm.sim");
        // The file is deleted first, so finding the modifier in it proves saveData wrote it again.
        assertTrue(file.delete() && _frm.saveData());
        assertTrue(ExampleProject.read(file).contains(moved));
    }

    @Test
    public void buildsTheRunFoldersAndFileNamesOfAnEvent()
    {
        String s = File.separator;
        // The realization name takes a zero-based number (0 gives "realization 1"), while the
        // lifecycle name uses the number as given (2 gives "lifecycle 2").
        assertEquals("realization 1" + s, FrmSimulation.buildRealizationName(0));
        assertEquals("lifecycle 2" + s, FrmSimulation.buildLifecycleName(2));
        // The run folder is the parent of the program folder, then the realization, lifecycle and
        // "event N" folders, then the program name, ending in a separator.
        assertEquals(s + "s" + s + "R1" + s + "L2" + s + "event 3" + s + "ResSim" + s,
                FrmSimulation.buildRunDirectory(s + "s" + s + "ResSim", "L2" + s, 3, "ResSim", "R1" + s));
        // The DSS name puts the realization and lifecycle folders between the file's folder and
        // its name; a bare file name is just prefixed with them.
        assertEquals(s + "p" + s + "R1" + s + "L2" + s + "sim.dss",
                FrmSimulation.buildDssFilename("R1" + s + "L2" + s, s + "p" + s + "sim.dss"));
        assertEquals("R1" + s + "sim.dss", FrmSimulation.buildDssFilename("R1" + s, "sim.dss"));
        assertEquals("C:000007|X", FrmSimulation.buildDSSCollectionFPart("X", 7));
        // Negative numbers are written as 000000, and numbers over six digits are kept whole.
        assertEquals("C:000000|X", FrmSimulation.buildDSSCollectionFPart("X", -1));
        assertEquals("C:1234567|X", FrmSimulation.buildDSSCollectionFPart("X", 1234567));
    }

    private static RunTimeWindow window(String start, String end)
    {
        HecTime startTime = new HecTime();
        startTime.set(start);
        HecTime endTime = new HecTime();
        endTime.set(end);
        return new RunTimeWindow(startTime, endTime, null);
    }

    /** A realization's event windows: a start is flagged when two windows cover the minute before it, two of them starting together. */
    @Test
    public void flagsAnEventThatStartsInsideTwoOthers()
    {
        TimeWindowTracker tracker = new TimeWindowTracker();
        tracker.init(_frm.getSimulationDssFile(), "Frm");
        // Realization index 0 with its window and three event windows. The two windows starting on
        // the first day start together, while the third starts the next day inside both.
        tracker.track(0, window("01Jan2001 0000", "10Jan2001 0000"), Arrays.asList(window("01Jan2001 0000", "05Jan2001 0000"),
                window("01Jan2001 0000", "03Jan2001 0000"), window("02Jan2001 0000", "04Jan2001 0000")));
        // A write result of 0 is what the test expects. Realization index 0 is stored under
        // collection C:000001, and its flags are read back as six values.
        assertEquals(0, tracker.write());
        TimeSeriesContainer tsc = DssFileManagerImpl.getDssFileManager().readTS(new DSSIdentifier(_frm.getSimulationDssFile(),
                "/Frm/All Models/REALIZATION//IR-DECADE/C:000001|TIMEWINDOW/"), false);
        assertArrayEquals(new double[] { 0, 1, 0, 1, 1, 1 }, tsc.values, 0);
    }

    @Test
    public void numbersLifecyclesIntoRealizations()
    {
        // By default, zero-based lifecycle 1 maps to realization 0, and lifecycles 2 and 3 both
        // map to realization 1; with 10 years per realization, lifecycle 3 maps to realization 3.
        assertEquals(0, _frm.getRealizationForLifeCycle(1));
        assertEquals(1, _frm.getRealizationForLifeCycle(2));
        assertEquals(1, _frm.getRealizationForLifeCycle(3));
        _frm.setYearsInRealization(10);
        assertEquals(3, _frm.getRealizationForLifeCycle(3));
    }

    @Test
    public void keepsTheResumePointInsideTheLifecycleCount()
    {
        // A resume point of 3, the last of four lifecycles, leaves only [3] to run. Values of 4
        // and −1 fall outside the count and are reset to 0.
        _frm.setLastLifeCycleComputed(3);
        assertEquals(Arrays.asList(3), _frm.getLifeCyclesToRun());
        assertEquals(3, _frm.getInitialLifeCycle());
        _frm.setLastLifeCycleComputed(4);
        assertEquals(0, _frm.getLastLifeCycleComputed());
        _frm.setLastLifeCycleComputed(-1);
        assertEquals(0, _frm.getLastLifeCycleComputed());
        _frm.setLastLifeCycleComputed(3);
        // Shrinking the count to 3 makes the stored 3 out of range, so it also reads back as 0.
        _frm.setNumberLifeCycles(3);
        assertEquals(0, _frm.getLastLifeCycleComputed());

        // The specified list comes back as the same object in its given order, and the first
        // lifecycle run is its first entry, 5, even though that exceeds the count.
        List<Integer> specified = new ArrayList<Integer>(Arrays.asList(5, 1));
        _frm.setSpecifiedLifeCyclesToRun(specified);
        assertSame(specified, _frm.getLifeCyclesToRun());
        assertEquals(5, _frm.getInitialLifeCycle());
    }
}
