/*
 * Fans compute progress calls out to two listener lists: progress listeners get every message,
 * position and completion call, while complete listeners get only computeComplete. Text messages
 * (status, error, warning, log, plain) also go to stdout when no progress listener is registered
 * or echo is switched on. Most dispatch loops walk the list from last to first, so the newest
 * listener hears first. Both lists are transient and are rebuilt empty by readResolve after
 * deserialization, so listeners must be registered again, while the echo flag survives.
 */
package hec2.wat.model.progress;

import com.rma.model.ComputeCompleteListener;
import com.rma.model.ComputeProgressListener;
import com.rma.model.ComputeProgressListener2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Houses ComputeProgressListeners and ComputeCompleteListeners and calls those
 * listeners when appropriate.
 */
public class ComputeProgressHandler2 implements ComputeProgressListener2,
		Serializable
{

	/**
	 * Version UID for serializable class.
	 */
	private static final long	serialVersionUID	= -8087107319665528809L;

	/**
	 * Don't want listeners serialized by default, but do want the list housed
	 * for reference.
	 */
	private transient List<ComputeProgressListener> progressListeners;
	/**
	 * Receives only computeComplete, after all progress listeners have been told.
	 */
	private transient List<ComputeCompleteListener> completeListeners;

	/**
	 * If true, messages are printed to stdout even if listeners exist.
	 * Messages are always printed to stdout when no listeners exist.
	 */
	private boolean _echoToStdout;

	/**
	 * Default no-argument constructor.
	 * 
	 */
	public ComputeProgressHandler2()
	{
		progressListeners = new ArrayList<ComputeProgressListener>();
		completeListeners = new ArrayList<>();
	}

	/**
	 * this() runs first so both lists exist before the flag is set; the no-argument constructor
	 * leaves echo false.
	 */
	public ComputeProgressHandler2(boolean echoToStdout)
	{
		this();
		_echoToStdout = echoToStdout;
	}

	public void setEchoToStdout(boolean echoToStdout)
	{
		_echoToStdout = echoToStdout;
	}

	public boolean shouldEchoToStdout()
	{
		return _echoToStdout;
	}

	public void addComputeListener( ComputeProgressListener listener )
	{
		// A null progress listener is silently ignored rather than stored.
		if ( listener == null )
		{
			return;
		}

		progressListeners.add( listener );
	}

	public void removeComputeProgressListener( ComputeProgressListener listener )
	{
		progressListeners.remove( listener );
	}
	
	public void addComputeCompleteListener(ComputeCompleteListener l)
	{
		completeListeners.add(l);
	}
	
	public void removeComputeCompleteListener(ComputeCompleteListener l)
	{
		completeListeners.remove(l);
	}

	public void setStatusMessage( String message )
	{
		// With zero listeners and echo false, the message still reaches stdout; with one listener
		// and echo false, it goes only to that listener.
		if ( progressListeners.size( ) == 0 || _echoToStdout )
		{
			System.out.println( message );
		}
		// Walking by index from the end means a listener that removes itself during its callback
		// only shifts entries already visited, so no other listener is skipped.
		for ( int i = progressListeners.size( ) - 1; i >= 0; i-- )
		{
			ComputeProgressListener listener = progressListeners.get( i );
			listener.setStatusMessage( message );
		}

	}

	@Override
	public void addErrorMessage(String message)
	{
		if ( progressListeners.size( ) == 0 || _echoToStdout )
		{
			System.out.println( message );			
		}
		for ( int i = progressListeners.size( ) - 1; i >= 0; i-- )
		{
			ComputeProgressListener listener = progressListeners.get( i );
			listener.addErrorMessage( message );
		}

	}
	
	@Override
	public void addWarningMessage(String message)
	{
		if ( progressListeners.size( ) == 0 || _echoToStdout )
		{
			System.out.println( message );			
		}
		for ( int i = progressListeners.size( ) - 1; i >= 0; i-- )
		{
			ComputeProgressListener listener = progressListeners.get( i );
			listener.addWarningMessage( message );
		}

	}
	
	@Override
	public void addLogMessage(String message)
	{
		if ( progressListeners.size( ) == 0 || _echoToStdout )
		{
			System.out.println( message );			
		}
		for ( int i = progressListeners.size( ) - 1; i >= 0; i-- )
		{
			ComputeProgressListener listener = progressListeners.get( i );
			listener.addLogMessage( message );
		}

	}	
	
	@Override
	public void addMessage(String message)
	{
		if ( progressListeners.size( ) == 0 || _echoToStdout )
		{
			System.out.println( message );			
		}
		for ( int i = progressListeners.size( ) - 1; i >= 0; i-- )
		{
			ComputeProgressListener listener = progressListeners.get( i );
			listener.addMessage( message );
		}

	}	

	@Override
	public void addImage(String imagePathAndFilename)
	{
		// Images, like compute and model positions below, go only to listeners and are never
		// echoed to stdout.
		for ( int i = progressListeners.size( ) - 1; i >= 0; i-- )
		{
			ComputeProgressListener listener = progressListeners.get( i );
			listener.addImage( imagePathAndFilename );
		}
		
	}

	public void setComputePosition( int numberComplete )
	{
		for ( int i = progressListeners.size( ) - 1; i >= 0; i-- )
		{
			ComputeProgressListener listener = progressListeners.get( i );
			listener.setComputePosition( numberComplete );
		}
	}

	public void setModelPosition( int percentModelDone )
	{
		for ( int i = progressListeners.size( ) - 1; i >= 0; i-- )
		{
			ComputeProgressListener listener = progressListeners.get( i );
			listener.setModelPosition( percentModelDone );
		}
	}

	/**
	 * Progress listeners are all told first, then complete listeners, each list from last to
	 * first.
	 */
	public void computeComplete( boolean complete )
	{
		for ( int i = progressListeners.size( ) - 1; i >= 0; i-- )
		{
			ComputeProgressListener listener = progressListeners.get( i );
			listener.computeComplete( complete );
		}
		
		for (int i = completeListeners.size() -1; i >= 0; i--)
		{
			ComputeCompleteListener listener = completeListeners.get(i);
			listener.computeComplete(complete);
		}

	}

	public int size( )
	{
		return progressListeners.size( );
	}

	public ComputeProgressListener get( int index )
	{
		return progressListeners.get( index );
	}

	/**
	 * @return a copy of the progress listener list
	 */
	public List<ComputeProgressListener> getListeners( )
	{
		// Returns a new list, so callers can add or remove entries without changing who this
		// handler notifies.
		List<ComputeProgressListener> listeners = new ArrayList<ComputeProgressListener>(
				progressListeners.size( ) );
		listeners.addAll( progressListeners );
		return listeners;
	}	
	
	public List<ComputeCompleteListener> getComputeCompleteListeners()
	{
		return new ArrayList<>(this.completeListeners);
	}

	/**
	 * Only progress listeners are dropped; complete listeners stay registered.
	 */
	public void clear( )
	{
		progressListeners.clear( );
	}

	/**
	 * Serialization skips the transient lists and leaves them null, so without this hook any call
	 * after deserialization would fail when it reads them.
	 */
	private Object readResolve( )
	{
		progressListeners = new ArrayList<ComputeProgressListener>( );
		completeListeners = new ArrayList<>();
		return this;
	}

	@Override
	public void setRealizationPosition(int realization)
	{
		// Unlike the other loops, this one notifies in registration order, and only listeners that
		// also implement ComputeProgressListener2.
		for ( int i = 0; i < progressListeners.size( ); i++ )
		{
			ComputeProgressListener listener = progressListeners.get( i );
			if ( listener instanceof ComputeProgressListener2 )
			{
				( (ComputeProgressListener2) listener ).setRealizationPosition( realization );
			}
		}
		
	}
	
	@Override
	public void clearMessageText( )
	{
		for ( int i = progressListeners.size( ) - 1; i >= 0; i-- )
		{
			ComputeProgressListener listener = progressListeners.get( i );
			if ( listener instanceof ComputeProgressListener2 )
			{
				( (ComputeProgressListener2) listener ).clearMessageText();
			}
		}
	}
	
	@Override
	public void newLogFile( )
	{
		for ( int i = progressListeners.size( ) - 1; i >= 0; i-- )
		{
			ComputeProgressListener listener = progressListeners.get( i );
			if ( listener instanceof ComputeProgressListener2 )
			{
				( (ComputeProgressListener2) listener ).newLogFile();
			}
		}
	}
}
