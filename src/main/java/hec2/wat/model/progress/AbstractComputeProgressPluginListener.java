package hec2.wat.model.progress;

import hec2.plugin.model.ComputeOptions;

/**
 * AbstractComputeProgressPluginListener implements ComputeProgressPluginListener
 * with empty methods so that implementers can just include methods they need.
 */
public class AbstractComputeProgressPluginListener implements
		ComputeProgressPluginListener 
{
	/* (non-Javadoc)
	 * @see hec2.wat.model.progress.ComputeProgressPluginListener#modelComputeComplete(int, int, int, java.lang.String, hec2.plugin.model.ComputeOptions)
	 */
	@Override
	public void modelComputeComplete( int realization, int lifeCycle, int event, String program, ComputeOptions options ) 
	{
		// Empty method
	}

	/* (non-Javadoc)
	 * @see hec2.wat.model.progress.ComputeProgressPluginListener#eventComputeComplete(int, boolean, hec2.plugin.model.ComputeOptions)
	 */
	@Override
	public void eventComputeComplete( int computeIndex, boolean passed, ComputeOptions options ) 
	{
		// Empty method
	}

	/* (non-Javadoc)
	 * @see hec2.wat.model.progress.ComputeProgressPluginListener#lifecycleComputeComplete(int, boolean, hec2.plugin.model.ComputeOptions)
	 */
	@Override
	public void lifecycleComputeComplete( int computeIndex, boolean passed, ComputeOptions options ) 
	{
		// Empty method
	}

	/* (non-Javadoc)
	 * @see hec2.wat.model.progress.ComputeProgressPluginListener#realizationComputeComplete(int, boolean, hec2.plugin.model.ComputeOptions)
	 */
	@Override
	public void realizationComputeComplete( int computeIndex, boolean passed, ComputeOptions options ) 
	{
		// Empty method
	}

	/* (non-Javadoc)
	 * @see hec2.wat.model.progress.ComputeProgressPluginListener#computeComplete(boolean, hec2.plugin.model.ComputeOptions)
	 */
	@Override
	public void computeComplete( boolean passed, ComputeOptions options ) 
	{
		// Empty method
	}

}
