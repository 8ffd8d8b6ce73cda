/** Stand-in for the Swing helper library's shared insets (top, left, bottom, right in the name). */
package rma.swing;

import java.awt.Insets;

/** The Swing helper library's shared insets (top, left, bottom, right in the name). */
public final class RmaInsets
{
    /** 5 top, 5 left, 0 bottom, 5 right. */
    public static final Insets INSETS5505 = new Insets(5, 5, 0, 5);

    private RmaInsets()
    {
    }
}
