/*
 * Computes the example's Plain simulation and checks what a pass leaves behind: the compute
 * options handed to each alternative, the DSS output, run files, log lines and listener events.
 * Further tests cover skipping an alternative whose stored compute time is still current, stopping
 * after a failed model, leaving an unreadable data file untouched, filtering alternatives through
 * two overridable hooks, and reading a saved copy back. Each test opens a fresh example in a
 * temporary folder and takes Plain from it.
 */
package hec2.wat.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.model.ComputeProgressListener;

import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.ExampleProject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WatSimulationTest
{
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private WatProject _project;

    private WatSimulation _plain;

    @Before
    public void openExample() throws Exception
    {
        _project = ExampleProject.open(_folder.getRoot());
        _plain = ExampleProject.simulation(_project, "Plain");
    }

    /**
     * Each alternative's run writes program/alternative.out under the simulation directory, so the
     * file's presence shows whether that alternative ran.
     */
    private File runFile(String program, String alt)
    {
        return new File(_plain.getSimulationDirectory(), program + "/" + alt + ".out");
    }

    /** J4: the program order's alternatives compute once each through their plugins. */
    @Test
    public void computesEachAlternativeOnceThroughItsPlugin() throws Exception
    {
        assertTrue(_plain.compute());

        // The second alternative in the list, Lower, run by Routing.
        ModelAlternative lower = _plain.getModelAlternativeList().get(1);
        ComputeOptions options = (ComputeOptions) lower.getComputeOptions();
        // The run directory ends with a separator.
        assertEquals(new File(_plain.getSimulationDirectory(), "Routing").getPath() + File.separator,
                options.getRunDirectory());
        assertEquals(_plain.getSimulationDssFile(), options.getDssFilename());
        // The F part joins the simulation and alternative names with a colon.
        assertEquals("Plain:Lower", options.getFpart());
        assertEquals("01Jun2005 0000 to 15Jun2005 2400", options.getRunTimeWindow().toString());
        // Position 2 is one-based: Lower is at index 1 of the alternative list.
        assertEquals(2, options.getModelPosition());
        assertFalse(options.isFrmCompute());

        // The 1 to 15 June window gives 15 daily values.
        TimeSeriesContainer flow = DssFileManagerImpl.getDssFileManager().readTS(
                new DSSIdentifier(_plain.getSimulationDssFile(), "/Lower/Lower/FLOW//1DAY/Plain:Lower/"), false);
        assertEquals(15, flow.numberValues);
        // The last value, at index 14, is expected to be 80 + 2 × 14 = 108.
        assertEquals(80 + 2 * 14, flow.values[14], 1e-9);
        assertTrue(runFile("Model", "Upper").exists());

        String log = ExampleProject.read(new File(_plain.getLogFile()));
        assertTrue(log.contains("-Took "));
        // Splitting on the marker gives one more piece than there are markers, so exactly two
        // timings are logged, one per alternative.
        assertEquals(2, log.split("-Took ").length - 1);
        assertTrue(log.contains(" Upper Plain 1"));
        assertTrue(log.contains(" Lower Plain 1"));
    }

    /** J22: messages, positions and the complete event reach the simulation's listeners. */
    @Test
    public void messagesPositionsAndCompletionReachTheListeners()
    {
        List<String> heard = new ArrayList<String>();
        // Each callback is recorded with a prefix, in the order it arrives.
        _plain.addComputeListener(new ComputeProgressListener()
        {
            public void setStatusMessage(String message) { heard.add("status " + message); }
            public void addMessage(String message) { heard.add("message " + message); }
            public void addWarningMessage(String message) { heard.add("warning " + message); }
            public void addErrorMessage(String message) { heard.add("error " + message); }
            public void addLogMessage(String message) { heard.add("log " + message); }
            public void addImage(String image) { heard.add("image " + image); }
            public void setComputePosition(int position) { heard.add("compute position " + position); }
            public void setModelPosition(int position) { heard.add("model position " + position); }
            public void computeComplete(boolean passed) { heard.add("complete " + passed); }
        });
        assertTrue(_plain.compute());
        assertTrue(heard.contains("message Computing Routing alternative Lower"));
        assertTrue(heard.contains("status Computing Model alternative Upper"));
        assertTrue(heard.contains("model position 100"));
        assertTrue(heard.contains("compute position 2"));
        // The completion event comes last and only once.
        assertEquals(Collections.singletonList("complete true"), heard.subList(heard.size() - 1, heard.size()));
        assertEquals(1, heard.stream().filter(s -> s.startsWith("complete")).count());
    }

    /** J24: an alternative whose stored compute time is current is not computed again. */
    @Test
    public void anAlternativeUpToDateIsNotComputedAgain() throws Exception
    {
        // The second compute finds Upper's stored compute time current, so it does not write the
        // deleted run file again and logs that Upper is up to date.
        assertTrue(_plain.compute());
        File upper = runFile("Model", "Upper");
        assertTrue(upper.delete());
        assertTrue(_plain.compute());
        assertFalse(upper.exists());
        assertTrue(ExampleProject.read(new File(_plain.getLogFile())).contains("Model alternative Upper is up to date"));

        File alternativeFile = new File(_project.getProjectDirectory(), "Model/Upper.model");
        // Moving the alternative file's time 180000 ms (three minutes) ahead of now makes it newer
        // than the stored compute time, so Upper runs again.
        assertTrue(alternativeFile.setLastModified(System.currentTimeMillis() + 180000));
        assertTrue(_plain.compute());
        assertTrue(upper.exists());
    }

    /** A failed model stops a plain simulation's compute before the next model. */
    @Test
    public void aFailedModelStopsTheCompute() throws Exception
    {
        // Without its alternative file Upper fails, Lower never runs, and listeners get one
        // complete(false).
        assertTrue(new File(_project.getProjectDirectory(), "Model/Upper.model").delete());
        List<Boolean> completes = new ArrayList<Boolean>();
        _plain.addComputeListener(new CompleteListener(completes));
        assertFalse(_plain.compute());
        assertFalse(runFile("Routing", "Lower").exists());
        assertEquals(Collections.singletonList(false), completes);
        assertTrue(ExampleProject.read(new File(_plain.getLogFile())).contains("ERROR: Compute of Model alternative Upper failed"));
    }

    /** A compute's data file that cannot be read, missing or not text, fails the edit and is left as it is. */
    @Test
    public void aDataFileThatCannotBeReadIsNotRewritten() throws Exception
    {
        // An empty subclass is enough to call editTSDataFile directly.
        AbstractModelCompute compute = new AbstractModelCompute() { };
        File missing = new File(_project.getProjectDirectory(), "none.dat");
        assertFalse(compute.editTSDataFile(FileManagerImpl.getFileManager().getFile(missing.getPath()), "TS", "="));
        File data = new File(_project.getProjectDirectory(), "data.dat");
        // In ISO-8859-1 the é is the single byte 0xE9, which is not valid UTF-8; the edit returns
        // false and the file's bytes stay unchanged.
        byte[] bytes = "TS=/A/B/FLOW//1DAY/F/\nName=caf\u00e9\n".getBytes(StandardCharsets.ISO_8859_1);
        Files.write(data.toPath(), bytes);
        assertFalse(compute.editTSDataFile(FileManagerImpl.getFileManager().getFile(data.getPath()), "TS", "="));
        assertArrayEquals(bytes, Files.readAllBytes(data.toPath()));
    }

    /** A skipped alternative and one the pre-compute check refuses are left out of the pass. */
    @Test
    public void skippedAndRefusedAlternativesAreNotComputed() throws Exception
    {
        // Upper is skipped by shouldSkipModel and Lower is refused by preComputeModelCheck, so
        // neither run file appears, yet compute still returns true.
        WatSimulation skipping = new WatSimulation()
        {
            @Override
            protected boolean shouldSkipModel(ModelAlternative alt)
            {
                return "Upper".equals(alt.getName());
            }

            @Override
            protected boolean preComputeModelCheck(ModelAlternative alt)
            {
                return !"Lower".equals(alt.getName());
            }
        };
        // The subclass gets Plain's name, project, file and set so that readData loads the same
        // alternatives.
        skipping.setName("Plain");
        skipping.setProject(_project);
        skipping.setFile(_plain.getFile());
        skipping.setSimulationContainer(_plain.getContainerParent());
        assertTrue(skipping.readData());
        assertTrue(skipping.compute());
        assertFalse(runFile("Model", "Upper").exists());
        assertFalse(runFile("Routing", "Lower").exists());
    }

    /** The simulation reads back as it was saved, with its alternatives' compute times. */
    @Test
    public void readsBackAsSaved() throws Exception
    {
        // Computing first stores compute times, which the saved copy must carry so its first
        // alternative does not need computing.
        assertTrue(_plain.compute());
        File copyFile = new File(_project.getProjectDirectory(), "copy.sim");
        assertTrue(_plain.saveData(FileManagerImpl.getFileManager().getFile(copyFile.getPath())));

        WatSimulation copy = new WatSimulation();
        copy.setProject(_project);
        copy.setFile(FileManagerImpl.getFileManager().getFile(copyFile.getPath()));
        // Project, file and set are given as for the original before readData.
        copy.setSimulationContainer(_plain.getContainerParent());
        assertTrue(copy.readData());
        assertEquals("Plain", copy.getName());
        assertEquals(_plain.getDescription(), copy.getDescription());
        assertEquals("Flood2005", copy.getAnalysisPeriodEventName());
        assertEquals(_plain.getModelAlternativeList(), copy.getModelAlternativeList());
        assertFalse(copy.needToCompute(copy.getModelAlternativeList().get(0)));
        assertNotNull(copy.getAnalysisPeriodEvent());
    }

    /**
     * Records only the completion results; every other callback is left to the base class.
     */
    private static class CompleteListener extends hec2.wat.model.progress.AbstractFrmComputeProgressListener
    {
        private final List<Boolean> _completes;

        CompleteListener(List<Boolean> completes)
        {
            _completes = completes;
        }

        @Override
        public void computeComplete(boolean passed)
        {
            _completes.add(passed);
        }
    }
}
