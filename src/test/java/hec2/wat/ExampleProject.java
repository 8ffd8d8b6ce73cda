package hec2.wat;

import static org.junit.Assert.assertTrue;

import com.rma.io.DssFileManagerImpl;

import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.client.WatFrame;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * Test fixture: the program's window, started once as WAT.main starts it, and a copy of the
 * README's example project opened in it.
 */
public class ExampleProject
{
    /** The example's Model/Upper.model without its comment: value = Base * (1 + event random) + Step * day. */
    public static final String UPPER_MODEL = "Base=100\nStep=5\nLocation=Upper\nParameter=FLOW\n";

    private static WatFrame s_frame;

    /** @return the main window, created on first use the way the program creates it */
    public static synchronized WatFrame frame() throws Exception
    {
        if (s_frame == null)
        {
            SwingUtilities.invokeAndWait(() ->
            {
                s_frame = new WatFrame();
                new WAT(s_frame);
                WatProject.main(new String[0]);
            });
        }
        return s_frame;
    }

    /**
     * Copies the example into the folder and opens it in the window.
     * @return the opened project
     */
    public static WatProject open(File folder) throws Exception
    {
        Path source = Paths.get("example");
        try (Stream<Path> paths = Files.walk(source))
        {
            paths.forEach(path -> copy(path, folder.toPath().resolve(source.relativize(path).toString())));
        }
        if (!frame().openProject(new File(folder, "example.gpj").getPath()))
        {
            throw new IllegalStateException("the example did not open");
        }
        return (WatProject) frame().getCurrentProject();
    }

    /**
     * Opens the project's file again in the window.
     * @return the project read again
     */
    public static WatProject reopen(WatProject project) throws Exception
    {
        assertTrue(frame().openProject(project.getProjectFile().getPath()));
        return (WatProject) frame().getCurrentProject();
    }

    /**
     * Replaces a text of one of the project's files and opens the project again.
     * @return the project read again
     */
    public static WatProject reopen(WatProject project, String file, String text, String replacement) throws Exception
    {
        write(project, file, read(new File(project.getProjectDirectory(), file)).replace(text, replacement));
        return reopen(project);
    }

    /**
     * Opens a copy of the example whose frm.sim has the attributes in place of SaveEventFolders
     * and the variables in its Upper alternative, and whose Upper model computes 5 * day (event
     * maxima 45, 75 and 20 in every lifecycle).
     */
    public static FrmSimulation openFrm(File folder, String attributes, String upperVariables) throws Exception
    {
        WatProject project = open(folder);
        String sim = read(new File(folder, "frm.sim"))
                .replace("SaveEventFolders=\"true\"", attributes)
                .replace("<ModelAlternative Name=\"Upper\" Program=\"Model\" />",
                        "<ModelAlternative Name=\"Upper\" Program=\"Model\">" + upperVariables + "</ModelAlternative>");
        write(project, "frm.sim", sim);
        write(project, "Model/Upper.model", UPPER_MODEL.replace("100", "0"));
        return (FrmSimulation) simulation(reopen(project), "Frm");
    }

    private static void copy(Path from, Path to)
    {
        try
        {
            if (Files.isDirectory(from))
            {
                Files.createDirectories(to);
            }
            else
            {
                Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /** @return the simulation of that name in the project's simulation set */
    public static WatSimulation simulation(WatProject project, String name)
    {
        WatSimulationContainer set = (WatSimulationContainer) project.getManagerListForType(WatSimulationContainer.class)
                .get(0);
        return set.getSimulation(name);
    }

    /** @return the alternative of that name among all the simulation computes */
    public static ModelAlternative alternative(WatSimulation simulation, String name)
    {
        for (ModelAlternative alt : simulation.getAllModelAlternativeList())
        {
            if (alt.getName().equals(name))
            {
                return alt;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** @return the run folder of the 1-based lifecycle, two lifecycles to a realization as in the example */
    public static File lifecycleFolder(FrmSimulation frm, int lifecycle)
    {
        return new File(frm.getSimulationDirectory(),
                "realization " + ((lifecycle - 1) / 2 + 1) + "/lifecycle " + lifecycle);
    }

    /** @return the flow the alternative wrote to the lifecycle's Frm.dss for the 1-based event, or null */
    public static TimeSeriesContainer series(File lifecycleFolder, String alt, int event)
    {
        return DssFileManagerImpl.getDssFileManager().readTS(new DSSIdentifier(new File(lifecycleFolder, "Frm.dss").getPath(),
                "/" + alt + "/" + alt + "/FLOW//1DAY/C:00000" + event + "|Frm:" + alt + "/"), false);
    }

    /** Writes the text to the file of the project, making its folder. */
    public static File write(WatProject project, String relativePath, String text) throws IOException
    {
        File file = new File(project.getProjectDirectory(), relativePath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** @return the text of the file */
    public static String read(File file) throws IOException
    {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** @return the components of the type inside the container, depth first */
    public static <T extends Component> List<T> find(Container container, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        for (Component c : container.getComponents())
        {
            if (type.isInstance(c))
            {
                found.add(type.cast(c));
            }
            if (c instanceof Container)
            {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    /** @return the first button inside the container showing the text, or null */
    public static AbstractButton button(Container container, String text)
    {
        return find(container, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElse(null);
    }

    /** Selects the window's project tree node of that label, as a click in the tree does. */
    public static void select(String label) throws Exception
    {
        WatFrame frame = frame();
        SwingUtilities.invokeAndWait(() ->
        {
            JTree tree = find(frame.getContentPane(), JTree.class).get(0);
            for (int row = 0; row < tree.getRowCount(); row++)
            {
                tree.expandRow(row);
                if (tree.getPathForRow(row).getLastPathComponent().toString().equals(label))
                {
                    tree.setSelectionRow(row);
                }
            }
        });
    }

    /** @return the showing dialog of the type whose title starts with the text, waiting for it */
    public static JDialog window(Class<? extends JDialog> type, String title)
    {
        for (int i = 0; i < 1200; i++)
        {
            for (Window w : Window.getWindows())
            {
                if (type.isInstance(w) && w.isShowing() && ((JDialog) w).getTitle().startsWith(title))
                {
                    return (JDialog) w;
                }
            }
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + title);
    }
}
