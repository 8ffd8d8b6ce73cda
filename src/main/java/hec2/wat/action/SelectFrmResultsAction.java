/*
 * Collects computed events by walking three folder levels under the simulation's folder, then
 * shows them in a modal list. findEventFolders uses numberedFolders at each level and sorts the
 * result by folder number. indexOfCurrentResults preselects the simulation's current event. When
 * the modal dialog returns, the event chosen with OK becomes a SimulationEvent set on the
 * simulation. _frm must be set through setSimulation before the action does anything.
 */
package hec2.wat.action;

import com.rma.client.Browser;
import com.rma.io.RmaFile;

import hec2.wat.model.FrmSimulation;
import hec2.wat.model.SimulationEvent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user choose which computed event of an FRM simulation its results are shown for. The
 * compute writes each event under {@code <simulation folder>/realization R/lifecycle L/event E/};
 * the dialog lists those event folders and makes the chosen one the simulation's current
 * results.
 */
public class SelectFrmResultsAction extends AbstractAction
{
    /**
     * The trailing space is part of the prefix, so a folder such as "event 3" leaves "3" to be
     * parsed as its number.
     */
    private static final String EVENT_PREFIX = "event ";

    /**
     * Null leaves the action doing nothing; WatFrame sets it when the active simulation changes.
     */
    private FrmSimulation _frm;

    public SelectFrmResultsAction()
    {
        super("Select Results...");
    }

    public void setSimulation(FrmSimulation frm)
    {
        _frm = frm;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        displaySelectResultsDialog();
    }

    /**
     * Shows the computed events of the simulation in a modal dialog; on OK the chosen event
     * becomes the simulation's current results. Nothing changes on Cancel.
     */
    public void displaySelectResultsDialog()
    {
        if (_frm == null)
        {
            return;
        }
        List<EventFolder> events = findEventFolders();
        if (events.isEmpty())
        {
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "No computed results were found in "
                + _frm.getSimulationDirectory(), "Select Results", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        JList<EventFolder> list = new JList<EventFolder>(events.toArray(new EventFolder[0]));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(15);
        // The list is known to be non-empty here, so the fallback index 0 from
        // indexOfCurrentResults always names a real row.
        list.setSelectedIndex(indexOfCurrentResults(events));
        list.ensureIndexIsVisible(list.getSelectedIndex());

        JDialog dlg = new JDialog(Browser.getBrowserFrame(), "Select Results for " + _frm.getName(), true);
        // A one-element array lets the listener hand back the choice. It stays null on Cancel or
        // when the window is closed, so nothing is applied.
        EventFolder[] chosen = new EventFolder[1];
        JButton okBtn = new JButton("OK");
        okBtn.addActionListener(e ->
        {
            chosen[0] = list.getSelectedValue();
            dlg.dispose();
        });
        JButton cancelBtn = new JButton("Cancel");
        cancelBtn.addActionListener(e -> dlg.dispose());
        list.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // A double click only acts as OK when it has left a row selected.
                if (e.getClickCount() == 2 && list.getSelectedValue() != null)
                {
                    okBtn.doClick();
                }
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okBtn);
        buttons.add(cancelBtn);
        dlg.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        dlg.getContentPane().add(buttons, BorderLayout.SOUTH);
        dlg.getRootPane().setDefaultButton(okBtn);
        dlg.pack();
        dlg.setLocationRelativeTo(dlg.getParent());
        // The dialog is modal, so this call blocks until OK or Cancel disposes it; only then is
        // chosen[0] read.
        dlg.setVisible(true);

        EventFolder event = chosen[0];
        if (event != null)
        {
            _frm.setCurrentResults(new SimulationEvent(_frm, event._eventDir.getPath(),
                event._realizationDir.getName(), event._lifecycleDir.getName(), event._eventDir.getName(),
                event._lifecycleDir.getPath()));
        }
    }

