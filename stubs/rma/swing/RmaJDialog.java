/** Stand-in for the Swing helper library's dialog base class. */
package rma.swing;

import java.awt.Frame;

import javax.swing.JDialog;

/** A JDialog on a parent frame. */
public class RmaJDialog extends JDialog
{
    public RmaJDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }
}
