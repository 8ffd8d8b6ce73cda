/** Stand-in for the map library's set of map tools. */
package hec.map;

/** Only used as a type here. */
public class MapToolSet
{
}
