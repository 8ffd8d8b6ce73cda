package hec2.wat.model;

import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

import java.io.Serializable;

import org.jdom.Element;

/**
 * Result of one event for one program: event number, program name, run time window and success
 * flag.
 */
public class ModelEventStatus implements Serializable
{

    private int _event;
    private String _program;
    private RunTimeWindow _rtw;
    private boolean _success;

    /**
     * Instantiates an instance
     *
     * @param event     the event number
     * @param program   the program name
     * @param rtw       the run timewindow
     * @param success   was it successful
     */
    public ModelEventStatus(int event, String program, RunTimeWindow rtw, boolean success)
    {
        this();
        _event = event;
        _program = program;
        // Wraps the given window in a new RunTimeWindow instead of keeping the caller's instance.
        _rtw = new RunTimeWindow(rtw);
        _success = success;
    }

    /**
     * Instantiates an instance
     */
    public ModelEventStatus()
    {

    }

    /**
     * Returns the event number
     * 
     * @return the event number
     */
    public int getEvent()
    {
        return _event;
    }

    /**
     * Fetches the program name
     *
     * @return the program name
     */
    public String getProgram()
    {
        return _program;
    }

    /**
     * Fetches the run timewindow
     *
     * @return the rtw
     */
    public RunTimeWindow getRtw()
    {
        return _rtw;
    }

    /**
     * Returns true if the event was successful, false otherwise
     *
     * @return true if successful
     */
    public boolean isSuccess()
    {
        return _success;
    }

    /**
     * Saves data to xml document
     *
     * @param parent the parent element to add data
     * @return true if successful, false otherwise
     */
    public boolean saveData(Element parent)
    {


        Element element = new Element("ModelEventStatus");
        parent.addContent(element);

        Element eventElement = new Element("Event");
        eventElement.setText(String.valueOf(_event));
        element.addContent(eventElement);

        Element programElement = new Element("Program");
        programElement.setText(_program);
        element.addContent(programElement);

        Element successElement = new Element("Success");
        successElement.setText(String.valueOf(_success));
        element.addContent(successElement);

        Element timeElement = new Element("TimeWindow");
        element.addContent(timeElement);

        // Requires a time window, so an instance must be built with one or loaded from an element
        // with Start and End.
        Element startElement = new Element("Start");
        startElement.setText(_rtw.getStartDateString());
        timeElement.addContent(startElement);
        Element endElement = new Element("End");
        endElement.setText(_rtw.getEndDateString());
        timeElement.addContent(endElement);

        return true;
    }

    /**
     * Loads data from the given element
     *
     * @param element the element with data
     * @return true if successful load, false otherwise
     */
    public boolean loadData(Element element)
    {
        // Other element names return false, so ModelComputeStatus.loadData skips them.
        if (!"ModelEventStatus".equals(element.getName())) return false;

        // Event falls back to -1 and Success to false. Program is null when its element is absent.
        _event = XMLUtilities.getContentAsInt(element.getChild("Event"), -1);
        _program = element.getChildText("Program");
        _success = XMLUtilities.getContentAsBoolean(element.getChild("Success"), false);

        Element timeWindowElement = element.getChild("TimeWindow");
        if (timeWindowElement != null)
        {
            String sStart = timeWindowElement.getChildText("Start");
            String sEnd =  timeWindowElement.getChildText("End");
            // The window is replaced only when both Start and End are present; otherwise it keeps
            // its previous value, which is null for a new instance. The strings are those written
            // by saveData.
            if (sStart != null && sEnd != null)
            {
                // Put into _rtw
                HecTime start = new HecTime();
                start.set(sStart);
                HecTime end = new HecTime();
                end.set(sEnd);
                _rtw = new RunTimeWindow(start, end, null);
            }
        }

        return true;
    }
}
