package hec2.wat.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hec2.wat.ExampleProject;
import hec2.wat.WAT;
import hec2.wat.client.ComputeFRMSimulationDialog;
import hec2.wat.model.progress.AbstractFrmComputeProgressListener;

import java.io.File;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J11 compute errors and restart, J12 the failures dialog, on the example's FRM simulation whose
 * Upper model fails on the events its file names.
 */
public class ComputeErrorsTest
{
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private WatProject _project;

    private FrmSimulation _frm;

    @Before
    public void openExample() throws Exception
    {
        _project = ExampleProject.open(_folder.getRoot());
        _frm = (FrmSimulation) ExampleProject.simulation(_project, "Frm");
    }

    /** The program started in a JVM of its own computes Frm, then exits 0; a restart exits 999. */
    public static void main(String[] args) throws Exception
    {
        WAT.main(args);
        WatProject project = (WatProject) WAT.getBrowserFrame().getCurrentProject();
        ExampleProject.simulation(project, "Frm").compute();
        System.exit(0);
    }

    private void failOn(String events) throws Exception
    {
        ExampleProject.write(_project, "Model/Upper.model",
                "Base=100\nStep=5\nLocation=Upper\nParameter=FLOW\nFailEvents=" + events + "\n");
    }

    /** @return whether the alternative wrote its series for the 1-based lifecycle and event */
    private boolean computed(String alt, int lifecycle, int event)
    {
        return ExampleProject.series(ExampleProject.lifecycleFolder(_frm, lifecycle), alt, event) != null;
    }

