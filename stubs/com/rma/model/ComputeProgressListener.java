/** Stand-in for the framework's compute progress listener. */
package com.rma.model;

/**
 * Receives status text, messages, images and progress positions of a running compute.
 */
public interface ComputeProgressListener
{
    void setStatusMessage(String message);

    void addMessage(String message);

    void addErrorMessage(String message);

    void addWarningMessage(String message);

    void addLogMessage(String message);

    void addImage(String imagePathAndFilename);

    void setComputePosition(int position);

    void setModelPosition(int position);

    void computeComplete(boolean success);
}
