/** Stand-in for the study's manager of computation points. */
package hec2.watershed.model;

/**
 * One of the measure managers a study project creates; it keeps only what AbstractStudyIfcManager
 * persists.
 */
public class ComputationPointManager extends AbstractStudyIfcManager
{
    private static final long serialVersionUID = 1L;

    public ComputationPointManager()
    {
    }
}
