/** Stand-in for the map library's stream alignment interface. */
package hec.map.streamAlignment;

/** A named stream network. */
public interface StreamAlignmentIfc
{
    String getName();
}
