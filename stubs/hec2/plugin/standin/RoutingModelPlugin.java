/** Stand-in for a second model program, computing the way the stand-in model does. */
package hec2.plugin.standin;

/**
 * A second model program, so that a program order can hold two models.
 */
public class RoutingModelPlugin extends ModelPlugin
{
    public RoutingModelPlugin()
    {
        super("Routing", "RTG", "Stand-in routing model");
    }
}
