/** Stand-in for the framework's project listener mark. */
package com.rma.event;

/**
 * The project code declares it but defines no callback, so it has no members.
 */
public interface ProjectListener
{
}
