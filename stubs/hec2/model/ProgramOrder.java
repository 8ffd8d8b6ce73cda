/** Stand-in for a program order. */
package hec2.model;

import hec.lang.NamedType;

import java.util.ArrayList;
import java.util.List;

/**
 * A named, ordered list of programs a simulation runs. Items are kept by name and resolved through
 * the ProgramOrderItem registry when asked for.
 */
public class ProgramOrder extends NamedType
{
    private static final long serialVersionUID = 1L;

    private final List<String> _itemNames = new ArrayList<>();

    public ProgramOrder(String name)
    {
        setIgnoreModifiedEvents(true);
        setName(name);
        setIgnoreModifiedEvents(false);
    }

    void addProgramOrderItemName(String name)
    {
        if (name != null && !_itemNames.contains(name))
        {
            _itemNames.add(name);
            setModified(true);
        }
    }

    List<String> getProgramOrderItemNames()
    {
        return new ArrayList<>(_itemNames);
    }

    /**
     * @return the items in order; a program no plugin registered appears as a bare item with its
     *         name as short name
     */
    public List<ProgramOrderItem> getProgramOrderItemList()
    {
        List<ProgramOrderItem> items = new ArrayList<>();
        for (String name : _itemNames)
        {
            ProgramOrderItem item = ProgramOrderItem.getProgramOrderItem(name);
            items.add(item != null ? item : ProgramOrderItem.unregistered(name));
        }
        return items;
    }

    /** @return the item of this order with that name, or null */
    public ProgramOrderItem getProgramOrderItem(String name)
    {
        for (ProgramOrderItem item : getProgramOrderItemList())
        {
            if (item.getName() != null && item.getName().equals(name))
            {
                return item;
            }
        }
        return null;
    }

    @Override
    public String toString()
    {
        return getName();
    }
}
