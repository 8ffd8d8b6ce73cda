/** Stand-in for the plugin API's time window manager: the simulation window and each model's modification of it. */
package hec2.plugin.timewindow;

import hec.model.RunTimeWindow;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the simulation's (current) time window and, per model alternative, a TimeWindowInfo that
 * modifies it.
 */
public class TimeWindowManager implements Serializable
{
    private static final long serialVersionUID = 1L;

    private RunTimeWindow _simWindow;
    private final Map<ModelAlternative, TimeWindowInfo> _infos = new HashMap<ModelAlternative, TimeWindowInfo>();

    public void setSimWindow(RunTimeWindow window)
    {
        _simWindow = window;
    }

    /**
     * Sets the alternative's time window setting; null removes it.
     */
    public void setTimeWindowInfo(ModelAlternative alt, TimeWindowInfo info)
    {
        if (info == null)
        {
            _infos.remove(alt);
        }
        else
        {
            _infos.put(alt, info);
        }
    }

    /**
     * @param item the alternative's program order item (may be null; the setting is kept per alternative)
     * @return the alternative's setting, or null when it has none
     */
    public TimeWindowInfo getTimeWindowInfo(ProgramOrderItem item, ModelAlternative alt)
    {
        return alt == null ? null : _infos.get(alt);
    }

    /**
     * @param item the alternative's program order item (may be null)
     * @return the simulation window moved by the alternative's modifier, or the simulation window
     *         itself when the alternative has none (null only while no simulation window is set)
     */
    public RunTimeWindow getModifiedWindow(ProgramOrderItem item, ModelAlternative alt)
    {
        TimeWindowInfo info = getTimeWindowInfo(item, alt);
        if (info == null || info.getModifier() == null)
        {
            return _simWindow;
        }
        return info.getModifier().modify(_simWindow);
    }
}
