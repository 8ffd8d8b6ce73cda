/** Stand-in for the framework's JDOM helpers: typed attribute and content reads with defaults, documents to and from files. */
package com.rma.util;

import com.rma.io.RmaFile;

import hec.lang.NamedType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import org.xml.sax.InputSource;

import rma.util.RMAIO;

/**
 * Static JDOM helpers. Every getter returns its default when the element is null or the value is
 * missing or does not parse.
 */
public final class XMLUtilities
{
    private static final String NAME = "Name";
    private static final String DESCRIPTION = "Description";

    private XMLUtilities()
    {
    }

    private static String attribute(Element element, String name)
    {
        if (element == null || name == null)
        {
            return null;
        }
        String s = element.getAttributeValue(name);
        return s == null ? null : s.trim();
    }

    private static String content(Element element)
    {
        if (element == null)
        {
            return null;
        }
        String s = element.getTextTrim();
        return s.length() == 0 ? null : s;
    }

    private static Boolean toBoolean(String s)
    {
        if ("true".equalsIgnoreCase(s))
        {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(s))
        {
            return Boolean.FALSE;
        }
        return null;
    }

    public static boolean getAttributeValueAsBoolean(Element element, String name, boolean defaultValue)
    {
        Boolean b = toBoolean(attribute(element, name));
        return b == null ? defaultValue : b.booleanValue();
    }

    public static Boolean getAttributeValueAsBoolean(Element element, String name, Boolean defaultValue)
    {
        Boolean b = toBoolean(attribute(element, name));
        return b == null ? defaultValue : b;
    }

    public static int getAttributeValueAsInt(Element element, String name, int defaultValue)
    {
        return RMAIO.parseInt(attribute(element, name), defaultValue);
    }

    public static long getAttributeValueAsLong(Element element, String name, long defaultValue)
    {
        String s = attribute(element, name);
        try
        {
            return s == null ? defaultValue : Long.parseLong(s);
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    public static double getAttributeValueAsDouble(Element element, String name, double defaultValue)
    {
        return RMAIO.parseDouble(attribute(element, name), defaultValue);
    }

    public static boolean getContentAsBoolean(Element element, boolean defaultValue)
    {
        Boolean b = toBoolean(content(element));
        return b == null ? defaultValue : b.booleanValue();
    }

    public static int getContentAsInt(Element element, int defaultValue)
    {
        return RMAIO.parseInt(content(element), defaultValue);
    }

    /**
     * @return the trimmed text, or the default when the element is null or has no text
     */
    public static String getContentAsString(Element element, String defaultValue)
    {
        String s = content(element);
        return s == null ? defaultValue : s;
    }

    public static int getChildElementAsInt(Element parent, String childName, int defaultValue)
    {
        return getContentAsInt(parent == null ? null : parent.getChild(childName), defaultValue);
    }

    public static String getChildElementAsString(Element parent, String childName, String defaultValue)
    {
        return getContentAsString(parent == null ? null : parent.getChild(childName), defaultValue);
    }

    /**
     * @return the parent's first child of that name, or a new child added to the parent
     */
    public static Element getOrCreateChild(Element parent, String childName)
    {
        Element child = parent.getChild(childName);
        if (child == null)
        {
            child = new Element(childName);
            parent.addContent(child);
        }
        return child;
    }

    /**
     * Adds {@code <childName>value</childName>} to the parent.
     */
    public static Element addChildContent(Element parent, String childName, int value)
    {
        Element child = new Element(childName);
        child.setText(String.valueOf(value));
        parent.addContent(child);
        return child;
    }

    /**
     * Sets the text of the parent's child of that name, adding the child when missing.
     */
    public static Element saveChildElement(Element parent, String childName, String text)
    {
        Element child = getOrCreateChild(parent, childName);
        child.setText(text);
        return child;
    }

    /**
     * Sets the object's description from the element's Description attribute, when present.
     */
    public static void setDescription(Element element, NamedType namedType)
    {
        String s = element.getAttributeValue(DESCRIPTION);
        if (s != null)
        {
            namedType.setDescription(s);
        }
    }

    /**
     * Writes the object's description as the Description attribute (nothing for no description).
     */
    public static void saveDescription(Element element, NamedType namedType)
    {
        String s = namedType.getDescription();
        if (s != null)
        {
            element.setAttribute(DESCRIPTION, s);
        }
        else
        {
            element.removeAttribute(DESCRIPTION);
        }
    }

    /**
     * Reads the Name and Description attributes into the object; missing ones leave it unchanged.
     */
    public static void loadNamedType(Element element, NamedType namedType)
    {
        String s = element.getAttributeValue(NAME);
        if (s != null)
        {
            namedType.setName(s);
        }
        setDescription(element, namedType);
    }

    /**
     * Writes the object's name and description as the Name and Description attributes.
     */
    public static void saveNamedType(Element element, NamedType namedType)
    {
        if (namedType.getName() != null)
        {
            element.setAttribute(NAME, namedType.getName());
        }
        saveDescription(element, namedType);
    }

    /**
     * Parses the file without resolving external entities or DTDs.
     * @return the document, or null when the file is missing or does not parse
     */
    public static Document loadDocument(RmaFile file)
    {
        if (file == null || !file.isFile())
        {
            return null;
        }
        BufferedReader reader = file.getBufferedReader();
        if (reader == null)
        {
            return null;
        }
        try
        {
            SAXBuilder builder = new SAXBuilder();
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // JDOM sets external-general-entities itself from its expand flag, so external
            // entities are answered with empty text here instead
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            return builder.build(reader);
        }
        catch (JDOMException | IOException e)
        {
            System.out.println("loadDocument: cannot read " + file.getPath() + ": " + e);
            return null;
        }
        finally
        {
            try
            {
                reader.close();
            }
            catch (IOException e)
            {
                // nothing left to do
            }
        }
    }

    /**
     * Writes the document pretty-printed, creating the file's folder when missing.
     * @return true on success
     */
    public static boolean saveDocument(Document document, RmaFile file)
    {
        if (document == null || file == null)
        {
            return false;
        }
        BufferedWriter writer = file.getBufferedWriter();
        if (writer == null)
        {
            return false;
        }
        try
        {
            new XMLOutputter(Format.getPrettyFormat()).output(document, writer);
            writer.close();
            return true;
        }
        catch (IOException e)
        {
            System.out.println("saveDocument: cannot write " + file.getPath() + ": " + e);
            try
            {
                writer.close();
            }
            catch (IOException e2)
            {
                // already failed
            }
            return false;
        }
    }
}
