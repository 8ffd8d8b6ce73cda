/** Stand-in for the plugin API's output element: an action naming a plugin, a command and what to show it for. */
package hec2.plugin.action;

import hec2.map.GraphicElement;
import hec2.plugin.model.ModelAlternative;

import javax.swing.AbstractAction;

/**
 * An action that asks a plugin to show output: a label (the action's name), the plugin's name, a
 * plugin command, and the alternative, simulation and map element the output is for.
 */
public abstract class AbstractOutputElement extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private final String _label;
    private final String _pluginName;
    private final String _command;
    private ModelAlternative _modelAlternative;
    private String _simulationName;
    private String _simulationDirectory;
    private String _alternativeName;
    private transient GraphicElement _graphicElement;

    public AbstractOutputElement(String label, String pluginName, String command)
    {
        super(label);
        _label = label;
        _pluginName = pluginName;
        _command = command;
    }

    public String getLabel()
    {
        return _label;
    }

    public String getPluginName()
    {
        return _pluginName;
    }

    public String getCommand()
    {
        return _command;
    }

    public ModelAlternative getModelAlternative()
    {
        return _modelAlternative;
    }

    public void setModelAlternative(ModelAlternative modelAlternative)
    {
        _modelAlternative = modelAlternative;
    }

    public String getSimulationName()
    {
        return _simulationName;
    }

    public void setSimulationName(String simulationName)
    {
        _simulationName = simulationName;
    }

    public String getSimulationDirectory()
    {
        return _simulationDirectory;
    }

    public void setSimulationDirectory(String simulationDirectory)
    {
        _simulationDirectory = simulationDirectory;
    }

    public String getAlternativeName()
    {
        return _alternativeName;
    }

    public void setAlternativeName(String alternativeName)
    {
        _alternativeName = alternativeName;
    }

    public GraphicElement getGraphicElement()
    {
        return _graphicElement;
    }

    public void setGraphicElement(GraphicElement graphicElement)
    {
        _graphicElement = graphicElement;
    }

    @Override
    public String toString()
    {
        return _label;
    }
}
