/*
 * Drives the project through the main window as a user would: opening with extra project-file
 * keys, saving and closing, deleting program orders, making a new project, opening a program's
 * window and computing from the menus. Each test opens the example project and a window from
 * ExampleProject. reopenWith rewrites the project file and reopens it, then runs an empty
 * event-thread task so the window's toolbar and menus reflect the new project. Clicks that open
 * dialogs are queued with invokeLater so the test thread can wait for the dialog by its title,
 * then close it.
 */
package hec2.wat.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderManager;
import hec2.wat.ExampleProject;
import hec2.wat.client.WatFrame;
import hec2.wat.ui.ComputeSimulationMenuItem;
import hec2.watershed.model.ConditionManager;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The project's jobs as the window does them: open, new, save, close, launch and compute. */
public class WatProjectTest
{
    /**
     * Keys as saving writes them, except hasconnectioninfo in lower case, which reading accepts
     * and saving spells HasConnectionInfo; the blank line ends the connection block before the
     * plugin list.
     */
    private static final String KEYS = "RepositoryRoot=svn/example\nhasconnectioninfo=true\nHost=vcs.example.org\n"
        + "Port=3690\nPath=/repos\nUser=ann\n\nProjectPlugin=Model\nProjectPlugin=Routing\n";

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private WatFrame _frame;

    private WatProject _project;

    @Before
    public void openExample() throws Exception
    {
        _project = ExampleProject.open(_folder.getRoot());
        _frame = ExampleProject.frame();
    }

    /** Puts the keys before the example's RecentSimulation lines and opens it again. */
    private WatProject reopenWith(String keys) throws Exception
    {
        // The keys are inserted before the project file's RecentSimulation=Plain line.
        WatProject project = ExampleProject.reopen(_project, _project.getProjectFile().getName(), "RecentSimulation=Plain",
            keys + "RecentSimulation=Plain");
        // Lets the window finish the work the reopen queued on the event thread.
        SwingUtilities.invokeAndWait(() -> { });
        return project;
    }

    private List<String> recentComputes()
    {
        List<String> names = new ArrayList<String>();
        // Reads the recent-compute menu from top to bottom; every entry must be a
        // ComputeSimulationMenuItem.
        for (Component c : _frame.getRecentComputeMenu().getMenuComponents())
        {
            names.add(((ComputeSimulationMenuItem) c).getSimulation().getName());
        }
        return names;
    }

    /** Clicks the button off the event thread and waits for a dialog whose title starts with the text. */
    private static JDialog click(AbstractButton button, String title)
    {
        // A modal dialog opened by the click blocks its caller until it closes, so the click is
        // queued and this thread stays free to find the dialog.
        SwingUtilities.invokeLater(button::doClick);
        return ExampleProject.window(JDialog.class, title);
    }

    /** J1: the keys are read, the recent computes listed in file order, one program button per plugin. */
    @Test
    public void openingReadsTheKeysAndBuildsTheProgramToolbar() throws Exception
    {
        WatProject project = reopenWith(KEYS);
        assertEquals(Arrays.asList("Model", "Routing"), project.getPluginNameList());
        assertEquals("svn/example", project.getRepositoryRoot());
        assertTrue(project.hasProjectConnectionInfo());
        assertEquals("vcs.example.org", project.getConnectionInfo().host);
        assertEquals(3690, project.getConnectionInfo().port);
        assertEquals("/repos", project.getConnectionInfo().path);
        assertEquals("ann", project.getConnectionInfo().user);
        // Recent computes are listed in the order of their RecentSimulation lines.
        assertEquals(Arrays.asList("Plain", "Frm"), recentComputes());
        // One button for each of the two ProjectPlugin names, and none for a program that is not
        // listed.
        assertEquals(2, project.getProgramToolbar().getComponentCount());
        assertNull(ExampleProject.button(_frame.getContentPane(), "Open EventGenerator"));
    }

