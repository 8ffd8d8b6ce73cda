/** Stand-in for the library's modified-flag interface. */
package rma.lang;

/**
 * An object that knows whether it changed since it was last saved.
 */
public interface Modifiable
{
    boolean isModified();

    void setModified(boolean modified);
}
