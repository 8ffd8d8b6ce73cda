package hec2.wat.command;

import hec2.wat.model.SchematicManager;

/**
 * Deletes a schematic: it is taken out of its project and its file is deleted.
 */
public class DeleteSchematicCmd extends DeleteManagerCmd
{
    public DeleteSchematicCmd(SchematicManager schematic)
    {
        super(schematic);
    }
}
