/*
 * Turns each action event into one call to the failures dialog's recompute action; the event's
 * contents are never read.
 */
package hec2.wat.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * triggers the recompute action on the FrmSimFailuresDialog
 */
class RecomputeActionListener implements ActionListener
{

	final FrmSimFailuresDialog dialog;

	RecomputeActionListener(FrmSimFailuresDialog dlg)
	{
		dialog = dlg;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		dialog.recomputeAction();
	}
}
