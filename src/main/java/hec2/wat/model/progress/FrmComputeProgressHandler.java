/*
 * Extends the base handler with per-model, event, lifecycle and realization completion calls,
 * delivered to any registered listener, in either list, that implements
 * FrmComputeCompleteListener. Each of these calls notifies complete listeners first, then progress
 * listeners, in registration order, looping over copies from the getters so registration changes
 * during dispatch do not disturb the loop. A listener present in both lists is notified twice. A
 * second constructor seeds a new handler with the listeners of an existing one.
 */
package hec2.wat.model.progress;

import com.rma.model.ComputeCompleteListener;
import com.rma.model.ComputeProgressListener;

import hec.model.RunTimeWindow;

import java.util.List;

public class FrmComputeProgressHandler extends ComputeProgressHandler2
		implements FrmComputeProgressListener
{

	/**
	 * Version UID for serializable class.
	 */
	private static final long	serialVersionUID	= -381446515596905457L;

	public FrmComputeProgressHandler()
	{
		super();
	}
	
	public FrmComputeProgressHandler(ComputeProgressHandler2 originalHandler)
	{
		// The implicit super() has already created empty lists; a null original leaves the new
		// handler with no listeners. The echo flag is not copied and stays false.
		if (originalHandler!=null)
		{
			// The getter returns a copy, so the two handlers then share listener objects but not
			// lists, and later registrations on the original are not seen here.
			List<ComputeCompleteListener> completeListeners = originalHandler.getComputeCompleteListeners();
			
			if (completeListeners!=null&&!completeListeners.isEmpty())
			{
				for (ComputeCompleteListener listener : completeListeners)
				{
					if (listener!=null)
						addComputeCompleteListener(listener);
				}
			}
			
			List<ComputeProgressListener> progressListeners = originalHandler.getListeners();
			
			if (progressListeners!=null&&!progressListeners.isEmpty())
			{
				for (ComputeProgressListener listener : progressListeners)
				{
					if (listener!=null)
						addComputeListener(listener);
				}
			}
		}
	}

	@Override
	public void eventComputeComplete( int computeIndex, boolean passed )
	{
		// Plain ComputeCompleteListeners without the Frm subtype are skipped by the instanceof
		// check.
		List<ComputeCompleteListener> completeListeners = getComputeCompleteListeners();
		for( ComputeCompleteListener listener: completeListeners)
		{
			if (listener instanceof FrmComputeCompleteListener)
			{
				( (FrmComputeCompleteListener) listener ).eventComputeComplete(
					computeIndex, passed );
			}
		}
		
		// Progress listeners are reached after complete listeners have all been notified.
		List<ComputeProgressListener> progressesListeners = getListeners();
		for( ComputeProgressListener listener: progressesListeners)
		{
			if (listener instanceof FrmComputeCompleteListener)
			{
				( (FrmComputeCompleteListener) listener ).eventComputeComplete(
					computeIndex, passed );			
			}
			
		}
	}

	@Override
	public void lifecycleComputeComplete( int computeIndex, boolean passed )
	{
		List<ComputeCompleteListener> completeListeners = getComputeCompleteListeners();
		for( ComputeCompleteListener listener: completeListeners)
		{
			if (listener instanceof FrmComputeCompleteListener)
			{
				( (FrmComputeCompleteListener) listener ).lifecycleComputeComplete(
					computeIndex, passed );
			}
		}
		
		List<ComputeProgressListener> progressesListeners = getListeners();
		for( ComputeProgressListener listener: progressesListeners)
		{
			if (listener instanceof FrmComputeCompleteListener)
			{
				( (FrmComputeCompleteListener) listener ).lifecycleComputeComplete(
					computeIndex, passed );			
			}
			
		}
	}

	/**
	 * All six arguments, including the run time window and passed flag, are forwarded unchanged to
	 * each matching listener.
	 */
	@Override
	public void modelComputeComplete( int realization, int lifeCycle,
	                                  int event, String program,
	                                  RunTimeWindow window, boolean passed )
	{
		List<ComputeCompleteListener> completeListeners = getComputeCompleteListeners();
		for( ComputeCompleteListener listener: completeListeners)
		{
			if (listener instanceof FrmComputeCompleteListener)
			{
				( (FrmComputeCompleteListener) listener ).modelComputeComplete(
					realization, lifeCycle, event, program, window,
					passed );
			}
		}
		
		List<ComputeProgressListener> progressesListeners = getListeners();
		for( ComputeProgressListener listener: progressesListeners)
		{
			if (listener instanceof FrmComputeCompleteListener)
			{
				( (FrmComputeCompleteListener) listener ).modelComputeComplete(
					realization, lifeCycle, event, program, window,
					passed );			
			}
			
		}
	}

	@Override
	public void realizationComputeComplete( int computeIndex, boolean passed )
	{
		List<ComputeCompleteListener> completeListeners = getComputeCompleteListeners();
		for( ComputeCompleteListener listener: completeListeners)
		{
			if (listener instanceof FrmComputeCompleteListener)
			{
				( (FrmComputeCompleteListener) listener ).realizationComputeComplete(
					computeIndex, passed );
			}
		}
		
		List<ComputeProgressListener> progressesListeners = getListeners();
		for( ComputeProgressListener listener: progressesListeners)
		{
			if (listener instanceof FrmComputeCompleteListener)
			{
				( (FrmComputeCompleteListener) listener ).realizationComputeComplete(
					computeIndex, passed );			
			}
			
		}
	}

}
