/** Stand-in for the plugin API's time window info: where a model's window comes from and how it is modified. */
package hec2.plugin.timewindow;

import hec2.plugin.model.ModelAlternative;
import hec2.plugin.timewindow.modifier.TimeWindowModifier;

import java.io.Serializable;

/**
 * A model alternative's time window setting: the alternative its window comes from (null for the
 * simulation window) and the modifier applied to the window (null for none).
 */
public class TimeWindowInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final ModelAlternative _sourceAlt;
    private final TimeWindowModifier _modifier;

    public TimeWindowInfo(ModelAlternative sourceAlt, TimeWindowModifier modifier)
    {
        _sourceAlt = sourceAlt;
        _modifier = modifier;
    }

    public ModelAlternative getSourceAlt()
    {
        return _sourceAlt;
    }

    public TimeWindowModifier getModifier()
    {
        return _modifier;
    }
}
