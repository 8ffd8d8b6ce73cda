/** Stand-in for the program-order item. */
package hec2.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.Icon;

/**
 * One program (named like its plugin) that a program order runs, with short name, description and
 * icon. Each constructed item is registered by name.
 */
public class ProgramOrderItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final Map<String, ProgramOrderItem> s_items = new HashMap<>();

    private final String _name;
    private final String _shortName;
    private final String _description;
    private transient Icon _icon;

    /** Creates the item and registers it under its name (replacing an earlier item of that name). */
    public ProgramOrderItem(String name, String shortName, String description, Icon icon)
    {
        this(name, shortName, description, icon, true);
    }

    private ProgramOrderItem(String name, String shortName, String description, Icon icon, boolean register)
    {
        _name = name;
        _shortName = shortName;
        _description = description;
        _icon = icon;
        if (register && name != null)
        {
            synchronized (s_items)
            {
                s_items.put(name, this);
            }
        }
    }

    /** @return the registered item for the program (plugin) name, matched exactly then ignoring case */
    public static ProgramOrderItem getProgramOrderItem(String program)
    {
        if (program == null)
        {
            return null;
        }
        synchronized (s_items)
        {
            ProgramOrderItem item = s_items.get(program);
            if (item != null)
            {
                return item;
            }
            for (ProgramOrderItem candidate : s_items.values())
            {
                if (program.equalsIgnoreCase(candidate._name))
                {
                    return candidate;
                }
            }
        }
        return null;
    }

    /** An unregistered item standing for a program no plugin has registered (yet). */
    static ProgramOrderItem unregistered(String name)
    {
        return new ProgramOrderItem(name, name, "", null, false);
    }

    public String getName()
    {
        return _name;
    }

    public String getShortName()
    {
        return _shortName;
    }

    public String getDescription()
    {
        return _description;
    }

    public Icon getIcon()
    {
        return _icon;
    }

    /** Items are equal when their names are. */
    @Override
    public boolean equals(Object o)
    {
        return o instanceof ProgramOrderItem && Objects.equals(_name, ((ProgramOrderItem) o)._name);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(_name);
    }

    @Override
    public String toString()
    {
        return _name;
    }
}