    private int indexOfCurrentResults(List<EventFolder> events)
    {
        SimulationEvent current = _frm.getCurrentResults();
        if (current != null && current.getEventPath() != null)
        {
            // File.equals compares path names as text, so a stored path written differently from
            // the listed one finds no match and the first event is preselected.
            File currentDir = new File(current.getEventPath());
            for (int i = 0; i < events.size(); i++)
            {
                if (events.get(i)._eventDir.equals(currentDir))
                {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * @return the event folders under the simulation's folder, by realization, lifecycle and event
     */
    private List<EventFolder> findEventFolders()
    {
        // Only the prefix text matters here, so the numbers passed to the name builders are
        // arbitrary.
        String realizationPrefix = folderPrefix(FrmSimulation.buildRealizationName(0), 1);
        String lifecyclePrefix = folderPrefix(FrmSimulation.buildLifecycleName(1), 1);
        File simDir = new File(_frm.getSimulationDirectory());
        List<EventFolder> events = new ArrayList<EventFolder>();
        for (File realizationDir : numberedFolders(simDir, realizationPrefix))
        {
            for (File lifecycleDir : numberedFolders(realizationDir, lifecyclePrefix))
            {
                for (File eventDir : numberedFolders(lifecycleDir, EVENT_PREFIX))
                {
                    events.add(new EventFolder(realizationDir, lifecycleDir, eventDir));
                }
            }
        }
        // Sorting by number keeps "event 10" after "event 2", which a name sort would not. The
        // order from listFiles is not specified.
        events.sort(Comparator.comparingInt((EventFolder f) -> number(f._realizationDir))
            .thenComparingInt(f -> number(f._lifecycleDir))
            .thenComparingInt(f -> number(f._eventDir)));
        return events;
    }

    /**
     * @return the folder name made for the number (such as "lifecycle 1/") without the number and
     * the separator
     */
    private static String folderPrefix(String folderName, int number)
    {
        String suffix = number + RmaFile.separator;
        // Only the suffix's length is used, so the name must end with the number and the
        // separator. For example, "lifecycle 1/" minus the two characters of "1/" gives "lifecycle
        // ".
        return folderName.substring(0, folderName.length() - suffix.length());
    }

    /**
     * @return the sub-folders named the prefix followed by a positive number
     */
    private static List<File> numberedFolders(File dir, String prefix)
    {
        List<File> folders = new ArrayList<File>();
        // listFiles gives null when dir is not a directory or cannot be read; that counts as no
        // sub-folders.
        File[] files = dir.listFiles(File::isDirectory);
        if (files == null)
        {
            return folders;
        }
        for (File file : files)
        {
            String name = file.getName();
            // The prefix is matched ignoring case, and the rest must be a positive whole number.
            // So "Event 4" is kept, while "event 0", "event 4a" and "event " are skipped.
            if (name.regionMatches(true, 0, prefix, 0, prefix.length())
                && parsePositive(name.substring(prefix.length())) > 0)
            {
                folders.add(file);
            }
        }
        return folders;
    }

    /**
     * @return the number after the folder name's last space, or -1
     */
    private static int number(File folder)
    {
        String name = folder.getName();
        // With no space, lastIndexOf gives -1 and the whole name is parsed.
        return parsePositive(name.substring(name.lastIndexOf(' ') + 1));
    }

    /**
     * @return the text's number when it is all digits, else -1
     */
    private static int parsePositive(String text)
    {
        // Checking the digits first rejects signs, so "-5" and "+5" give -1 rather than a number.
        if (text.isEmpty() || !text.chars().allMatch(Character::isDigit))
        {
            return -1;
        }
        try
        {
            return Integer.parseInt(text);
        }
        catch (NumberFormatException e)
        {
            // Reached for digit strings too large for an int, such as "99999999999", which also
            // give -1.
            return -1;
        }
    }

    /**
     * One computed event's folder and the realization and lifecycle folders it is in.
     */
    private static class EventFolder
    {
        private final File _realizationDir;
        private final File _lifecycleDir;
        private final File _eventDir;

        EventFolder(File realizationDir, File lifecycleDir, File eventDir)
        {
            _realizationDir = realizationDir;
            _lifecycleDir = lifecycleDir;
            _eventDir = eventDir;
        }

        @Override
        public String toString()
        {
            // This text is what each list row shows: the three folder names joined by commas.
            return _realizationDir.getName() + ", " + _lifecycleDir.getName() + ", " + _eventDir.getName();
        }
    }
}
