/** Stand-in for the framework's modified-state listener. */
package com.rma.event;

/**
 * Told when a watched object (e.g. a study condition) becomes modified or unmodified.
 */
public interface ModifiableListener
{
    void modifiedStateChanged(Object source, boolean modified);
}
