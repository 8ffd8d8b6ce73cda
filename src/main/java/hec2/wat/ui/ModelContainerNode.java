package hec2.wat.ui;

import com.rma.ui.ProjectTreeNode;

import hec2.wat.model.WatProject;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The project tree's container of the models: one child per plugin that the project uses, each
 * holding its plugin and labelled with the plugin's name.
 */
public class ModelContainerNode extends ProjectTreeNode
{
    /**
     * @param project the project shown; it has made its plugins the active ones when it was read,
     * before the window asks for its containers
     */
    public ModelContainerNode(WatProject project)
    {
        super("Models");
        for (SimpleWatPlugin plugin : WatPluginManager.getPlugins())
        {
            add(new PluginNode(plugin));
        }
    }

    /**
     * A leaf holding a plugin, labelled with its name.
     */
    private static class PluginNode extends DefaultMutableTreeNode
    {
        PluginNode(SimpleWatPlugin plugin)
        {
            super(plugin, false);
        }

        @Override
        public String toString()
        {
            return ((SimpleWatPlugin) getUserObject()).getName();
        }
    }
}
