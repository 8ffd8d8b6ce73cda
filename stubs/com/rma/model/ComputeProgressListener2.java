/** Stand-in for the framework's extended progress listener. */
package com.rma.model;

/**
 * Adds realization progress, clearing the message text and starting a new log file.
 */
public interface ComputeProgressListener2 extends ComputeProgressListener
{
    void setRealizationPosition(int realization);

    void clearMessageText();

    void newLogFile();
}
