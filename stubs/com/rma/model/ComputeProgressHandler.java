/** Stand-in for the framework's compute progress handler. */
package com.rma.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards each compute message to its ComputeProgressListeners; text messages go to stdout when
 * no listener is registered.
 */
public class ComputeProgressHandler
{
    private final List<ComputeProgressListener> _listeners = new ArrayList<>();

    public void addComputeListener(ComputeProgressListener listener)
    {
        if (listener != null && !_listeners.contains(listener))
        {
            _listeners.add(listener);
        }
    }

    public void removeComputeProgressListener(ComputeProgressListener listener)
    {
        _listeners.remove(listener);
    }

    public void clear()
    {
        _listeners.clear();
    }

    public void setComputeStatusMessage(String message)
    {
        echoIfUnheard(message);
        for (ComputeProgressListener l : new ArrayList<>(_listeners))
        {
            l.setStatusMessage(message);
        }
    }

    public void addComputeErrorMessage(String message)
    {
        echoIfUnheard(message);
        for (ComputeProgressListener l : new ArrayList<>(_listeners))
        {
            l.addErrorMessage(message);
        }
    }

    public void addComputeWarningMessage(String message)
    {
        echoIfUnheard(message);
        for (ComputeProgressListener l : new ArrayList<>(_listeners))
        {
            l.addWarningMessage(message);
        }
    }

    public void addComputeLogMessage(String message)
    {
        echoIfUnheard(message);
        for (ComputeProgressListener l : new ArrayList<>(_listeners))
        {
            l.addLogMessage(message);
        }
    }

    public void addComputeMessage(String message)
    {
        echoIfUnheard(message);
        for (ComputeProgressListener l : new ArrayList<>(_listeners))
        {
            l.addMessage(message);
        }
    }

    public void addComputeImage(String imagePath)
    {
        for (ComputeProgressListener l : new ArrayList<>(_listeners))
        {
            l.addImage(imagePath);
        }
    }

    private void echoIfUnheard(String message)
    {
        if (_listeners.isEmpty())
        {
            System.out.println(message);
        }
    }
}
