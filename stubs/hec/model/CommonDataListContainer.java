/** Stand-in for the framework's common-data container mark. */
package hec.model;

/**
 * The project declares it but uses no member of it, so it has none.
 */
public interface CommonDataListContainer
{
}
