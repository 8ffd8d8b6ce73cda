/*
 * Exercises the example's simulation set: reading its simulations and its linked period,
 * alternative and program order, cloning it, adding a simulation, saving and reopening, and
 * deleting in both directions. Each test opens a fresh example and looks the set up by name.
 * Deletes go through DeleteManagerFactory, followed by an empty event-thread task so that queued
 * delete work has finished before the checks. The two delete tests show that removing the last
 * simulation removes the set, and that removing the set removes each of its simulations and their
 * files.
 */
package hec2.wat.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.rma.factories.DeleteManagerFactory;
import com.rma.io.FileManagerImpl;

import hec2.wat.ExampleProject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** J16: the example's simulation set read, saved, added to and deleted from through its project. */
public class SimulationSetTest
{
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private WatProject _project;

    /**
     * Looked up as the manager named "Simulations" after each open.
     */
    private WatSimulationContainer _set;

    @Before
    public void openExample() throws Exception
    {
        _project = ExampleProject.open(_folder.getRoot());
        _set = (WatSimulationContainer) _project.getManager("Simulations", WatSimulationContainer.class);
    }

    /**
     * Names are collected in list order, so comparisons check order as well as content; an element
     * that is not a WatSimulation would throw ClassCastException.
     */
    private static List<String> names(List<?> managers)
    {
        List<String> names = new ArrayList<String>();
        for (Object m : managers)
        {
            names.add(((WatSimulation) m).getName());
        }
        return names;
    }

    /** Deletes through the delete commands and lets the queued deletes run. */
    private static void delete(com.rma.model.AbstractManager manager) throws Exception
    {
        DeleteManagerFactory.deleteManager(manager);
        // An empty task on the event thread returns only after the tasks queued before it, so
        // callers see the finished delete.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The set reads its references and simulations, a second read replaces them, an added one is saved, not in a clone. */
    @Test
    public void readsAddsAndSavesItsSimulations() throws Exception
    {
        assertEquals(Arrays.asList("Plain", "Frm"), names(_set.getSimulationList()));
        assertEquals("Period", _set.getAnalysisPeriod().getName());
        assertEquals("example", _set.getAlternative().getName());
        assertEquals("Models", _set.getProgramOrder().getName());
        // Frm reads as the FrmSimulation subclass and points back to this set as its container.
        assertTrue(_set.getSimulation("Frm") instanceof FrmSimulation);
        assertEquals(_set, _set.getSimulation("Frm").getContainerParent());
        WatAnalysisPeriodEvent flood = _set.getAnalysisPeriod().getEvent("Flood2005");
        assertEquals("Plain", _set.getSimulationForEvent(flood).getName());
        // A second read replaces the list: still two names, not four.
        assertTrue(_set.readData());
        assertEquals(Arrays.asList("Plain", "Frm"), names(_set.getSimulationList()));

        // The third file is Plain's file with its quoted name swapped, so it keeps Plain's event.
        File file = ExampleProject.write(_project, "third.sim",
            ExampleProject.read(_set.getSimulation("Plain").getFile()).replace("\"Plain\"", "\"Third\""));
        // The clone is taken before the add, and its simulations point to the clone as parent; the
        // add below must not reach the clone's list.
        WatSimulationContainer copy = _set.clone();
        assertSame(copy, copy.getSimulation("Plain").getContainerParent());
        WatSimulation third = new WatSimulation();
        third.setName("Third");
        third.setFile(FileManagerImpl.getFileManager().getFile(file.getPath()));
        _project.addManager(third);
        assertTrue(third.readData());
        // Adding the same simulation twice leaves one entry, as the three names after the reopen
        // show.
        _set.addSimulation(third);
        _set.addSimulation(third);
        assertSame(_set, third.getContainerParent());
        assertEquals(Arrays.asList("Plain", "Frm"), names(copy.getSimulationList()));
        assertTrue(_project.saveProject());

        WatProject again = ExampleProject.reopen(_project);
        WatSimulationContainer set = (WatSimulationContainer) again.getManager("Simulations",
            WatSimulationContainer.class);
        assertEquals(Arrays.asList("Plain", "Frm", "Third"), names(set.getSimulationList()));
        // Third keeps Flood2005 from the copied Plain file.
        assertEquals("Flood2005", set.getSimulation("Third").getAnalysisPeriodEventName());
    }

    /** Deleting the simulations one by one deletes the set with the last one. */
    @Test
    public void deletingTheLastSimulationDeletesTheSet() throws Exception
    {
        // Deleting Plain removes its file and leaves the set in place with one simulation.
        delete(_set.getSimulation("Plain"));
        assertEquals(Arrays.asList("Frm"), names(_set.getSimulationList()));
        assertFalse(new File(_project.getProjectDirectory(), "plain.sim").exists());
        assertEquals(1, _project.getManagerListForType(WatSimulationContainer.class).size());

        // Deleting the last simulation also deletes the set and its file, and after the save the
        // project file no longer names Simulations.sims.
        delete(_set.getSimulation("Frm"));
        assertTrue(_project.getManagerListForType(WatSimulationContainer.class).isEmpty());
        assertFalse(_set.getFile().exists());
        assertTrue(_project.saveProject());
        assertFalse(ExampleProject.read(_project.getProjectFile()).contains("Simulations.sims"));
    }

    /** Deleting the set deletes every one of its simulations. */
    @Test
    public void deletingTheSetDeletesItsSimulations() throws Exception
    {
        // After the set is deleted, no simulation managers, simulation files or set remain.
        delete(_set);
        assertTrue(_project.getManagerListForType(WatSimulation.class).isEmpty());
        assertFalse(new File(_project.getProjectDirectory(), "plain.sim").exists());
        assertFalse(new File(_project.getProjectDirectory(), "frm.sim").exists());
        assertNull(_project.getManager("Simulations", WatSimulationContainer.class));
    }
}
