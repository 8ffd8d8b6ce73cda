/** Stand-in for the program order manager. */
package hec2.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.util.XMLUtilities;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * The project's program orders in one XML file:
 * <pre>
 * &lt;ProgramOrderManager Name=".." Description=".."&gt;
 *   &lt;ProgramOrder Name="Default" Description=".."&gt;
 *     &lt;ProgramOrderItem Name="&lt;plugin name&gt;"/&gt; ...
 *   &lt;/ProgramOrder&gt;
 * &lt;/ProgramOrderManager&gt;
 * </pre>
 */
public class ProgramOrderManager extends AbstractXMLManager
{
    private static final long serialVersionUID = 1L;

    private static final String ROOT = "ProgramOrderManager";

    private final List<ProgramOrder> _orders = new ArrayList<>();
    private transient List<ProgramOrderListener> _listeners;

    public ProgramOrderManager()
    {
    }

    @Override
    protected boolean loadDocument(Document document)
    {
        _orders.clear();
        if (document == null)
        {
            return true;
        }
        Element root = document.getRootElement();
        if (!loadRootElement(root, ROOT))
        {
            return false;
        }
        for (Object o : root.getChildren("ProgramOrder"))
        {
            Element orderElement = (Element) o;
            String name = orderElement.getAttributeValue("Name");
            if (name == null || getProgramOrder(name) != null)
            {
                continue;
            }
            ProgramOrder order = new ProgramOrder(name);
            order.setDescription(orderElement.getAttributeValue("Description"));
            for (Object i : orderElement.getChildren("ProgramOrderItem"))
            {
                order.addProgramOrderItemName(((Element) i).getAttributeValue("Name"));
            }
            order.setModified(false);
            _orders.add(order);
        }
        return true;
    }

    @Override
    public boolean saveData(RmaFile file)
    {
        Element root = newRootElement(ROOT);
        for (ProgramOrder order : _orders)
        {
            Element orderElement = new Element("ProgramOrder");
            XMLUtilities.saveNamedType(orderElement, order);
            for (String itemName : order.getProgramOrderItemNames())
            {
                orderElement.addContent(new Element("ProgramOrderItem").setAttribute("Name", itemName));
            }
            root.addContent(orderElement);
        }
        boolean saved = writeXMLFile(new Document(root), file);
        if (saved)
        {
            for (ProgramOrder order : _orders)
            {
                order.setModified(false);
            }
        }
        return saved;
    }

    /** @return the program order of that name, or null */
    public ProgramOrder getProgramOrder(String name)
    {
        for (ProgramOrder order : _orders)
        {
            if (order.getName() != null && order.getName().equals(name))
            {
                return order;
            }
        }
        return null;
    }

    /** Adds the order and tells the listeners; false when null or its name is taken. */
    public boolean addProgramOrder(ProgramOrder order)
    {
        if (order == null || order.getName() == null || getProgramOrder(order.getName()) != null)
        {
            return false;
        }
        _orders.add(order);
        setModified(true);
        for (ProgramOrderListener l : listeners())
        {
            l.programOrderCreated(order);
        }
        return true;
    }

    /**
     * Deletes the order unless a listener vetoes it through programOrderDeleting (for example a
     * simulation still uses it); false when refused or not held here.
     */
    public boolean deleteProgramOrder(ProgramOrder order)
    {
        if (order == null || !_orders.contains(order))
        {
            return false;
        }
        for (ProgramOrderListener l : listeners())
        {
            if (!l.programOrderDeleting(order))
            {
                addMessage("Program order " + order.getName() + " is in use and was not deleted");
                return false;
            }
        }
        _orders.remove(order);
        setModified(true);
        for (ProgramOrderListener l : listeners())
        {
            l.programOrderDeleted(order);
        }
        return true;
    }

    public void addProgramOrderListener(ProgramOrderListener listener)
    {
        if (_listeners == null)
        {
            _listeners = new ArrayList<>();
        }
        if (listener != null && !_listeners.contains(listener))
        {
            _listeners.add(listener);
        }
    }

    private List<ProgramOrderListener> listeners()
    {
        return _listeners == null ? new ArrayList<>() : new ArrayList<>(_listeners);
    }

    /** A program order's change (e.g. an added item) counts as a change of this manager. */
    @Override
    public boolean isModified()
    {
        if (super.isModified())
        {
            return true;
        }
        for (ProgramOrder order : _orders)
        {
            if (order.isModified())
            {
                return true;
            }
        }
        return false;
    }
}
