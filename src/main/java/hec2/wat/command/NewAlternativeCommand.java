package hec2.wat.command;

import com.rma.io.RmaFile;

import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatProject;

/**
 * Creates a WAT alternative with its name, description and file and adds it to the project. The
 * alternative is made when the command is constructed; the caller saves it.
 */
public class NewAlternativeCommand
{
    private final WatAlternative _alternative;

    /**
     * @param source not used; callers pass null
     */
    public NewAlternativeCommand(WatProject project, String name, String description, RmaFile file,
        Object source)
    {
        WatAlternative alternative = new WatAlternative();
        alternative.setName(name);
        alternative.setDescription(description);
        alternative.setFile(file);
        project.addManager(alternative);
        _alternative = alternative;
    }

    /**
     * @return the new alternative
     */
    public WatAlternative getAlternative()
    {
        return _alternative;
    }
}
