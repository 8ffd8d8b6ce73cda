/** Stand-in for the plugin API's compute options: where and for what window a model alternative computes. */
package hec2.plugin.model;

import hec.model.RunTimeWindow;

import java.io.Serializable;

/**
 * What one compute of a model alternative needs: run folder, DSS file, DSS F part, simulation
 * name and run time window.
 */
public class ComputeOptions implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    private String _runDirectory;
    private String _dssFilename;
    private String _fpart;
    private String _simulationName;
    private RunTimeWindow _runTimeWindow;

    public String getRunDirectory()
    {
        return _runDirectory;
    }

    public void setRunDirectory(String runDirectory)
    {
        _runDirectory = runDirectory;
    }

    public String getDssFilename()
    {
        return _dssFilename;
    }

    public void setDssFilename(String dssFilename)
    {
        _dssFilename = dssFilename;
    }

    public String getFpart()
    {
        return _fpart;
    }

    public void setFpart(String fpart)
    {
        _fpart = fpart;
    }

    public String getSimulationName()
    {
        return _simulationName;
    }

    public void setSimulationName(String simulationName)
    {
        _simulationName = simulationName;
    }

    public RunTimeWindow getRunTimeWindow()
    {
        return _runTimeWindow;
    }

    public void setRunTimeWindow(RunTimeWindow runTimeWindow)
    {
        _runTimeWindow = runTimeWindow;
    }

    /**
     * @return a field-by-field (shallow) copy; the run time window is shared
     */
    @Override
    public ComputeOptions clone()
    {
        try
        {
            return (ComputeOptions) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new AssertionError(e);
        }
    }

    /**
     * @return one "label:value" line per field
     */
    @Override
    public String toString()
    {
        return "Simulation:" + _simulationName + "\n"
            + "Run Directory:" + _runDirectory + "\n"
            + "DSS File:" + _dssFilename + "\n"
            + "F-Part:" + _fpart + "\n"
            + "Run Time Window:" + _runTimeWindow + "\n";
    }
}
