package hec2.wat.reports;

import com.rma.util.XMLUtilities;

import hec.lang.NamedType;

import org.jdom.Element;

/**
 * One report context of the project: a name and a description, kept by the ReportManager as a
 * WatReport element inside its WatReports element.
 */
public class WatReport extends NamedType
{
    private static final long serialVersionUID = 1L;

    static final String ELEMENT_NAME = "WatReport";

    public WatReport()
    {
    }

    /**
     * Reads the name and description from a WatReport element.
     * @return false when the element is not a WatReport element or names no report
     */
    public boolean loadData(Element element)
    {
        if (element == null || !ELEMENT_NAME.equals(element.getName()))
        {
            return false;
        }
        XMLUtilities.loadNamedType(element, this);
        setModified(false);
        return getName() != null && getName().length() > 0;
    }

    /**
     * Adds this report as a WatReport element to the parent.
     * @return the element added
     */
    public Element saveData(Element parent)
    {
        Element element = new Element(ELEMENT_NAME);
        XMLUtilities.saveNamedType(element, this);
        parent.addContent(element);
        return element;
    }
}
