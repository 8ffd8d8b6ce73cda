package hec2.wat.model;

import java.awt.event.ActionEvent;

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
			// Only command ID 256 hides the dialog; any other ID is ignored.
			case 256 :
				dialog.setVisible(false);
				break;
		}
	}
}
