package hec2.wat.plugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Keeps the plugins of the program. Every plugin on the class path that is registered as a
 * java.util.ServiceLoader provider of SimpleWatPlugin is loaded once; a project may then
 * restrict the active plugins to the ones it names.
 */
public class WatPluginManager
{
    private static List<SimpleWatPlugin> _allPlugins;

    private static List<SimpleWatPlugin> _activePlugins;

    private WatPluginManager()
    {
    }

    /**
     * Loads the plugins, the first time only.
     * @return every plugin found
     */
    public static synchronized List<SimpleWatPlugin> getAllPlugins()
    {
        if (_allPlugins == null)
        {
            _allPlugins = new ArrayList<SimpleWatPlugin>();
            for (SimpleWatPlugin plugin : ServiceLoader.load(SimpleWatPlugin.class))
            {
                _allPlugins.add(plugin);
            }
            _activePlugins = new ArrayList<SimpleWatPlugin>(_allPlugins);
        }
        return new ArrayList<SimpleWatPlugin>(_allPlugins);
    }

    /**
     * @return the active plugins
     */
    public static synchronized List<SimpleWatPlugin> getPlugins()
    {
        getAllPlugins();
        return new ArrayList<SimpleWatPlugin>(_activePlugins);
    }

    /**
     * Makes every plugin active again.
     */
    public static synchronized void reRegisterAll()
    {
        _activePlugins = new ArrayList<SimpleWatPlugin>(getAllPlugins());
    }

    /**
     * Makes only the named plugins active.
     * @param names the plugin names, matched without regard to case
     */
    public static synchronized void useOnlySpecifiedPlugins(List<String> names)
    {
        List<SimpleWatPlugin> active = new ArrayList<SimpleWatPlugin>();
        for (SimpleWatPlugin plugin : getAllPlugins())
        {
            for (String name : names)
            {
                if (plugin.getName().equalsIgnoreCase(name))
                {
                    active.add(plugin);
                    break;
                }
            }
        }
        _activePlugins = active;
    }

    /**
     * @param name the plugin's name, which is also the program name of its alternatives
     * @return the active plugin of that name, or null
     */
    public static SimpleWatPlugin getPlugin(String name)
    {
        if (name == null)
        {
            return null;
        }
        for (SimpleWatPlugin plugin : getPlugins())
        {
            if (name.equalsIgnoreCase(plugin.getName()))
            {
                return plugin;
            }
        }
        return null;
    }

    /**
     * @return the active plugins of the named programs
     */
    public static List<SimpleWatPlugin> getPluginsByProgramName(Collection<String> programNames)
    {
        List<SimpleWatPlugin> list = new ArrayList<SimpleWatPlugin>();
        for (String name : programNames)
        {
            SimpleWatPlugin plugin = getPlugin(name);
            if (plugin != null && !list.contains(plugin))
            {
                list.add(plugin);
            }
        }
        return list;
    }

    /**
     * @return the plugins of the list that are of the type
     */
    public static List<SimpleWatPlugin> getPluginsOfType(List<SimpleWatPlugin> plugins, Class<?> type)
    {
        List<SimpleWatPlugin> list = new ArrayList<SimpleWatPlugin>();
        for (SimpleWatPlugin plugin : plugins)
        {
            if (type.isInstance(plugin))
            {
                list.add(plugin);
            }
        }
        return list;
    }
}
