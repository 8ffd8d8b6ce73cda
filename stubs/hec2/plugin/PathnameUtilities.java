/** Stand-in for the plugin API's pathname helpers: program short names and linked alternatives. */
package hec2.plugin;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;

import java.util.List;

/**
 * Static helpers for DSS pathname parts.
 */
public final class PathnameUtilities
{
    private PathnameUtilities()
    {
    }

    /**
     * @return the short name of the program's program order item, or the program itself when it
     *         has none
     */
    public static String getWatShortProgramName(String program)
    {
        if (program == null)
        {
            return null;
        }
        ProgramOrderItem item = ProgramOrderItem.getProgramOrderItem(program);
        if (item != null && item.getShortName() != null && item.getShortName().length() > 0)
        {
            return item.getShortName();
        }
        return program;
    }

    /**
     * @param program the program name a data location links to
     * @return the first alternative of that program (ignoring case) in the list, or null
     */
    public static ModelAlternative getModelAltToLinkTo(String program, List<? extends ModelAlternative> alternatives)
    {
        if (program == null || alternatives == null)
        {
            return null;
        }
        for (ModelAlternative alt : alternatives)
        {
            if (alt != null && program.equalsIgnoreCase(alt.getProgram()))
            {
                return alt;
            }
        }
        return null;
    }
}