    /** J3: save writes the keys back as read; close takes the program toolbar out of the window. */
    @Test
    public void savingWritesTheKeysBackAndClosingRemovesTheToolbar() throws Exception
    {
        WatProject project = reopenWith(KEYS);
        WatSimulationContainer set = (WatSimulationContainer) project.getManager("Simulations",
            WatSimulationContainer.class);
        // The set is changed and marked modified, so saveProjectAction writes its file as well.
        set.setWarmupTimesteps(3);
        set.setModified(true);
        assertTrue(_frame.saveProjectAction());

        String text = ExampleProject.read(project.getProjectFile());
        // The saved keys must match KEYS with the key spelled HasConnectionInfo, followed by both
        // recent lines in order.
        assertTrue(text, text.contains(KEYS.replace("hasconnectioninfo", "HasConnectionInfo")
            + "RecentSimulation=Plain\nRecentSimulation=Frm\n"));
        assertTrue(ExampleProject.read(set.getFile()).contains("WarmupTimeSteps=\"3\""));

        assertNotNull(project.getProgramToolbar().getParent());
        assertEquals(2, _frame.getToolsMenu().getItemCount());
        // Closing detaches the toolbar and empties the tools menu and the recent list; opening
        // again fills the recent list from the file.
        assertTrue(_frame.closeProject());
        assertNull(project.getProgramToolbar().getParent());
        assertEquals(0, _frame.getToolsMenu().getItemCount());
        assertTrue(recentComputes().isEmpty());

        assertTrue(_frame.openProject(project.getProjectFile().getPath()));
        assertEquals(Arrays.asList("Plain", "Frm"), recentComputes());
    }

    /** J3: a program order that a simulation set still uses is not deleted, an unused one is. */
    @Test
    public void aProgramOrderInUseIsNotDeleted()
    {
        ProgramOrderManager pom = _project.getProgramOrderManager();
        // Models is used by the example's set, so the delete is refused and the order stays.
        assertFalse(pom.deleteProgramOrder(pom.getProgramOrder("Models")));
        assertNotNull(pom.getProgramOrder("Models"));
        ProgramOrder spare = new ProgramOrder("Spare");
        assertTrue(pom.addProgramOrder(spare));
        assertTrue(pom.deleteProgramOrder(spare));
    }

    /** J2: File > New makes the folders, study managers, a schematic per condition and the default alternative, once. */
    @Test
    public void newProjectMakesItsFoldersManagersSchematicAndAlternativeOnce() throws Exception
    {
        // Saving to a new folder makes the program folders, a default alternative file named after
        // the project file, and one schematic per condition.
        File gpj = new File(_folder.newFolder("new"), "Study1.gpj");
        assertTrue(_frame.newProject(gpj.getPath()));
        for (String dir : new String[] {"hms", "fia", "rss", "ras", "maps", "shared"})
        {
            assertTrue(dir, new File(gpj.getParentFile(), dir).isDirectory());
        }
        assertTrue(new File(gpj.getParentFile(), "Study1.walt").isFile());
        assertTrue(new File(gpj.getParentFile(), "Existing.sch").isFile());

        // Opening the new project must not add a second alternative or schematic: exactly one of
        // each.
        assertTrue(_frame.openProject(gpj.getPath()));
        WatProject project = (WatProject) _frame.getCurrentProject();
        assertEquals(1, project.getManagerListForType(ConditionManager.class).size());
        assertEquals(1, project.getManagerListForType(WatAlternative.class).size());
        assertNotNull(project.getManager("Study1", WatAlternative.class));
        assertEquals(1, project.getManagerListForType(SchematicManager.class).size());
        assertNotNull(project.getManager("Existing", SchematicManager.class));
    }

    /** J13: a program button opens the program's window on the active simulation's alternative. */
    @Test
    public void aProgramButtonOpensTheProgramOnTheActiveSimulationsAlternative() throws Exception
    {
        ExampleProject.select("Plain");
        JDialog window = click(ExampleProject.button(_frame.getContentPane(), "Open Routing"), "Routing");
        String text = ExampleProject.find(window, JTextArea.class).get(0).getText();
        window.dispose();
        // The program's window shows the program name and Lower, the Routing alternative of
        // Plain's program order.
        assertTrue(text, text.startsWith("Routing - Lower"));
    }

    /** J4: the compute action computes the active simulation and puts it on top of the recent computes. */
    @Test
    public void theComputeActionComputesTheActiveSimulation() throws Exception
    {
        ExampleProject.select("Plain");
        // The first item of the fourth menu names the active simulation in its text.
        JMenuItem compute = (JMenuItem) _frame.getJMenuBar().getMenu(3).getMenuComponent(0);
        assertEquals("Compute Active Simulation (Plain)", compute.getText());
        JDialog progress = click(compute, "Computed Plain");
        progress.dispose();
        WatSimulation plain = ExampleProject.simulation(_project, "Plain");
        assertTrue(new File(plain.getSimulationDirectory(), "Routing/Lower.out").isFile());
        // Plain was already on top, so the recent order stays the same.
        assertEquals(Arrays.asList("Plain", "Frm"), recentComputes());
    }

