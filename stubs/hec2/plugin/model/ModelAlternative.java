/** Stand-in for the plugin API's model alternative: one program's input set, as a simulation uses it. */
package hec2.plugin.model;

import hec.model.RunTimeWindow;

import java.io.Serializable;
import java.util.Objects;

/**
 * A model alternative: its name and program, description, DSS file, DSS F part, run time window,
 * the simulation it is used in, and the compute options of its current compute. Two alternatives
 * are equal when program and name are.
 */
public class ModelAlternative implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    private String _name;
    private String _program;
    private String _description;
    private String _fpart;
    private String _dssFilename;
    private String _simulationName;
    private RunTimeWindow _runTimeWindow;
    private ComputeOptions _computeOptions;

    public ModelAlternative()
    {
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getProgram()
    {
        return _program;
    }

    public void setProgram(String program)
    {
        _program = program;
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String description)
    {
        _description = description;
    }

    /** @return the alternative's own F part, or else that of its compute options */
    public String getFpart()
    {
        if (_fpart == null && _computeOptions != null)
        {
            return _computeOptions.getFpart();
        }
        return _fpart;
    }

    public void setFpart(String fpart)
    {
        _fpart = fpart;
    }

    /** @return the alternative's own DSS file, or else that of its compute options */
    public String getDssFilename()
    {
        if (_dssFilename == null && _computeOptions != null)
        {
            return _computeOptions.getDssFilename();
        }
        return _dssFilename;
    }

    public void setDssFilename(String dssFilename)
    {
        _dssFilename = dssFilename;
    }

    public String getSimulationName()
    {
        return _simulationName;
    }

    public void setSimulationName(String simulationName)
    {
        _simulationName = simulationName;
    }

    /** @return the alternative's own run time window, or else that of its compute options */
    public RunTimeWindow getRunTimeWindow()
    {
        if (_runTimeWindow == null && _computeOptions != null)
        {
            return _computeOptions.getRunTimeWindow();
        }
        return _runTimeWindow;
    }

    public void setRunTimeWindow(RunTimeWindow runTimeWindow)
    {
        _runTimeWindow = runTimeWindow;
    }

    public ComputeOptions getComputeOptions()
    {
        return _computeOptions;
    }

    public void setComputeOptions(ComputeOptions computeOptions)
    {
        _computeOptions = computeOptions;
    }

    /**
     * @return a copy with its own copies of the compute options and run time window
     */
    @Override
    public ModelAlternative clone()
    {
        try
        {
            ModelAlternative copy = (ModelAlternative) super.clone();
            if (_computeOptions != null)
            {
                copy._computeOptions = _computeOptions.clone();
            }
            if (_runTimeWindow != null)
            {
                copy._runTimeWindow = _runTimeWindow.clone();
            }
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof ModelAlternative))
        {
            return false;
        }
        ModelAlternative other = (ModelAlternative) obj;
        return Objects.equals(_program, other._program) && Objects.equals(_name, other._name);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(_program, _name);
    }

    @Override
    public String toString()
    {
        return _name;
    }
}
