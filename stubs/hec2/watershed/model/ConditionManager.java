/** Stand-in for the study's condition manager. */
package hec2.watershed.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.util.XMLUtilities;

import hec.model.DataObject;
import hec.watershed.model.Condition;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * The study's conditions in one XML file (root ConditionManager; children Condition with Name,
 * Description, Study="true|false").
 */
public class ConditionManager extends AbstractXMLManager
{
    private static final long serialVersionUID = 1L;

    private static final String ROOT = "ConditionManager";

    private final List<Condition> _conditions = new ArrayList<>();

    public ConditionManager()
    {
    }

    /** @return the conditions, in order (a new array) */
    public DataObject[] getObjects()
    {
        return _conditions.toArray(new DataObject[0]);
    }

    /** Adds a condition whose name is not taken yet; it is then saved through this manager. */
    public boolean addCondition(Condition condition)
    {
        if (condition == null || condition.getName() == null || getCondition(condition.getName()) != null)
        {
            return false;
        }
        condition.setManager(this);
        _conditions.add(condition);
        setModified(true);
        return true;
    }

    /** @return the condition of that name, or null */
    public Condition getCondition(String name)
    {
        for (Condition c : _conditions)
        {
            if (c.getName().equals(name))
            {
                return c;
            }
        }
        return null;
    }

    @Override
    protected boolean loadDocument(Document document)
    {
        _conditions.clear();
        if (document == null)
        {
            return true;
        }
        Element root = document.getRootElement();
        if (!loadRootElement(root, ROOT))
        {
            return false;
        }
        for (Object o : root.getChildren("Condition"))
        {
            Element e = (Element) o;
            Condition c = new Condition(e.getAttributeValue("Name"), e.getAttributeValue("Description"),
                Boolean.parseBoolean(e.getAttributeValue("Study")));
            if (c.getName() != null && getCondition(c.getName()) == null)
            {
                c.setManager(this);
                _conditions.add(c);
            }
        }
        return true;
    }

    @Override
    public boolean saveData(RmaFile file)
    {
        Element root = newRootElement(ROOT);
        for (Condition c : _conditions)
        {
            Element e = new Element("Condition");
            XMLUtilities.saveNamedType(e, c);
            e.setAttribute("Study", String.valueOf(c.isStudyCondition()));
            root.addContent(e);
        }
        boolean saved = writeXMLFile(new Document(root), file);
        if (saved)
        {
            for (Condition c : _conditions)
            {
                c.setModified(false);
            }
        }
        return saved;
    }

    /** A changed condition counts as a change of this manager. */
    @Override
    public boolean isModified()
    {
        if (super.isModified())
        {
            return true;
        }
        for (Condition c : _conditions)
        {
            if (c.isModified())
            {
                return true;
            }
        }
        return false;
    }
}
