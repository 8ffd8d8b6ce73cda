package hec2.wat.model;

import java.util.Vector;

/**
 * Lists the model alternatives that a program keeps in its folder of a project.
 */
public interface ModelAlternativeDirectoryScanner
{
    /**
     * @return the AlternativeReferences of the alternatives found, never null
     */
    Vector getModelAlternatives();
}
