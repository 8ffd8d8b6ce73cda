/*
 * Reads and writes an analysis period as a line-based text file of key=value lines, compared
 * case-insensitively, with each event's block read and written by the event itself from the same
 * reader or writer. Reading rebuilds the event list and sets the name, description and time window
 * while modified events are ignored, then clears the modified flag. Saving writes the header lines
 * first and the events after them, so a later read meets the keys before any event block.
 */
package hec2.wat.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.model.RunTimeWindow;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

/**
 * An analysis period: the time window that simulations compute over, and the named events in it.
 * Its file holds Name=, Description= and RunTimeWindow= lines, then each event between an
 * EventStart and an EventEnd line.
 */
public class WatAnalysisPeriod extends AbstractManager
{
    private static final long serialVersionUID = -3546170394017542417L;

    /**
     * Matched against the whole trimmed line, case-insensitively, and checked before the key=value
     * tests.
     */
    private static final String EVENT_START = "EventStart";

    private RunTimeWindow _runTimeWindow;

    /**
     * Kept in file order; names are not checked for duplicates.
     */
    private List<WatAnalysisPeriodEvent> _events = new ArrayList<WatAnalysisPeriodEvent>();

    public RunTimeWindow getRunTimeWindow()
    {
        return _runTimeWindow;
    }

    public void setRunTimeWindow(RunTimeWindow window)
    {
        _runTimeWindow = window;
        setModified(true);
    }

    /**
     * @return the event of that name, or null
     */
    public WatAnalysisPeriodEvent getEvent(String name)
    {
        for (WatAnalysisPeriodEvent event : _events)
        {
            // The first event with that name wins; a null name never matches, so getEvent(null)
            // returns null.
            if (event.getName() != null && event.getName().equals(name))
            {
                return event;
            }
        }
        return null;
    }

    public void addEvent(WatAnalysisPeriodEvent event)
    {
        _events.add(event);
        setModified(true);
    }

    @Override
    public boolean readData()
    {
        RmaFile file = getFile();
        BufferedReader reader = file == null ? null : file.getBufferedReader();
        if (reader == null)
        {
            return false;
        }
        // Cleared first so that reading again does not append the same events twice.
        _events.clear();
        setIgnoreModifiedEvents(true);
        try
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                String type = RMAIO.getType(line, "=");
                String param = RMAIO.getParam(line, "=");
                if (EVENT_START.equalsIgnoreCase(line.trim()))
                {
                    WatAnalysisPeriodEvent event = new WatAnalysisPeriodEvent(this);
                    // The event reads its own lines from the same reader, so the loop resumes
                    // after the last line it consumed.
                    event.readData(reader);
                    _events.add(event);
                }
                else if ("Name".equalsIgnoreCase(type))
                {
                    setName(param);
                }
                else if ("Description".equalsIgnoreCase(type))
                {
                    setDescription(param);
                }
                else if ("RunTimeWindow".equalsIgnoreCase(type))
                {
                    // A later RunTimeWindow line replaces the window set by an earlier one.
                    _runTimeWindow = new RunTimeWindow();
                    _runTimeWindow.set(param);
                }
            }
            // Lines matching no key are skipped.
            return true;
        }
        catch (IOException e)
        {
            System.out.println("WatAnalysisPeriod.readData: " + e);
            return false;
        }
        finally
        {
            // Runs on success and on IOException alike: modified events are restored, the flag is
            // cleared and the reader closed, with a failure to close ignored.
            setIgnoreModifiedEvents(false);
            setModified(false);
            try
            {
                reader.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    @Override
    public boolean saveData(RmaFile file)
    {
        BufferedWriter writer = file == null ? null : file.getBufferedWriter();
        if (writer == null)
        {
            return false;
        }
        try
        {
            // Header keys match the ones readData looks for; description and time window lines are
            // written only when set.
            RMAIO.fout(writer, "Name=" + getName());
            if (getDescription() != null)
            {
                RMAIO.fout(writer, "Description=" + getDescription());
            }
            if (_runTimeWindow != null)
            {
                RMAIO.fout(writer, "RunTimeWindow=" + _runTimeWindow.toString());
            }
            for (WatAnalysisPeriodEvent event : _events)
            {
                event.saveData(writer);
            }
            writer.close();
            // Reached only after every line and event block was written and the writer closed.
            setModified(false);
            return true;
        }
        catch (IOException e)
        {
            System.out.println("WatAnalysisPeriod.saveData: " + e);
            // On a write error the modified flag is left as it was.
            return false;
        }
    }
}
