package hec2.wat.client;

import com.rma.client.BrowserFrame;
import com.rma.model.AbstractManager;
import com.rma.model.ComputeProgressListener;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.action.SelectFrmResultsAction;
import hec2.wat.model.FrmSimFailuresDialog;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimulation;
import hec2.wat.ui.ComputeSimulationMenuItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The program's main window. Besides the browser's menus and project tree it has a Compute menu:
 * compute the active simulation (the one last selected in the project tree), compute a recently
 * computed simulation again, and show the compute failures of an FRM simulation; and a Results
 * menu that chooses the event whose results an FRM simulation shows. A compute runs
 * on a thread of its own while a progress window shows its messages; one compute runs at a time.
 */
public class WatFrame extends BrowserFrame
{
    private final JMenu _computeMenu = new JMenu("Compute");
    private final JMenuItem _computeActiveItem = new JMenuItem("Compute Active Simulation");
    private final JMenu _recentComputeMenu = new JMenu("Recent Computes");
    private final JMenuItem _computeFailuresItem = new JMenuItem("Compute Failures...");
    private final SelectFrmResultsAction _selectResultsAction = new SelectFrmResultsAction();

    private volatile WatSimulation _activeSimulation;

    /** The simulation computing, or null; read and set on the event dispatch thread. */
    private WatSimulation _computingSimulation;

    public WatFrame()
    {
        super("WAT");
        _computeMenu.setMnemonic(KeyEvent.VK_C);
        _computeActiveItem.addActionListener(e -> computeRunAction(_activeSimulation));
        _computeFailuresItem.addActionListener(e -> showComputeFailures());
        _computeMenu.add(_computeActiveItem);
        _computeMenu.add(_recentComputeMenu);
        _computeMenu.addSeparator();
        _computeMenu.add(_computeFailuresItem);
        getJMenuBar().add(_computeMenu);
        JMenu resultsMenu = new JMenu("Results");
        resultsMenu.add(_selectResultsAction);
        getJMenuBar().add(resultsMenu);
        updateComputeMenu();
    }

    /**
     * @return the simulation last selected in the project tree, or null
     */
    public WatSimulation getActiveSimulation()
    {
        return _activeSimulation;
    }

    /**
     * @return the active simulation's first alternative of the program, or null when there is no
     * active simulation or it has no alternative of that program
     */
    public ModelAlternative getActiveModelAlternative(String pluginName)
    {
        WatSimulation sim = _activeSimulation;
        if (sim == null)
        {
            return null;
        }
        List<ModelAlternative> alts = sim.getModelAlternatives(pluginName);
        return alts.isEmpty() ? null : alts.get(0);
    }

    /**
     * A simulation selected in the project tree becomes the active simulation; other selections
     * leave it as it is.
     */
    @Override
    protected void managerSelected(Object userObject)
    {
        if (userObject instanceof WatSimulation)
        {
            setActiveSimulation((WatSimulation) userObject);
        }
    }

    private void setActiveSimulation(WatSimulation sim)
    {
        _activeSimulation = sim;
        updateComputeMenu();
    }

    private void updateComputeMenu()
    {
        WatSimulation sim = _activeSimulation;
        _computeActiveItem.setEnabled(sim != null);
        _computeActiveItem.setText(sim == null ? "Compute Active Simulation"
            : "Compute Active Simulation (" + sim.getName() + ")");
        _computeFailuresItem.setEnabled(sim instanceof FrmSimulation);
        _selectResultsAction.setSimulation(sim instanceof FrmSimulation ? (FrmSimulation) sim : null);
        _selectResultsAction.setEnabled(sim instanceof FrmSimulation);
        _recentComputeMenu.setEnabled(_recentComputeMenu.getMenuComponentCount() > 0);
    }

    /**
     * @return the menu of recently computed simulations, newest first, one
     * ComputeSimulationMenuItem each
     */
    public JMenu getRecentComputeMenu()
    {
        return _recentComputeMenu;
    }

    /**
     * Adds the simulation at the end of the recent-compute menu, replacing an entry of the same
     * name: the project adds its recent simulations in the order its file lists them, which is
     * the menu's order when it was saved.
     */
    public void addRecentSimulationMenu(WatSimulation sim)
    {
        putRecentSimulation(sim, false);
    }

