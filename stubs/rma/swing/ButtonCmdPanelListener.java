/** Stand-in for the Swing helper library's listener to a ButtonCmdPanel. */
package rma.swing;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/** The event's id is the button's flag. */
public interface ButtonCmdPanelListener extends EventListener
{
    void buttonCmdActionPerformed(ActionEvent event);
}
