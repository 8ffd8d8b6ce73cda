/** Stand-in for the listener of a ProgramOrderManager. */
package hec2.model;

/**
 * Told of created and deleted program orders, and asked before a deletion (returning false vetoes
 * it).
 */
public interface ProgramOrderListener
{
    void programOrderCreated(ProgramOrder order);

    void programOrderDeleted(ProgramOrder order);

    boolean programOrderDeleting(ProgramOrder order);
}
