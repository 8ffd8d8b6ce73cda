/** Stand-in for a model program's plugin: the parts common to the stand-in programs. */
package hec2.plugin.standin;

import com.rma.model.Project;

import hec.heclib.util.HecTime;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.action.AbstractOutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.WatPlugin;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import rma.util.RMAIO;

/**
 * A stand-in program keeps each alternative in a text file of Key=value lines, in the folder of
 * the program's name in the project: {@code <project>/<program>/<alternative>.<extension>}.
 * Its output goes to the run folder named after the program.
 */
public abstract class StandInProgramPlugin implements WatPlugin, DisplayableWatPlugin
{
    private final String _name;

    private final ProgramOrderItem _item;

    private final List<String> _maps = new ArrayList<String>();

    protected StandInProgramPlugin(String name, String shortName, String description)
    {
        _name = name;
        _item = new ProgramOrderItem(name, shortName, description, null);
    }

    /** @return the extension of the program's alternative files, with its dot */
    protected abstract String getFileExtension();

    @Override
    public String getName()
    {
        return _name;
    }

    @Override
    public String getDirectory()
    {
        return _name;
    }

    @Override
    public ProgramOrderItem getProgramOrderItem()
    {
        return _item;
    }

    /** The alternatives are kept in their own files, so nothing is left to save. */
    @Override
    public boolean saveProject()
    {
        return true;
    }

    /** @return the alternative's file in the current project */
    public File getAlternativeFile(ModelAlternative alt)
    {
        String folder = RMAIO.concatPath(Project.getCurrentProject().getProjectDirectory(), _name);
        return new File(folder, RMAIO.userNameToFileName(alt.getName()) + getFileExtension());
    }

    /**
     * @return the alternative file's Key=value lines in order; a key given twice keeps its values
     * joined with newlines
     */
    protected Map<String, String> readAlternative(ModelAlternative alt) throws IOException
    {
        Map<String, String> keys = new LinkedHashMap<String, String>();
        for (String line : Files.readAllLines(getAlternativeFile(alt).toPath(), StandardCharsets.UTF_8))
        {
            if (line.trim().isEmpty() || line.trim().startsWith("#") || line.indexOf('=') < 0)
            {
                continue;
            }
            String key = RMAIO.getType(line, "=").trim();
            String value = RMAIO.getParam(line, "=").trim();
            keys.merge(key, value, (a, b) -> a + "\n" + b);
        }
        return keys;
    }

    /** An alternative needs to compute again when its file changed in a later minute. */
    @Override
    public boolean needToCompute(ModelAlternative alt, HecTime lastCompute)
    {
        File file = getAlternativeFile(alt);
        if (lastCompute == null || !lastCompute.isDefined() || !file.exists())
        {
            return true;
        }
        long computed = lastCompute.getJavaDate(TimeZone.getDefault().getOffset(file.lastModified()) / 60000)
                .getTime();
        return file.lastModified() / 60000 > computed / 60000;
    }

    @Override
    public List<DataLocation> getDataLocations(ModelAlternative alt, int type)
    {
        return new ArrayList<DataLocation>();
    }

    @Override
    public void addMap(String mapPath)
    {
        _maps.add(mapPath);
    }

    @Override
    public void removeMap(String mapPath)
    {
        _maps.remove(mapPath);
    }

    /** @return the paths of the project maps the program was told of */
    public List<String> getMaps()
    {
        return new ArrayList<String>(_maps);
    }

    /** The program's window: the alternative's file, or the program's name alone. */
    @Override
    public void displayApplication(ModelAlternative alt)
    {
        String text = _name + " - " + (alt == null ? "no alternative" : alt.getName());
        if (alt != null)
        {
            try
            {
                text += "\n\n" + new String(Files.readAllBytes(getAlternativeFile(alt).toPath()), StandardCharsets.UTF_8);
            }
            catch (IOException e)
            {
                text += "\n\n" + e;
            }
        }
        show(_name, text);
    }

    /** One graphic element for each location the alternative writes. */
    @Override
    public List<GraphicElement> getGraphicElements(ModelAlternative alt)
    {
        List<GraphicElement> list = new ArrayList<GraphicElement>();
        for (DataLocation location : getDataLocations(alt, 1))
        {
            list.add(new GraphicElement(location.getName(), alt));
        }
        return list;
    }

    /** The stand-in programs have no output to show unless they say otherwise. */
    @Override
    public boolean displayOutput(AbstractOutputElement element, List<ModelAlternative> alternatives)
    {
        return false;
    }

    /** Shows text in a window, or prints it when there is no screen. */
    protected void show(String title, String text)
    {
        if (GraphicsEnvironment.isHeadless())
        {
            System.out.println(title + ": " + text);
            return;
        }
        JTextArea area = new JTextArea(text, 20, 60);
        area.setEditable(false);
        JOptionPane.showMessageDialog(null, new JScrollPane(area), title, JOptionPane.PLAIN_MESSAGE);
    }

    @Override
    public String toString()
    {
        return _name;
    }
}
