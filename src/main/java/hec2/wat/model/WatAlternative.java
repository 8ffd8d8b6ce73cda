/*
 * Loads and saves the alternative's named-type fields as an XML document whose root element is
 * WatAlternative, through XMLUtilities, keeping the modified flag in step with what is on disk.
 */
package hec2.wat.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.util.XMLUtilities;

import org.jdom.Document;
import org.jdom.Element;

/**
 * A WAT alternative: a named study alternative kept in its own XML file.
 */
public class WatAlternative extends AbstractManager
{
    private static final long serialVersionUID = 6104395571187452207L;

    @Override
    public boolean readData()
    {
        Document doc = getFile() == null ? null : XMLUtilities.loadDocument(getFile());
        // With no file or no loadable document, the fields keep their values and the flag is left
        // as it was.
        if (doc == null)
        {
            return false;
        }
        // Modified events are ignored while loading, so setting the fields from the file does not
        // count as an edit.
        setIgnoreModifiedEvents(true);
        XMLUtilities.loadNamedType(doc.getRootElement(), this);
        setIgnoreModifiedEvents(false);
        setModified(false);
        return true;
    }

    @Override
    public boolean saveData(RmaFile file)
    {
        if (file == null)
        {
            return false;
        }
        Element root = new Element("WatAlternative");
        XMLUtilities.saveNamedType(root, this);
        boolean saved = XMLUtilities.saveDocument(new Document(root), file);
        // The modified flag is cleared only when the document was written.
        if (saved)
        {
            setModified(false);
        }
        return saved;
    }
}
