/*
 * Relays completion events from a simulation's compute to plugin listeners, rebuilding the
 * listener list on every event. It takes the program names of the simulation's model alternatives,
 * finds the registered plugins for those programs, and keeps the ComputeProgressPlugin ones that
 * supply a listener. Each event is forwarded with the simulation's compute options in place of
 * run-time details, and an exception from one listener is logged as a warning so later listeners
 * are still called. Progress messages and positions fall through to the inherited empty methods.
 */
package hec2.wat.model.progress;

import hec.model.RunTimeWindow;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.WatPluginManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Forwards compute progress events only to the ComputeProgressPluginListeners of
 * the plugins whose programs are used by the simulation's model alternatives.
 */
public class PluginProgressAdapter extends AbstractFrmComputeProgressListener 
{
	public static final Logger logger = Logger.getLogger( PluginProgressAdapter.class.getName( ) );
	/**
	 * Queried on every event for its model alternatives and compute options.
	 */
	private WatSimulation simulation;
	
	public PluginProgressAdapter( WatSimulation simulation )
	{
		this.simulation = simulation;
	}

	@Override
	public void modelComputeComplete( int realization, int lifeCycle,
	                                  int event, String program,
	                                  RunTimeWindow window, boolean passed ) 
	{
		List<ComputeProgressPluginListener> listeners = currentListeners();
		
		// Null means the simulation had no model alternatives or no program names; the
		// simulation's options are then never fetched.
		if (listeners == null || listeners.isEmpty())
		{
			return;
		}
		
		ComputeOptions computeOptions =  simulation.getComputeOptions();
		for( ComputeProgressPluginListener listener : listeners )
		{
			try
			{
				// The plugin callback takes the compute options instead of the run time window,
				// and the passed flag is not forwarded.
				listener.modelComputeComplete( realization, lifeCycle, event, program, computeOptions );
			}
			catch( Exception e )
			{
				logger.log(Level.WARNING, "Caught Exception notifying Listener of modelComputeComplete.", e );
			}
		}
	}

	@Override
	public void eventComputeComplete( int computeIndex, boolean passed ) 
	{
		List<ComputeProgressPluginListener> listeners = currentListeners();
		
		if (listeners == null || listeners.isEmpty())
		{
			return;
		}
		
		ComputeOptions computeOptions =  simulation.getComputeOptions();
		for( ComputeProgressPluginListener listener : listeners )
		{
			try
			{
				listener.eventComputeComplete( computeIndex, passed, computeOptions );
			}
			catch( Exception e )
			{
				logger.log(Level.WARNING, "Caught Exception notifying Listener of eventComputeComplete.", e );
			}
		}
	}

	@Override
	public void lifecycleComputeComplete( int computeIndex, boolean passed ) 
	{
		List<ComputeProgressPluginListener> listeners = currentListeners();
		
		if (listeners == null || listeners.isEmpty())
		{
			return;
		}
		
		ComputeOptions computeOptions =  simulation.getComputeOptions();
		for( ComputeProgressPluginListener listener : listeners )
		{
			try
			{
				listener.lifecycleComputeComplete( computeIndex, passed, computeOptions );
			}
			catch( Exception e )
			{
				logger.log(Level.WARNING, "Caught Exception notifying Listener of lifecycleComputeComplete.", e );
			}
		}
	}

	@Override
	public void realizationComputeComplete( int computeIndex, boolean passed ) 
	{
		List<ComputeProgressPluginListener> listeners = currentListeners();
		
		if (listeners == null || listeners.isEmpty())
		{
			return;
		}
		
		ComputeOptions computeOptions =  simulation.getComputeOptions();
		for( ComputeProgressPluginListener listener : listeners )
		{
			try
			{
				listener.realizationComputeComplete( computeIndex, passed, computeOptions );
			}
			catch( Exception e )
			{
				logger.log(Level.WARNING, "Caught Exception notifying Listener of realizationComputeComplete.", e );
			}
		}
	}

	@Override
	public void computeComplete( boolean passed ) 
	{
		List<ComputeProgressPluginListener> listeners = currentListeners();
		
		if (listeners == null || listeners.isEmpty())
		{
			return;
		}
		
		ComputeOptions computeOptions =  simulation.getComputeOptions();
		for( ComputeProgressPluginListener listener : listeners )
		{
			try
			{
				listener.computeComplete( passed, computeOptions );
			}
			catch( Exception e )
			{
				logger.log(Level.WARNING, "Caught Exception notifying Listener of computeComplete.", e );
			}
		}
	}

	public static List<ComputeProgressPluginListener> getComputeProgressPluginListeners( WatSimulation node )
	{
		// The chain runs: model alternatives, then their program names, then plugins by program,
		// then the listeners those plugins supply.
		return getComputeProgressListenersByProgramName( getProgramNames( node.getAllModelAlternativeList( ) ) );
	}

	public static List<ComputeProgressPluginListener> getComputeProgressListenersByProgramName(
			List<String> names )
	{
		// Returns null for a null or empty name list, but an empty list when names exist and no
		// plugin supplies a listener.
		List<ComputeProgressPluginListener> listeners = null;
		if( names != null && !names.isEmpty( ) )
		{
			listeners = new ArrayList<ComputeProgressPluginListener>( );
			
			// The set collapses duplicate names, so a program used by three alternatives is looked
			// up once.
			HashSet<String> nameSet = new HashSet<String>(names);
			// The raw-typed double cast lets the result be treated as a list of
			// ComputeProgressPlugin without any runtime check of its elements.
			List<ComputeProgressPlugin> progressPlugins = (List<ComputeProgressPlugin>) (List) WatPluginManager.getPluginsOfType(
					WatPluginManager.getPluginsByProgramName( nameSet ), ComputeProgressPlugin.class );
			
			for( ComputeProgressPlugin progressPlugin : progressPlugins )
			{
				ComputeProgressPluginListener pluginListener = null;
				if( progressPlugin != null )
				{
					pluginListener = progressPlugin.getComputeProgressPluginListener( );
					// Plugins that return no listener are left out.
					if( pluginListener != null )
					{
						listeners.add( pluginListener );
					}
				}
			}
		}
		return listeners;
	}
	
	public static List<String> getPOINames(Collection<ProgramOrderItem> pois)
	{
		// Returns null for a null or empty collection; null items are skipped, and duplicate names
		// are kept.
		List<String> names = null;
		if( pois != null && !pois.isEmpty( ) )
		{
			names = new ArrayList<String>( );
			for( ProgramOrderItem poi : pois )
			{
				if( poi != null )
				{
					names.add( poi.getName( ) );
				}
			}
		}
		return names;
	}
	
	public static List<String> getProgramNames( Collection<ModelAlternative> allModelAlternativeList )
	{
		// Only null alternatives are skipped; each program value is added as returned, duplicates
		// included.
		List<String> names = null;
		if( allModelAlternativeList != null && !allModelAlternativeList.isEmpty( ) )
		{
			names = new ArrayList<String>( );
			for( ModelAlternative modA : allModelAlternativeList )
			{
				if( modA != null )
				{
					names.add( modA.getProgram( ) );
				}
			}
		}
		return names;
	}	
	
	/**
	 * Recomputed on every call with no caching, so plugins or alternatives that change between
	 * events are picked up on the next event.
	 */
	private List<ComputeProgressPluginListener> currentListeners()
	{
		return getComputeProgressPluginListeners(simulation);
	}

}
