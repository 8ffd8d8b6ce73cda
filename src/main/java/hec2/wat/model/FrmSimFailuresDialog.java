/*
 * Shows a non-modal dialog that lists the failed events recorded by a simulation's compute tracker
 * and lets the user recompute chosen life cycles. fillForm adds one table row per event status
 * with 1-based realization, life cycle and event numbers, the program, and an unchecked box.
 * recomputeAction collects the life cycle numbers of the checked rows and passes them to a
 * ComputeFRMSimulationDialog. If that dialog is confirmed, its settings are saved into the
 * simulation and the browser frame starts the run. The window's size and location are saved under
 * "ComputeErrorsDialog" when it is hidden and read back when it is built.
 */
package hec2.wat.model;

import com.rma.client.Browser;

import hec2.wat.client.ComputeFRMSimulationDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;

public class FrmSimFailuresDialog extends RmaJDialog {

	private FrmSimulation _frmSim;

	private RmaJTextField _simNameFld;
	private RmaJTable _failureTable;
	private JButton _recomputeBtn;

	private ButtonCmdPanel _cmdPanel;


	public FrmSimFailuresDialog(Frame parent, FrmSimulation frmSim) {
		super(parent, false);
		this._frmSim = frmSim;

		// buildControls must run first, because addListeners attaches to the button and command
		// panel it creates and fillForm writes into its table.
		buildControls();
		addListeners();
		fillForm();

		pack();
		// The fixed 400x300 size replaces the packed size and centring gives the default
		// placement; restoreWindowSizeLocation then applies any size and location stored under the
		// key that setVisible(false) saves.
		this.setSize(400,300);
		this.setLocationRelativeTo(this.getParent());

		restoreWindowSizeLocation();
	}

	protected void buildControls() {
		this.getContentPane().setLayout(new GridBagLayout());

		setTitle("Compute Failures for " + _frmSim.getName());

		JLabel controlLbl = null;
		GridBagConstraints gbc = null;

		controlLbl = new JLabel("Simulation:");
		// one constraints object is shared by all controls, so settings such as gridwidth carry over
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(controlLbl, gbc);

		_simNameFld = new RmaJTextField();
		_simNameFld.setEditable(false);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_simNameFld, gbc);


		String[] hdrs = {"Recompute", "Realization|Number", "LifeCycle|Number", "Event|Number", "Program"};
		_failureTable = new RmaJTable(this, hdrs);
		_failureTable.setCheckBoxCellEditor(0);
		// Only the checkbox in column 0 is read by recomputeAction; columns 1 to 3 show numbers
		// taken from the tracker.
		_failureTable.setColumnsEnabled(false, new int[] {1,2,3});
		_failureTable.setIntegerCellEditor(1);
		_failureTable.setIntegerCellEditor(2);
		_failureTable.setMlHeaderRenderer().setSeparatorToken("|");
		_failureTable.setRowHeight(_failureTable.getRowHeight() + 5);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		// Because the constraints object is never reset, this gridwidth of 2 also applies to the
		// Compute button and the command panel added below, so both span the two columns.
		gbc.gridwidth = 2;

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_failureTable.getScrollPane(), gbc);

		_recomputeBtn = new JButton("Compute");
		gbc.gridx = 0;
		// GridBagLayout gives empty rows no height, so the unused gaps between rows 1, 3 and 10
		// add no space.
		gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_recomputeBtn, gbc);

		_cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.CLOSE_BUTTON);
		gbc.gridx = 0;
		gbc.gridy = 10;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_cmdPanel, gbc);
	}

	protected void fillForm() {
		_failureTable.deleteCells();
		_simNameFld.setText(_frmSim.getName());

		// Each ModelComputeStatus adds one row per entry in its status list, and a status with an
		// empty list adds none. Rows follow the map's iteration order.
		Map failureMap = _frmSim.getModelComputeTracker().getStatusMap();

		Collection statusCol = failureMap.values();
		Iterator iter = statusCol.iterator();

		while (iter.hasNext()) {
			ModelComputeStatus status = (ModelComputeStatus)iter.next();
			List eventStatusList = status.getStatusList();
			for (int i=0; i<eventStatusList.size(); ++i) {
				ModelEventStatus evtSts = (ModelEventStatus)eventStatusList.get(i);
				Vector rowData = new Vector();
				rowData.add(Boolean.valueOf(false));
				// The tracker indices are zero-based and are shown 1-based: realization 0, life
				// cycle 4 and event 9 display as 1, 5 and 10.
				rowData.add(Integer.valueOf(status.getRealization() +1));
				rowData.add(Integer.valueOf(status.getLifeCycle()+1));
				rowData.add(Integer.valueOf(evtSts.getEvent()+1));
				rowData.add(evtSts.getProgram());
				_failureTable.appendRow(rowData);
			}
		}
	}

	protected void addListeners() {
		_cmdPanel.addCmdPanelListener(new FailuresDialogButtonListener(this));
		_recomputeBtn.addActionListener(new RecomputeActionListener(this));
	}

	protected void recomputeAction() {
		int rc = _failureTable.getRowCount();
		List lifecycles = new ArrayList();
		for (int r=0; r<rc; ++r) {
			Object value = _failureTable.getValueAt(r, 0);
			// The value is parsed from its text, so a Boolean true and the string "true" in any
			// case both count as checked.
			if (value != null && Boolean.parseBoolean(value.toString())) {
				Object nLife = _failureTable.getValueAt(r, 2);
				if (nLife != null) {
					// The displayed 1-based life cycle number is passed on, not the tracker's
					// index. Two checked events in life cycle 5 add 5 twice.
					lifecycles.add((Integer)nLife);
				}
			}
		}
		ComputeFRMSimulationDialog dlg = new ComputeFRMSimulationDialog(Browser.getBrowserFrame());
		dlg.fillForm(_frmSim);
		dlg.setSpecifiedLifeCyclesToCompute(lifecycles);
		dlg.setVisible(true);

		// Cancelling saves nothing into the simulation and starts no run.
		if(dlg.isCanceled())
			return;

		dlg.saveForm(_frmSim);
		dlg.dispose();
		// The run starts only after saveForm has written the dialog's settings into _frmSim.
		Browser.getBrowserFrame().computeRunAction(_frmSim);
	}

	private void restoreWindowSizeLocation()
	{
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "ComputeErrorsDialog");
	}

	@Override
	public void setVisible(boolean active)
	{
		if ( !active)
		{
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "ComputeErrorsDialog");
		}

		super.setVisible(active);
	}

}