    /** @return the exit code of the program started on the project in a JVM of its own */
    private int runProgram() throws Exception
    {
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), ComputeErrorsTest.class.getName(),
                new File(_project.getProjectDirectory(), "example.gpj").getPath())
                .redirectErrorStream(true).redirectOutput(_folder.newFile()).start();
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        return p.exitValue();
    }

    /** J11: stop on error ends the compute, stop event on error only the event, neither goes on. */
    @Test
    public void stopsTheComputeOrTheEventOnAFailure() throws Exception
    {
        failOn("2");
        _frm.setStopOnError(true);
        _frm.setStopEventOnError(false);
        assertFalse(_frm.compute());
        assertTrue(computed("Lower", 1, 1));
        assertFalse(computed("Lower", 1, 2));
        assertFalse(computed("Upper", 1, 3));

        _frm.setStopOnError(false);
        _frm.setStopEventOnError(true);
        _frm.compute();
        assertFalse(computed("Lower", 1, 2));
        assertTrue(computed("Lower", 1, 3));
        assertTrue(computed("Lower", 4, 3));

        _frm.setStopEventOnError(false);
        _frm.compute();
        assertTrue(computed("Lower", 1, 2));
        assertFalse(computed("Upper", 1, 2));
    }

    /**
     * J11: the second failure in a row saves the restart information, the log, the simulation and
     * the project and exits 999; started again with one restart allowed, the program no longer
     * restarts.
     */
    @Test
    public void restartsTheProgramAtMostTheSetNumberOfTimes() throws Exception
    {
        failOn("2,3");
        _frm.setRestartWatOnError(true);
        _frm.setNumErrorsToRestart(2);
        _frm.setMaxNumTimesToRestart(1);
        assertTrue(_frm.saveData());
        File projectFile = new File(_project.getProjectDirectory(), "example.gpj");
        projectFile.setLastModified(0);

        assertEquals(999 & 0xff, runProgram()); // the system keeps the exit code's low byte
        assertEquals(1, _frm.getCurrentRestartCount());
        assertTrue(projectFile.lastModified() > 0);
        assertTrue(new File(_frm.getSimulationDirectory(), "modelComputeStatus.xml").exists());
        assertTrue(new File(_frm.getSimulationDirectory(), "realization 1/lifecycle 1/Frm.log.1").exists());
        assertFalse(computed("Upper", 2, 1));

        assertEquals(0, runProgram());
        assertEquals(1, _frm.getCurrentRestartCount());
        assertTrue(computed("Upper", 4, 1));
    }

    /** A failure counts once, and a success of the alternative starts its count again. */
    @Test
    public void countsConsecutiveFailuresOfAnAlternative() throws Exception
    {
        failOn("2,3");
        _frm.setRestartWatOnError(true);
        _frm.setNumErrorsToRestart(3);
        assertTrue(_frm.saveData());
        assertEquals(0, runProgram());
        assertEquals(0, _frm.getCurrentRestartCount());
    }

    /** Each failure is kept by realization and lifecycle, saved and read back the same. */
    @Test
    public void recordsTheFailuresInTheStatusFile() throws Exception
    {
        failOn("2");
        _frm.compute();
        ModelComputeTracker read = new ModelComputeTracker(_frm);
        assertTrue(read.loadData());
        assertEquals(4, read.getStatusMap().size());
        for (ModelComputeStatus status : _frm.getModelComputeTracker().getStatusMap().values())
        {
            ModelComputeStatus back = read.getStatusMap().get(status.getRealizationLifeCycle());
            assertEquals(status.getLifeCycle() / 2, back.getRealization());
            assertEquals(1, back.getStatusList().size());
            ModelEventStatus event = back.getStatusList().get(0);
            assertEquals(1, event.getEvent());
            assertEquals("Model", event.getProgram());
            assertFalse(event.isSuccess());
            assertEquals("14Jun2001 2400 to 30Jun2001 2400", event.getRtw().toString());
            assertEquals(status.getStatusList().get(0).getRtw().toString(), event.getRtw().toString());
        }

        failOn("");
        assertTrue(_frm.compute());
        read = new ModelComputeTracker(_frm);
        assertTrue(read.loadData());
        assertTrue(read.getStatusMap().isEmpty());
        assertTrue(new File(_frm.getSimulationDirectory(), "modelComputeStatus.xml").delete());
        assertFalse(read.loadData());
    }

    /**
     * J12: the failures dialog, opened from the window, lists the failures; Recompute asks for the
     * ticked lifecycles and, unless cancelled, computes just those; Close closes.
     */
    @Test
    public void failuresDialogRecomputesTheTickedLifecycles() throws Exception
    {
        failOn("2");
        _frm.compute();
        Semaphore computed = new Semaphore(0);
        _frm.addComputeListener(new AbstractFrmComputeProgressListener()
        {
            @Override
            public void computeComplete(boolean passed)
            {
                computed.release();
            }
        });
        JFrame frame = ExampleProject.frame();
        ExampleProject.select("Frm");
        SwingUtilities.invokeAndWait(
                () -> ExampleProject.button(frame.getJMenuBar().getMenu(3).getPopupMenu(), "Compute Failures...").doClick());
        JDialog failures = ExampleProject.window(FrmSimFailuresDialog.class, "");
        JTable table = ExampleProject.find(failures.getContentPane(), JTable.class).get(0);
        assertEquals(4, table.getRowCount());
        for (int r = 0; r < 4; r++)
        {
            assertEquals(r / 2 + 1, table.getValueAt(r, 1));
            assertEquals(r + 1, table.getValueAt(r, 2));
            assertEquals(2, table.getValueAt(r, 3));
            assertEquals("Model", table.getValueAt(r, 4));
        }

        SwingUtilities.invokeAndWait(() -> table.setValueAt(true, 0, 0));
        SwingUtilities.invokeLater(() -> ExampleProject.button(failures, "Compute").doClick());
        SwingUtilities.invokeAndWait(
                () -> ExampleProject.button(ExampleProject.window(ComputeFRMSimulationDialog.class, ""), "Cancel").doClick());
        assertFalse(computed.tryAcquire(1, TimeUnit.SECONDS));

        failOn("");
        SwingUtilities.invokeAndWait(() ->
        {
            table.setValueAt(false, 0, 0);
            table.setValueAt(true, 1, 0);
            table.setValueAt(true, 3, 0);
        });
        SwingUtilities.invokeLater(() -> ExampleProject.button(failures, "Compute").doClick());
        JDialog ask = ExampleProject.window(ComputeFRMSimulationDialog.class, "");
        assertEquals("2, 4", ExampleProject.find(ask.getContentPane(), JTextField.class).get(2).getText());
        SwingUtilities.invokeAndWait(() -> ExampleProject.button(ask, "OK").doClick());
        assertTrue(computed.tryAcquire(60, TimeUnit.SECONDS));
        JDialog progress = ExampleProject.window(JDialog.class, "Computed Frm");
        assertTrue(computed("Upper", 2, 2));
        assertTrue(computed("Upper", 4, 2));
        assertFalse(computed("Upper", 1, 2));
        assertFalse(computed("Upper", 3, 2));

        SwingUtilities.invokeAndWait(() ->
        {
            progress.dispose();
            ExampleProject.button(failures, "Close").doClick();
        });
        assertFalse(failures.isShowing());
    }
}
