/** Stand-in for the plugin API's data location: a named model location, its parameter and DSS path, and its link downstream. */
package hec2.model;

import java.io.Serializable;

/**
 * A location where a model alternative reads or writes data. A location may name the location
 * downstream of it and the model (program name) whose alternative it links to.
 */
public class DataLocation implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String _name;
    private String _parameter;
    private String _dssPath;
    private DataLocation _downStreamLocation;
    private String _modelToLinkTo;

    public DataLocation(String name, String parameter, String dssPath)
    {
        _name = name;
        _parameter = parameter;
        _dssPath = dssPath;
    }

    public String getName()
    {
        return _name;
    }

    public String getParameter()
    {
        return _parameter;
    }

    public String getDssPath()
    {
        return _dssPath;
    }

    public DataLocation getDownStreamLocation()
    {
        return _downStreamLocation;
    }

    public void setDownStreamLocation(DataLocation location)
    {
        _downStreamLocation = location;
    }

    /**
     * @return the program name of the model this location links to, or null
     */
    public String getModelToLinkTo()
    {
        return _modelToLinkTo;
    }

    public void setModelToLinkTo(String program)
    {
        _modelToLinkTo = program;
    }

    @Override
    public String toString()
    {
        return _name + " - " + _parameter;
    }
}
