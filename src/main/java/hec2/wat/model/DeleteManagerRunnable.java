/*
 * Defers passing the container to DeleteManagerFactory.deleteManager until run(), so the call can
 * be queued as a Runnable.
 */
package hec2.wat.model;

import com.rma.factories.DeleteManagerFactory;

class DeleteManagerRunnable implements Runnable
{

	final WatSimulationContainer container;

	DeleteManagerRunnable( WatSimulationContainer container )
	{
		this.container = container;
	}
	
	@Override
	public void run()
	{
		DeleteManagerFactory.deleteManager(container);
	}
}
