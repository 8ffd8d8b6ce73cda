/** Stand-in for the framework's XML manager base. */
package com.rma.model;

import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * readData() parses the manager's file with JDOM and hands the document (null when the file is
 * missing) to loadDocument; writeXMLFile writes one.
 */
public abstract class AbstractXMLManager extends AbstractManager
{
    private static final long serialVersionUID = 1L;

    /** @param document the file's document, or null when the manager has no file yet */
    protected abstract boolean loadDocument(Document document);

    /** Parses getFile() (external entities off) and loads it; the manager is unmodified afterwards. */
    @Override
    public boolean readData()
    {
        RmaFile file = getFile();
        Document document = null;
        if (file != null && file.isFile())
        {
            try
            {
                SAXBuilder builder = new SAXBuilder();
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                document = builder.build(file);
            }
            catch (JDOMException | IOException e)
            {
                addMessage("Failed to read " + file.getPath() + ": " + e.getMessage());
                return false;
            }
        }
        boolean loaded = loadDocument(document);
        setModified(false);
        return loaded;
    }

    /** Pretty-prints the document into file, creating its folders; clears modified on success. */
    public boolean writeXMLFile(Document document, RmaFile file)
    {
        if (document == null || file == null)
        {
            managerSavedMessage(false);
            return false;
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null)
        {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file))
        {
            new XMLOutputter(Format.getPrettyFormat()).output(document, out);
        }
        catch (IOException e)
        {
            addMessage("Failed to write " + file.getPath() + ": " + e.getMessage());
            managerSavedMessage(false);
            return false;
        }
        setModified(false);
        managerSavedMessage(true);
        return true;
    }

    /** @return a root element named tag with this manager's Name and Description attributes */
    protected Element newRootElement(String tag)
    {
        Element root = new Element(tag);
        XMLUtilities.saveNamedType(root, this);
        return root;
    }

    /** Takes Name and Description from root; false, with a message, when root is not named tag. */
    protected boolean loadRootElement(Element root, String tag)
    {
        if (root == null || !tag.equalsIgnoreCase(root.getName()))
        {
            addMessage(tag + " asked to read wrong file " + (getFile() == null ? "" : getFile().getPath()));
            return false;
        }
        String name = root.getAttributeValue("Name");
        if (name != null)
        {
            setName(name);
        }
        setDescription(root.getAttributeValue("Description"));
        return true;
    }
}