    /**
     * Puts the simulation at the top of the recent-compute menu, or at its end, replacing an
     * entry of the same name.
     */
    private void putRecentSimulation(WatSimulation sim, boolean top)
    {
        if (sim == null)
        {
            return;
        }
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(() -> putRecentSimulation(sim, top));
            return;
        }
        for (Component c : _recentComputeMenu.getMenuComponents())
        {
            if (c instanceof ComputeSimulationMenuItem
                && sim.getName().equals(((ComputeSimulationMenuItem) c).getSimulation().getName()))
            {
                _recentComputeMenu.remove(c);
            }
        }
        int position = top ? 0 : _recentComputeMenu.getMenuComponentCount();
        _recentComputeMenu.insert(new ComputeSimulationMenuItem(sim), position);
        updateComputeMenu();
    }

    /**
     * Closing the project also empties the recent-compute menu and forgets the active simulation.
     */
    @Override
    public boolean closeProject()
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            // the base calls this method again on the event dispatch thread
            return super.closeProject();
        }
        boolean closed = super.closeProject();
        _recentComputeMenu.removeAll();
        setActiveSimulation(null);
        return closed;
    }

    private void showComputeFailures()
    {
        WatSimulation sim = _activeSimulation;
        if (sim instanceof FrmSimulation)
        {
            new FrmSimFailuresDialog(this, (FrmSimulation) sim).setVisible(true);
        }
    }

    /**
     * Computes a simulation: it goes to the top of the recent-compute menu, then computes on a
     * thread of its own while a progress window shows its messages; the project tree is
     * refreshed when it has finished. Other managers are not computed.
     */
    @Override
    public void computeRunAction(AbstractManager manager)
    {
        if (!(manager instanceof WatSimulation))
        {
            return;
        }
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(() -> computeRunAction(manager));
            return;
        }
        WatSimulation sim = (WatSimulation) manager;
        if (_computingSimulation != null)
        {
            JOptionPane.showMessageDialog(this, "Simulation " + _computingSimulation.getName()
                + " is computing. Wait until it has finished.", "Compute", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        putRecentSimulation(sim, true);
        _computingSimulation = sim;

        ComputeProgressWindow window = new ComputeProgressWindow(sim);
        sim.addComputeListener(window);
        window.setVisible(true);
        Thread computeThread = new Thread(() ->
        {
            boolean passed = false;
            try
            {
                passed = sim.compute();
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
                window.addErrorMessage("The compute stopped: " + e);
            }
            finally
            {
                sim.removeComputeListener(window);
                boolean result = passed;
                SwingUtilities.invokeLater(() -> computeFinished(window, result));
            }
        }, "Compute " + sim.getName());
        computeThread.start();
    }

    private void computeFinished(ComputeProgressWindow window, boolean passed)
    {
        _computingSimulation = null;
        window.finished(passed);
        refreshTree();
        updateComputeMenu();
    }

    /**
     * A window showing a compute's status, progress and messages. It listens to the compute on
     * the compute's thread and shows what it hears on the event dispatch thread.
     */
    private class ComputeProgressWindow extends JDialog implements ComputeProgressListener
    {
        private final JLabel _statusLbl = new JLabel(" ");
        private final JProgressBar _modelProgress = new JProgressBar(0, 100);
        private final JTextArea _messages = new JTextArea(20, 80);
        private final JButton _cancelBtn = new JButton("Cancel");
        private final JButton _closeBtn = new JButton("Close");

        ComputeProgressWindow(WatSimulation sim)
        {
            super(WatFrame.this, "Computing " + sim.getName(), false);
            _messages.setEditable(false);
            _messages.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
            _modelProgress.setStringPainted(true);
            _cancelBtn.addActionListener(e ->
            {
                _cancelBtn.setEnabled(false);
                sim.cancelCompute();
            });
            _closeBtn.setEnabled(false);
            _closeBtn.addActionListener(e -> dispose());
            setDefaultCloseOperation(HIDE_ON_CLOSE);

            JPanel top = new JPanel(new BorderLayout(5, 5));
            top.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            top.add(_statusLbl, BorderLayout.NORTH);
            top.add(_modelProgress, BorderLayout.SOUTH);
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(_cancelBtn);
            buttons.add(_closeBtn);
            getContentPane().add(top, BorderLayout.NORTH);
            getContentPane().add(new JScrollPane(_messages), BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            pack();
            setLocationRelativeTo(WatFrame.this);
            append("Computing " + sim.getName());
        }

        /**
         * Called on the event dispatch thread once the compute has returned.
         */
        void finished(boolean passed)
        {
            String result = passed ? "Compute finished." : "Compute failed.";
            _statusLbl.setText(result);
            _messages.append(result + "\n");
            _cancelBtn.setEnabled(false);
            _closeBtn.setEnabled(true);
            setTitle(getTitle().replaceFirst("^Computing", "Computed"));
            setVisible(true);
        }

        private void append(String text)
        {
            SwingUtilities.invokeLater(() ->
            {
                _messages.append(text + "\n");
                _messages.setCaretPosition(_messages.getDocument().getLength());
            });
        }

        @Override
        public void setStatusMessage(String message)
        {
            SwingUtilities.invokeLater(() -> _statusLbl.setText(message));
        }

        @Override
        public void addMessage(String message)
        {
            append(message);
        }

        @Override
        public void addErrorMessage(String message)
        {
            append("ERROR: " + message);
        }

        @Override
        public void addWarningMessage(String message)
        {
            append("WARNING: " + message);
        }

        /**
         * Log messages go to the compute's log file; the window leaves them out.
         */
        @Override
        public void addLogMessage(String message)
        {
        }

        @Override
        public void addImage(String imagePathAndFilename)
        {
            append("Image: " + imagePathAndFilename);
        }

        @Override
        public void setComputePosition(int position)
        {
            SwingUtilities.invokeLater(() -> _statusLbl.setText("Computes finished: " + position));
        }

        @Override
        public void setModelPosition(int position)
        {
            SwingUtilities.invokeLater(() -> _modelProgress.setValue(position));
        }

        /**
         * The result is shown by finished(), once the compute has returned.
         */
        @Override
        public void computeComplete(boolean success)
        {
        }
    }
}
