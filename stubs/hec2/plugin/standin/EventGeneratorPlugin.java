/** Stand-in for an event generator program: its events are the time windows its alternative lists. */
package hec2.plugin.standin;

import hec.model.RunTimeWindow;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An alternative's file lists its events, one {@code Event=<start> to <end>} line each. A compute
 * hands the events to the compute options as the lifecycle's event list.
 */
public class EventGeneratorPlugin extends StandInProgramPlugin
{
    public EventGeneratorPlugin()
    {
        super("EventGenerator", "EVG", "Stand-in event generator");
    }

    @Override
    protected String getFileExtension()
    {
        return ".events";
    }

    @Override
    public boolean compute(ModelAlternative alt)
    {
        if (!(alt.getComputeOptions() instanceof ComputeOptions))
        {
            return false;
        }
        List<RunTimeWindow> events = new ArrayList<RunTimeWindow>();
        try
        {
            String lines = readAlternative(alt).get("Event");
            if (lines != null)
            {
                for (String line : lines.split("\n"))
                {
                    RunTimeWindow window = new RunTimeWindow();
                    if (window.set(line))
                    {
                        events.add(window);
                    }
                }
            }
        }
        catch (IOException e)
        {
            System.out.println(getName() + ": cannot read " + getAlternativeFile(alt) + ": " + e);
            return false;
        }
        ((ComputeOptions) alt.getComputeOptions()).setEventList(events);
        return true;
    }
}
