package hec2.wat;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;

import hec2.wat.client.WatFrame;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.WatPluginManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import javax.swing.SwingUtilities;

import rma.util.RMAIO;

/**
 * The program's start: the browser with a WatFrame as its main window. The first argument, if
 * any, is the project file to open. The browser also keeps the restart information of a
 * compute that restarted the program after too many failures.
 */
public class WAT extends Browser
{
    private static final String RESTART_FILE = "restartInfo.properties";

    public WAT(WatFrame frame)
    {
        super(frame);
    }

    /**
     * @return the program's browser
     */
    public static WAT getBrowser()
    {
        return (WAT) Browser.getBrowser();
    }

    /**
     * Records that the simulation's compute restarts the program: the next restart count, kept in
     * the simulation's folder, where the restarted program reads it back.
     */
    public void saveRestartInfo(WatSimulation sim)
    {
        Properties info = new Properties();
        info.setProperty("Simulation", sim.getName());
        info.setProperty("RestartCount", String.valueOf(sim.getCurrentRestartCount() + 1));
        File file = restartFile(sim);
        file.getParentFile().mkdirs();
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file)))
        {
            info.store(writer, "restart information");
        }
        catch (IOException e)
        {
            System.out.println("saveRestartInfo: " + e);
        }
    }

    /**
     * @return how many times the simulation's compute restarted the program, 0 if never
     */
    public static int getRestartCount(WatSimulation sim)
    {
        File file = restartFile(sim);
        if (!file.exists())
        {
            return 0;
        }
        Properties info = new Properties();
        try (BufferedReader reader = new BufferedReader(new FileReader(file)))
        {
            info.load(reader);
        }
        catch (IOException e)
        {
            return 0;
        }
        return RMAIO.parseInt(info.getProperty("RestartCount"), 0);
    }

    private static File restartFile(WatSimulation sim)
    {
        return new File(RMAIO.concatPath(sim.getSimulationDirectory(), RESTART_FILE));
    }

    public static void main(String[] args) throws InterruptedException, InvocationTargetException
    {
        SwingUtilities.invokeAndWait(() ->
        {
            WatFrame frame = new WatFrame();
            new WAT(frame);
            WatProject.main(args);
            WatPluginManager.getAllPlugins();
            frame.setVisible(true);
            if (args.length > 0)
            {
                frame.openProject(FileManagerImpl.getFileManager().getFile(args[0]).getAbsolutePath());
            }
        });
    }
}
