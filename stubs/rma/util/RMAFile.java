/** Stand-in for the library's file constants. */
package rma.util;

import java.io.File;

/**
 * File name constants.
 */
public final class RMAFile
{
    public static final String separator = File.separator;

    private RMAFile()
    {
    }
}
