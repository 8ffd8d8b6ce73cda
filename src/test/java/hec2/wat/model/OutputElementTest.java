/*
 * Tests the output element that shows a program's output for a model alternative. Each test fires
 * the element's action on the Swing event thread. Meanwhile the test thread polls for dialogs,
 * records each title and label text, and presses OK so the action can go on. The tests check that
 * a chosen FRM event sets the alternative's compute options to that realization, lifecycle, event,
 * F part and DSS file, and they check the messages shown when results are missing, showing fails,
 * or no event is chosen.
 */
package hec2.wat.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hec2.wat.ExampleProject;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OutputElementTest
{
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private WatProject _project;

    @Before
    public void openExample() throws Exception
    {
        _project = ExampleProject.open(_folder.getRoot());
    }

    /** @return an element of the Model program for the simulation's Model alternative, as the program makes them */
    private static OutputElementImpl element(WatSimulation sim, String folder)
    {
        // An element named Flow of program Model with the command "plot", bound to the
        // simulation's first Model alternative and the given folder.
        OutputElementImpl element = new OutputElementImpl("Flow", "Model", "plot");
        element.setSimulation(sim);
        element.setModelAlternative(sim.getModelAlternatives("Model").get(0));
        element.setSimulationDirectory(folder);
        return element;
    }

    /**
     * Runs the element as its menu item does and presses OK in each of the dialogs that open.
     * @return each dialog's title and labels
     */
    private static List<String> show(OutputElementImpl element, int dialogCount) throws Exception
    {
        // Counted down in finally, so the wait below ends even if the action throws.
        CountDownLatch done = new CountDownLatch(1);
        // The action runs later on the event thread, where modal dialogs block it, so the test
        // thread stays free to find and answer them.
        SwingUtilities.invokeLater(() ->
        {
            try
            {
                element.actionPerformed(new ActionEvent(element, ActionEvent.ACTION_PERFORMED, "plot"));
            }
            finally
            {
                done.countDown();
            }
        });
        List<String> dialogs = new ArrayList<String>();
        List<Window> answered = new ArrayList<Window>();
        // Polls every 50 ms, at most 200 times (about ten seconds), until the expected number of
        // dialogs has been seen.
        for (int wait = 0; dialogs.size() < dialogCount && wait < 200; wait++)
        {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
            {
                // The answered list stops a dialog that is still closing from being recorded and
                // clicked twice.
                if (w instanceof JDialog && w.isShowing() && !answered.contains(w))
                {
                    answered.add(w);
                    List<Component> parts = new ArrayList<Component>();
                    // The component tree is read on the event thread and waited for before its
                    // labels are copied.
                    SwingUtilities.invokeAndWait(() -> parts.addAll(ExampleProject.find(w, Component.class)));
                    List<String> labels = new ArrayList<String>();
                    for (Component c : parts)
                    {
                        if (c instanceof JLabel && ((JLabel) c).getText() != null)
                        {
                            labels.add(((JLabel) c).getText());
                        }
                    }
                    dialogs.add(((JDialog) w).getTitle() + ": " + labels);
                    for (Component c : parts)
                    {
                        if (c instanceof JButton && "OK".equals(((JButton) c).getText()))
                        {
                            // Pressing OK on the event thread closes the dialog and lets the
                            // action reach its next step or return.
                            SwingUtilities.invokeAndWait(((JButton) c)::doClick);
                        }
                    }
                }
            }
        }
        // The action must return within ten seconds, and no fewer dialogs than asked for may have
        // appeared.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(dialogCount, dialogs.size());
        return dialogs;
    }

    /** J20: the plugin is handed the alternative with the options of the lifecycle and event chosen. */
    @Test
    public void handsThePluginTheChosenEvent() throws Exception
    {
        FrmSimulation frm = (FrmSimulation) ExampleProject.simulation(_project, "Frm");
        assertTrue(frm.compute());
        File event = new File(frm.getSimulationDirectory(), "realization 1/lifecycle 2/event 3");
        frm.setCurrentResults(new SimulationEvent(frm, event.getPath(), "realization 1", "lifecycle 2", "event 3",
                event.getParent()));
        OutputElementImpl element = element(frm, frm.getSimulationDirectory());
        show(element, 1);

        ComputeOptions options = (ComputeOptions) element.getModelAlternative().getComputeOptions();
        assertTrue(options.isFrmCompute());
        // The realization number is zero-based, while lifecycle 2 and event 3 match the folder
        // names. The F part collection is the event, and the DSS file sits in the lifecycle
        // folder.
        assertEquals(0, options.getCurrentRealizationNumber());
        assertEquals(2, options.getCurrentLifecycleNumber());
        assertEquals(3, options.getCurrentEventNumber());
        assertEquals("C:000003|Frm:Upper", options.getFpart());
        assertEquals(new File(event.getParent(), "Frm.dss").getPath(), options.getDssFilename());
        assertEquals("Frm", options.getSimulationName());
    }

    /** Without results the user is told so: no folder, nothing shown, or no event chosen. */
    @Test
    public void tellsWhyNoOutputIsShown() throws Exception
    {
        WatSimulation plain = ExampleProject.simulation(_project, "Plain");
        File folder = new File(plain.getSimulationDirectory());
        OutputElementImpl element = element(plain, folder.getPath());
        // The title of this dialog is empty, so the text starts with ": ".
        assertEquals("[: [No results exist for Model output Flow: the simulation has not been computed]]",
                show(element, 1).toString());
        ComputeOptions options = (ComputeOptions) element.getModelAlternative().getComputeOptions();
        // −1 marks that no lifecycle or event applies for a simulation that isn't FRM.
        assertEquals(-1, options.getCurrentLifecycleNumber());
        assertEquals(-1, options.getCurrentEventNumber());

        assertTrue(folder.mkdirs());
        // Once the folder exists, showing is attempted and fails, giving a different dialog.
        assertEquals("[Output Failed: [Failed to show output Flow]]", show(element, 1).toString());

        FrmSimulation frm = (FrmSimulation) ExampleProject.simulation(_project, "Frm");
        // The FRM simulation has not been computed and no event is selected, so two dialogs open
        // in this order.
        List<String> dialogs = show(element(frm, frm.getSimulationDirectory()), 2);
        assertTrue(dialogs.get(0), dialogs.get(0).contains("No computed results were found"));
        assertTrue(dialogs.get(1), dialogs.get(1).startsWith("No Results Selected: [<html>No Event Results Selected."));
    }
}
