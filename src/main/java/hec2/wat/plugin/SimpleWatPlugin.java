package hec2.wat.plugin;

import hec2.model.ProgramOrderItem;

/**
 * A plugin that takes part in a WAT project. Its name is the program name of the model
 * alternatives it handles and the name of its program order item, so the three lookups
 * (program, program order item and plugin name) coincide.
 */
public interface SimpleWatPlugin
{
    /**
     * @return the plugin's name, equal to the program name of its model alternatives
     */
    String getName();

    /**
     * @return the name of the folder the plugin's output is written to
     */
    String getDirectory();

    /**
     * @return the program order item that places the plugin in a program order
     */
    ProgramOrderItem getProgramOrderItem();

    /**
     * Saves the plugin's part of the project.
     * @return true if it was saved
     */
    boolean saveProject();
}
