package hec2.wat.model;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;

/**
 * listens to the Close button on the FrmSimFailuresDialog
 */
class FailuresDialogButtonListener implements ButtonCmdPanelListener
{

	final FrmSimFailuresDialog dialog;

	FailuresDialogButtonListener(FrmSimFailuresDialog dlg)
	{
		dialog = dlg;
	}

	public void buttonCmdActionPerformed(ActionEvent event)
	{
		switch (event.getID())
		{
			// Only the Close button hides the dialog; any other ID is ignored.
			case ButtonCmdPanel.CLOSE_BUTTON :
				dialog.setVisible(false);
				break;
		}
	}
}
