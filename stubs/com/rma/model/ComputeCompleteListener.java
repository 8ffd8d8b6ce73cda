/** Stand-in for the framework's compute-complete listener. */
package com.rma.model;

/**
 * Told once when a whole compute ends.
 */
public interface ComputeCompleteListener
{
    void computeComplete(boolean success);
}
