/** Stand-in for the framework's compute progress handler. */
package com.rma.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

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
        sendMessage(message, ComputeProgressListener::setStatusMessage);
    }

    public void addComputeErrorMessage(String message)
    {
        sendMessage(message, ComputeProgressListener::addErrorMessage);
    }

    public void addComputeWarningMessage(String message)
    {
        sendMessage(message, ComputeProgressListener::addWarningMessage);
    }

    public void addComputeLogMessage(String message)
    {
        sendMessage(message, ComputeProgressListener::addLogMessage);
    }

    public void addComputeMessage(String message)
    {
        sendMessage(message, ComputeProgressListener::addMessage);
    }

    public void addComputeImage(String imagePath)
    {
        for (ComputeProgressListener l : new ArrayList<>(_listeners))
        {
            l.addImage(imagePath);
        }
    }

    /** Echoes the message when no listener is registered, then hands it to each listener in turn. */
    private void sendMessage(String message, BiConsumer<ComputeProgressListener, String> send)
    {
        echoIfUnheard(message);
        for (ComputeProgressListener l : new ArrayList<>(_listeners))
        {
            send.accept(l, message);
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
