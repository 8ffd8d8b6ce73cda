/** Stand-in for the plugin API's interface of plugins that display output. */
package hec2.plugin;

import hec2.plugin.action.AbstractOutputElement;
import hec2.plugin.model.ModelAlternative;

import java.util.List;

/**
 * A plugin that shows the output an output element asks for.
 */
public interface DisplayablePlugin
{
    /**
     * Shows the element's output for its alternative, compared with the given alternatives.
     * @return false when nothing could be shown
     * @throws hec2.plugin.lang.OutputException with a message for the user when the output fails
     */
    boolean displayOutput(AbstractOutputElement element, List<ModelAlternative> alternatives);
}
