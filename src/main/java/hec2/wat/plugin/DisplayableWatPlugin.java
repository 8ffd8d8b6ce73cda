package hec2.wat.plugin;

import hec2.map.GraphicElement;
import hec2.plugin.DisplayablePlugin;
import hec2.plugin.model.ModelAlternative;

import java.util.List;

/**
 * A plugin with a program of its own that the user can open, and that shows output and map
 * elements.
 */
public interface DisplayableWatPlugin extends SimpleWatPlugin, DisplayablePlugin
{
    void addMap(String mapPath);

    void removeMap(String mapPath);

    /**
     * Opens the plugin's program on the alternative, or on no alternative when it is null.
     */
    void displayApplication(ModelAlternative alt);

    List<GraphicElement> getGraphicElements(ModelAlternative alt);
}
