/** Stand-in for the Swing helper library's text field. */
package rma.swing;

import javax.swing.JTextField;

/** A plain JTextField. */
public class RmaJTextField extends JTextField
{
    public RmaJTextField()
    {
        super();
    }
}
