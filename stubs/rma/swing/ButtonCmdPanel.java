/** Stand-in for the Swing helper library's row of dialog command buttons. */
package rma.swing;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * One button per flag set in the constructor; a press tells the listeners with an ActionEvent
 * whose id is the flag.
 */
public class ButtonCmdPanel extends JPanel
{
    public static final int OK_BUTTON = 1;
    public static final int CANCEL_BUTTON = 2;
    public static final int APPLY_BUTTON = 4;
    public static final int CLOSE_BUTTON = 256;

    private static final int[] FLAGS = {OK_BUTTON, APPLY_BUTTON, CANCEL_BUTTON, CLOSE_BUTTON};
    private static final String[] LABELS = {"OK", "Apply", "Cancel", "Close"};

    private final EventListenerList _listeners = new EventListenerList();

    public ButtonCmdPanel(int buttonFlags)
    {
        super(new FlowLayout(FlowLayout.RIGHT));
        for (int i = 0; i < FLAGS.length; i++)
        {
            if ((buttonFlags & FLAGS[i]) != 0)
            {
                final int flag = FLAGS[i];
                final String label = LABELS[i];
                JButton b = new JButton(label);
                b.addActionListener(e -> fire(new ActionEvent(this, flag, label)));
                add(b);
            }
        }
    }

    public void addCmdPanelListener(ButtonCmdPanelListener listener)
    {
        _listeners.add(ButtonCmdPanelListener.class, listener);
    }

    private void fire(ActionEvent event)
    {
        for (ButtonCmdPanelListener l : _listeners.getListeners(ButtonCmdPanelListener.class))
        {
            l.buttonCmdActionPerformed(event);
        }
    }
}