    /**
     * J5: a recent-compute menu item computes the example's FRM simulation; J20: Results > Select
     * Results... then chooses the event its output shows, and is off for a plain simulation.
     */
    @Test
    public void aRecentComputeItemComputesTheFrmSimulation() throws Exception
    {
        // The second recent entry is Frm; computing it moves Frm to the top.
        JMenuItem frmItem = (JMenuItem) _frame.getRecentComputeMenu().getMenuComponent(1);
        JDialog progress = click(frmItem, "Computed Frm");
        String text = ExampleProject.find(progress, JTextArea.class).get(0).getText();
        progress.dispose();
        assertTrue(text, text.contains("Compute finished."));
        FrmSimulation frm = (FrmSimulation) ExampleProject.simulation(_project, "Frm");
        // An FRM compute writes realization, lifecycle and event folders under the simulation
        // directory.
        assertTrue(new File(frm.getSimulationDirectory(), "realization 2/lifecycle 4/event 3").isDirectory());
        assertEquals(Arrays.asList("Frm", "Plain"), recentComputes());

        // The first item of the fifth menu is off for Plain and on for Frm.
        JMenuItem selectResults = _frame.getJMenuBar().getMenu(4).getItem(0);
        ExampleProject.select("Plain");
        assertFalse(selectResults.isEnabled());
        ExampleProject.select("Frm");
        JDialog dialog = click(selectResults, "Select Results for Frm");
        // The dialog's list and button are used on the event thread that owns them.
        SwingUtilities.invokeAndWait(() ->
        {
            JList<?> list = ExampleProject.find(dialog, JList.class).get(0);
            for (int i = 0; i < list.getModel().getSize(); i++)
            {
                if (list.getModel().getElementAt(i).toString().equals("realization 2, lifecycle 3, event 3"))
                {
                    list.setSelectedIndex(i);
                }
            }
            ExampleProject.button(dialog, "OK").doClick();
        });
        // Lets the OK action finish before the chosen results are read.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(new File(frm.getSimulationDirectory(), "realization 2/lifecycle 3/event 3").getPath(),
                frm.getCurrentResults().getEventPath());
    }

    /** The project file's keys: case-insensitive, connection keys in any order, bad port, unknown recent names, an edited plugin list. */
    @Test
    public void projectFileKeysFollowTheirRules() throws Exception
    {
        // Lower- and upper-case keys are read, the port "abc" reads as -1, the unknown recent name
        // is dropped, and with no ProjectPlugin lines the plugin list holds three names.
        WatProject project = reopenWith("user=bob\nPORT=abc\nRecentSimulation=Gone\n");
        assertEquals("bob", project.getConnectionInfo().user);
        assertEquals(-1, project.getConnectionInfo().port);
        assertFalse(project.hasProjectConnectionInfo());
        assertEquals(Arrays.asList("Plain", "Frm"), recentComputes());
        assertEquals(3, project.getPluginNameList().size());
        // With no RepositoryRoot key, the root falls back to "example".
        assertEquals("example", project.getRepositoryRoot());

        // without a repository root no connection keys are written, and the fallback root is not written
        assertTrue(project.saveProject());
        String text = ExampleProject.read(project.getProjectFile());
        assertFalse(text, text.contains("User=") || text.contains("RepositoryRoot") || text.contains("ProjectPlugin"));

        // The list returned by getPluginNameList can be edited, and setting it back stores both
        // names.
        project.setPluginNameList(Arrays.asList("Model"));
        List<String> plugins = project.getPluginNameList();
        plugins.add("Routing");
        project.setPluginNameList(plugins);
        project.setRepositoryRoot("root");
        project.getConnectionInfo().host = "h";
        project.getConnectionInfo().path = "/p";
        // A null user is left out of the file, HasConnectionInfo is written as false, and the
        // unset port as -1.
        project.getConnectionInfo().user = null;
        assertTrue(project.saveProject());
        text = ExampleProject.read(project.getProjectFile());
        assertTrue(text, text.contains("RepositoryRoot=root\nHasConnectionInfo=false\nHost=h\nPort=-1\nPath=/p\n\n"
            + "ProjectPlugin=Model\nProjectPlugin=Routing\n"));
        assertFalse(text.contains("User="));
    }
}
