package hec2.wat;

import hec2.wat.client.WatFrame;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

/**
 * Test fixture: the program's window, started once as WAT.main starts it, and a copy of the
 * README's example project opened in it.
 */
public class ExampleProject
{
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
     * Copies the example into the folder, replaces a text of one of its files and opens it.
     * @return the opened project
     */
    public static WatProject open(File folder, String file, String text, String replacement) throws Exception
    {
        write(open(folder), file, read(new File(folder, file)).replace(text, replacement));
        frame().openProject(new File(folder, "example.gpj").getPath());
        return (WatProject) frame().getCurrentProject();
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
}
