/** Stand-in for the plugin API's (unchecked) output failure. */
package hec2.plugin.lang;

/**
 * Thrown by a plugin when output cannot be shown; the message is for the user.
 */
public class OutputException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public OutputException(String message)
    {
        super(message);
    }

    public OutputException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
