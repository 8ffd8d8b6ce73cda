/** Stand-in for the framework's data object base. */
package hec.model;

import hec.lang.NamedType;

/**
 * A named data object held by a manager (e.g. a condition).
 */
public class DataObject extends NamedType
{
    private static final long serialVersionUID = 1L;

    public DataObject()
    {
    }
}
