package hec2.wat.command;

import hec2.wat.model.WatAlternative;

/**
 * Deletes an alternative: it is taken out of its project and its file is deleted.
 */
public class DeleteAlternativeCmd extends DeleteManagerCmd
{
    public DeleteAlternativeCmd(WatAlternative alternative)
    {
        super(alternative);
    }
}
