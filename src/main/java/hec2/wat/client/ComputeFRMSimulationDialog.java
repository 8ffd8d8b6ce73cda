package hec2.wat.client;

import hec2.wat.model.FrmSimulation;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog that asks before an FRM simulation computes again: it shows the simulation, its
 * number of lifecycles and the lifecycles to compute, which the user may change. Lifecycles are
 * shown one-based, as the failures dialog shows them, and kept zero-based, as the compute counts
 * them. An empty list computes on from the last lifecycle computed.
 */
public class ComputeFRMSimulationDialog extends JDialog
{
    private final JTextField _simNameFld = new JTextField(20);
    private final JTextField _numLifeCyclesFld = new JTextField(8);
    private final JTextField _lifeCyclesFld = new JTextField(20);

    /** The lifecycles to compute, zero-based, ascending, each once. */
    private List<Integer> _lifeCycles = new ArrayList<Integer>();

    private int _numberLifeCycles;

    private boolean _canceled = true;

    public ComputeFRMSimulationDialog(Frame parent)
    {
        super(parent, "Compute FRM Simulation", true);
        buildControls();
        pack();
        setLocationRelativeTo(parent);
    }

    private void buildControls()
    {
        _simNameFld.setEditable(false);
        _numLifeCyclesFld.setEditable(false);
        _lifeCyclesFld.setToolTipText("Lifecycle numbers separated by commas or spaces; "
            + "leave empty to compute on from the last lifecycle computed");

        JPanel form = new JPanel(new GridBagLayout());
        addRow(form, 0, "Simulation:", _simNameFld);
        addRow(form, 1, "Number of lifecycles:", _numLifeCyclesFld);
        addRow(form, 2, "Lifecycles to compute:", _lifeCyclesFld);

        JButton okBtn = new JButton("OK");
        okBtn.addActionListener(e -> okAction());
        JButton cancelBtn = new JButton("Cancel");
        cancelBtn.addActionListener(e -> cancelAction());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okBtn);
        buttons.add(cancelBtn);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okBtn);

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                cancelAction();
            }
        });
    }

    private static void addRow(JPanel form, int row, String label, JTextField field)
    {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 0, 5);
        form.add(new JLabel(label), gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = row;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 0, 0, 5);
        form.add(field, gbc);
    }

    /**
     * Shows the simulation's name and number of lifecycles.
     */
    public void fillForm(FrmSimulation frm)
    {
        setTitle("Compute " + frm.getName());
        _simNameFld.setText(frm.getName());
        _numberLifeCycles = frm.getNumberLifeCycles();
        _numLifeCyclesFld.setText(String.valueOf(_numberLifeCycles));
        showLifeCycles();
    }

    /**
     * @param lifeCycles the lifecycles to compute, one-based as the failures dialog shows them;
     * a lifecycle listed more than once is computed once
     */
    public void setSpecifiedLifeCyclesToCompute(List<Integer> lifeCycles)
    {
        SortedSet<Integer> zeroBased = new TreeSet<Integer>();
        if (lifeCycles != null)
        {
            for (Integer lifeCycle : lifeCycles)
            {
                if (lifeCycle != null)
                {
                    zeroBased.add(lifeCycle - 1);
                }
            }
        }
        _lifeCycles = new ArrayList<Integer>(zeroBased);
        showLifeCycles();
    }

    private void showLifeCycles()
    {
        StringBuilder text = new StringBuilder();
        for (Integer lifeCycle : _lifeCycles)
        {
            if (text.length() > 0)
            {
                text.append(", ");
            }
            text.append(lifeCycle + 1);
        }
        _lifeCyclesFld.setText(text.toString());
    }

    /**
     * @return true unless the user closed the dialog with OK
     */
    public boolean isCanceled()
    {
        return _canceled;
    }

    /**
     * Gives the simulation the lifecycles to compute, zero-based.
     */
    public void saveForm(FrmSimulation frm)
    {
        frm.setSpecifiedLifeCyclesToRun(new ArrayList<Integer>(_lifeCycles));
    }

    private void okAction()
    {
        List<Integer> lifeCycles = parseLifeCycles(_lifeCyclesFld.getText());
        if (lifeCycles == null)
        {
            return;
        }
        setSpecifiedLifeCyclesToCompute(lifeCycles);
        _canceled = false;
        setVisible(false);
    }

    private void cancelAction()
    {
        _canceled = true;
        dispose();
    }

    /**
     * @return the one-based lifecycle numbers in the text, or null (after telling the user) when
     * one is not a number or outside 1 to the number of lifecycles
     */
    private List<Integer> parseLifeCycles(String text)
    {
        List<Integer> lifeCycles = new ArrayList<Integer>();
        for (String token : text.trim().split("[,\\s]+"))
        {
            if (token.isEmpty())
            {
                continue;
            }
            int lifeCycle;
            try
            {
                lifeCycle = Integer.parseInt(token);
            }
            catch (NumberFormatException e)
            {
                lifeCycle = 0;
            }
            if (lifeCycle < 1 || (_numberLifeCycles > 0 && lifeCycle > _numberLifeCycles))
            {
                String range = _numberLifeCycles > 0 ? " from 1 to " + _numberLifeCycles : " number";
                JOptionPane.showMessageDialog(this, "\"" + token + "\" is not a lifecycle" + range + ".",
                    getTitle(), JOptionPane.ERROR_MESSAGE);
                return null;
            }
            lifeCycles.add(lifeCycle);
        }
        return lifeCycles;
    }
}
