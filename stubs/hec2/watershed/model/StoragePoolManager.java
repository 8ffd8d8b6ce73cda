/** Stand-in for the study's manager of storage pools. */
package hec2.watershed.model;

/**
 * One of the measure managers a study project creates; it keeps only what AbstractStudyIfcManager
 * persists.
 */
public class StoragePoolManager extends AbstractStudyIfcManager
{
    private static final long serialVersionUID = 1L;

    public StoragePoolManager()
    {
    }
}
