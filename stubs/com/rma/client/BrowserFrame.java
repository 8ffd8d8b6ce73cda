/** Stand-in for the framework's main window. */
package com.rma.client;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.ProjectWrapper;
import com.rma.ui.ProjectTreeNode;

import hec.lang.NamedType;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * File (New, Open, Save, Close, Exit), Edit and Tools menus, a row of tool bar groups, and the
 * project tree of the current project (its containers, each holding one node per manager). The
 * program's own frame subclasses it and overrides {@link #computeRunAction(AbstractManager)} and
 * {@link #managerSelected(Object)}. Create it and call its methods on the event dispatch thread;
 * the project actions also hop there themselves when called from another thread.
 */
public class BrowserFrame extends JFrame
{
    private static final String PREFS_KEY = "BrowserFrame";

    private final String _baseTitle;
    private final JMenu _fileMenu = new JMenu("File");
    private final JMenu _editMenu = new JMenu("Edit");
    private final JMenu _toolsMenu = new JMenu("Tools");
    private final JMenuItem _saveItem = new JMenuItem("Save");
    private final JMenuItem _closeItem = new JMenuItem("Close");
    private final JPanel _toolBarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
    private final DefaultTreeModel _treeModel = new DefaultTreeModel(new DefaultMutableTreeNode("No project"));
    private final JTree _tree = new JTree(_treeModel);
    private final List<ToolBarGroup> _toolBarGroups = new ArrayList<>();
    private Project _project;
    private BrowserPreferences _preferences;
    private File _lastDirectory;

    public BrowserFrame()
    {
        this("Browser");
    }

    public BrowserFrame(String title)
    {
        super(title);
        _baseTitle = title;
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                exitBrowserAction(0);
            }
        });
        setJMenuBar(buildMenuBar());

        _treeModel.setAsksAllowsChildren(true);
        _tree.setRootVisible(true);
        _tree.setShowsRootHandles(true);
        _tree.addTreeSelectionListener(e ->
        {
            TreePath path = e.getNewLeadSelectionPath();
            Object node = path == null ? null : path.getLastPathComponent();
            Object userObject = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
            managerSelected(userObject);
        });
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_tree), new JPanel());
        split.setDividerLocation(280);
        getContentPane().add(_toolBarPanel, BorderLayout.NORTH);
        getContentPane().add(split, BorderLayout.CENTER);

        updateTitle();
        setSize(900, 650);
        if (!getPreferences().setWindowSizeLocation(this, PREFS_KEY))
        {
            setLocationRelativeTo(null);
        }
    }

    private JMenuBar buildMenuBar()
    {
        JMenuBar bar = new JMenuBar();
        _fileMenu.setMnemonic(KeyEvent.VK_F);
        _editMenu.setMnemonic(KeyEvent.VK_E);
        _toolsMenu.setMnemonic(KeyEvent.VK_T);

        JMenuItem newItem = new JMenuItem("New...");
        newItem.addActionListener(e -> newProjectAction());
        JMenuItem openItem = new JMenuItem("Open...");
        openItem.addActionListener(e -> openProjectAction());
        _saveItem.addActionListener(e ->
        {
            if (!saveProjectAction())
            {
                showError("The project could not be saved.");
            }
        });
        _closeItem.addActionListener(e -> closeProject());
        JMenuItem exitItem = new JMenuItem("Exit");
        exitItem.addActionListener(e -> exitBrowserAction(0));

        _fileMenu.add(newItem);
        _fileMenu.add(openItem);
        _fileMenu.add(_saveItem);
        _fileMenu.add(_closeItem);
        _fileMenu.addSeparator();
        _fileMenu.add(exitItem);
        bar.add(_fileMenu);
        bar.add(_editMenu);
        bar.add(_toolsMenu);
        return bar;
    }

    public JMenu getEditMenu()
    {
        return _editMenu;
    }

    public JMenu getToolsMenu()
    {
        return _toolsMenu;
    }

    /** Shows the group in the tool bar row (once). */
    public void addToolBarGroup(ToolBarGroup group)
    {
        if (group == null || _toolBarGroups.contains(group))
        {
            return;
        }
        _toolBarGroups.add(group);
        _toolBarPanel.add(group);
        _toolBarPanel.revalidate();
        _toolBarPanel.repaint();
    }

    /** Takes the group out of the tool bar row; null or an unknown group is ignored. */
    public void removeToolBarGroup(ToolBarGroup group)
    {
        if (group == null || !_toolBarGroups.remove(group))
        {
            return;
        }
        _toolBarPanel.remove(group);
        _toolBarPanel.revalidate();
        _toolBarPanel.repaint();
    }

    /** The project open in the window, or null. */
    public Project getCurrentProject()
    {
        return _project;
    }

    /** The map window in front; this stand-in has none. */
    public MapSchematic getActiveMapWindow()
    {
        return null;
    }

    public BrowserPreferences getPreferences()
    {
        if (_preferences == null)
        {
            _preferences = new BrowserPreferences();
        }
        return _preferences;
    }

    /** Called when a tree node is selected with the node's user object (a manager, the project, a label), or null. */
    protected void managerSelected(Object userObject)
    {
    }

    /** Computes the manager; the base window does nothing. */
    public void computeRunAction(AbstractManager manager)
    {
    }

    // ------------------------------------------------------------------ project actions

    /** File > New: asks for the new project file, then {@link #newProject(String)}. */
    protected void newProjectAction()
    {
        ProjectWrapper type = defaultProjectType();
        if (type == null)
        {
            showError("No project type is registered.");
            return;
        }
        JFileChooser chooser = createChooser(type);
        chooser.setDialogTitle("New Project");
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        newProject(chooser.getSelectedFile().getAbsolutePath());
    }

    /** File > Open: asks for a project file, then {@link #openProject(String)}. */
    protected void openProjectAction()
    {
        ProjectWrapper type = defaultProjectType();
        if (type == null)
        {
            showError("No project type is registered.");
            return;
        }
        JFileChooser chooser = createChooser(type);
        chooser.setDialogTitle("Open Project");
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        openProject(chooser.getSelectedFile().getAbsolutePath());
    }

    private JFileChooser createChooser(ProjectWrapper type)
    {
        JFileChooser chooser = new JFileChooser(_lastDirectory);
        String ext = bareExtension(type.projectFileExtension);
        if (ext != null)
        {
            String name = type.name != null ? type.name : "Project";
            chooser.setFileFilter(new FileNameExtensionFilter(name + " (*." + ext + ")", ext));
        }
        return chooser;
    }

    /**
     * Creates a new project in the file (the extension of the registered project type is added
     * when missing): closes the current project, makes the project's folders, saves, reads and
     * saves it again, then shows it.
     *
     * @return true when the project was created and opened
     */
    public boolean newProject(String path)
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            return Boolean.TRUE.equals(onEdt(() -> newProject(path)));
        }
        ProjectWrapper type = defaultProjectType();
        if (type == null || path == null)
        {
            showError("No project type is registered.");
            return false;
        }
        File file = new File(withExtension(new File(path).getAbsolutePath(), type.projectFileExtension));
        if (file.exists())
        {
            showError("A project file already exists at " + file);
            return false;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs())
        {
            showError("Cannot create the folder " + dir);
            return false;
        }
        if (!closeProject())
        {
            return false;
        }
        _lastDirectory = dir;
        Project p = createProject(type, file);
        if (p == null)
        {
            return false;
        }
        p.createDirectories();
        if (!p.saveProject() || !p.readProject() || !p.saveProject())
        {
            showError("The new project could not be written to " + file);
            p.closeProject();
            refreshTree();
            return false;
        }
        setCurrentProject(p);
        return true;
    }

    /**
     * Opens the project file: closes the current project, makes the registered project type's
     * project for the file, reads it and shows it.
     *
     * @return true when the project was read and is now the current project
     */
    public boolean openProject(String path)
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            return Boolean.TRUE.equals(onEdt(() -> openProject(path)));
        }
        if (path == null)
        {
            return false;
        }
        File file = new File(path).getAbsoluteFile();
        if (!file.isFile())
        {
            showError("Project file not found: " + file);
            return false;
        }
        ProjectWrapper type = projectTypeFor(file.getName());
        if (type == null)
        {
            showError("No project type is registered.");
            return false;
        }
        if (!closeProject())
        {
            return false;
        }
        _lastDirectory = file.getParentFile();
        Project p = createProject(type, file);
        if (p == null)
        {
            return false;
        }
        if (!p.readProject())
        {
            showError("The project file could not be read: " + file);
            p.closeProject();
            refreshTree();
            return false;
        }
        setCurrentProject(p);
        return true;
    }

    /** File > Save: saves the current project. @return false when there is none or it failed */
    public boolean saveProjectAction()
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            return Boolean.TRUE.equals(onEdt(this::saveProjectAction));
        }
        if (_project == null)
        {
            return false;
        }
        boolean ok = _project.saveProject();
        updateTitle();
        return ok;
    }

    /** File > Close: closes the current project and clears the tree. @return true */
    public boolean closeProject()
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            return Boolean.TRUE.equals(onEdt(this::closeProject));
        }
        if (_project != null)
        {
            Project p = _project;
            _project = null;
            p.closeProject();
        }
        refreshTree();
        updateTitle();
        return true;
    }

    /** File > Exit: closes the project, stores the window's place, disposes the window and exits with the code. */
    public void exitBrowserAction(int code)
    {
        Runnable close = () ->
        {
            closeProject();
            getPreferences().saveWindowSizeLocation(this, PREFS_KEY);
            dispose();
        };
        if (SwingUtilities.isEventDispatchThread())
        {
            close.run();
        }
        else
        {
            onEdt(() ->
            {
                close.run();
                return null;
            });
        }
        System.exit(code);
    }

    /**
     * Asks the user to pick one of the current project's managers of the type.
     *
     * @return the chosen (loaded) manager, or null when there is none or the user cancels
     */
    public Object selectManager(Class type, String title)
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            return onEdt(() -> selectManager(type, title));
        }
        if (_project == null || type == null)
        {
            return null;
        }
        List<Choice> choices = new ArrayList<>();
        for (Object m : _project.getManagerListForType(type))
        {
            if (m != null)
            {
                choices.add(new Choice(m));
            }
        }
        if (choices.isEmpty())
        {
            JOptionPane.showMessageDialog(this, "There is nothing to choose from.", title, JOptionPane.INFORMATION_MESSAGE);
            return null;
        }
        Object chosen = JOptionPane.showInputDialog(this, "Select:", title, JOptionPane.QUESTION_MESSAGE, null,
            choices.toArray(), choices.get(0));
        return chosen == null ? null : ((Choice) chosen)._manager;
    }

    // ------------------------------------------------------------------ tree

    /**
     * Rebuilds the project tree from the current project: its root node, then each container the
     * project adds to the tree, each container of manager types holding one node per manager.
     */
    public void refreshTree()
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            onEdt(() ->
            {
                refreshTree();
                return null;
            });
            return;
        }
        if (_project == null)
        {
            _treeModel.setRoot(new DefaultMutableTreeNode("No project"));
            return;
        }
        MutableTreeNode root = _project.getTreeNode(null);
        if (root == null)
        {
            root = new DefaultMutableTreeNode(_project.getName());
        }
        List<Object> containers = new ArrayList<>();
        DefaultMutableTreeNode mapContainer = _project.getMapContainer();
        if (mapContainer != null && _project.shouldShowMaps())
        {
            containers.add(mapContainer);
        }
        containers.addAll(_project.getContainers());
        for (Object o : containers)
        {
            if (!(o instanceof MutableTreeNode) || o == root)
            {
                continue;
            }
            if (o instanceof ProjectTreeNode)
            {
                ProjectTreeNode c = (ProjectTreeNode) o;
                if (!c.isAddToProjectTree())
                {
                    continue;
                }
                fillContainer(c);
            }
            MutableTreeNode node = (MutableTreeNode) o;
            if (node.getParent() != null)
            {
                node.removeFromParent();
            }
            root.insert(node, root.getChildCount());
        }
        _treeModel.setRoot(root);
        _tree.expandRow(0);
    }

    private void fillContainer(ProjectTreeNode container)
    {
        Class<?>[] types = container.getManagerTypes();
        if (types.length == 0)
        {
            return;
        }
        container.removeAllChildren();
        Map<Object, Boolean> seen = new IdentityHashMap<>();
        for (Class<?> type : types)
        {
            for (Object proxy : _project.getManagerProxyListForType(type))
            {
                Object manager;
                try
                {
                    manager = ((ManagerProxy) proxy).loadManager();
                }
                catch (RuntimeException e)
                {
                    System.err.println("BrowserFrame: cannot load a " + type.getName() + ": " + e);
                    continue;
                }
                if (manager != null && seen.put(manager, Boolean.TRUE) == null)
                {
                    container.add(new ManagerNode(manager));
                }
            }
        }
    }

    private void setCurrentProject(Project p)
    {
        _project = p;
        refreshTree();
        updateTitle();
    }

    private void updateTitle()
    {
        setTitle(_project == null ? _baseTitle : _baseTitle + " - " + _project.getName());
        _saveItem.setEnabled(_project != null);
        _closeItem.setEnabled(_project != null);
    }

    // ------------------------------------------------------------------ helpers

    private Project createProject(ProjectWrapper type, File file)
    {
        try
        {
            RmaFile rf = FileManagerImpl.getFileManager().getFile(file.getAbsolutePath());
            Class<?> cls = Class.forName(type.className);
            return (Project) cls.getConstructor(Project.class, RmaFile.class).newInstance(null, rf);
        }
        catch (InvocationTargetException e)
        {
            e.getCause().printStackTrace();
            showError("Cannot create the project: " + e.getCause());
        }
        catch (ReflectiveOperationException | ClassCastException e)
        {
            e.printStackTrace();
            showError("Cannot create a project of type " + type.className + ": " + e);
        }
        return null;
    }

    private static ProjectWrapper defaultProjectType()
    {
        List<ProjectWrapper> types = Browser.getProjectTypes();
        return types.isEmpty() ? null : types.get(0);
    }

    /** The type whose extension the file name has, else the first registered type. */
    private static ProjectWrapper projectTypeFor(String fileName)
    {
        String lower = fileName.toLowerCase();
        for (ProjectWrapper w : Browser.getProjectTypes())
        {
            String ext = bareExtension(w.projectFileExtension);
            if (ext != null && lower.endsWith("." + ext.toLowerCase()))
            {
                return w;
            }
        }
        return defaultProjectType();
    }

    private static String bareExtension(String ext)
    {
        if (ext == null)
        {
            return null;
        }
        ext = ext.trim();
        if (ext.startsWith("."))
        {
            ext = ext.substring(1);
        }
        return ext.isEmpty() ? null : ext;
    }

    private static String withExtension(String path, String extension)
    {
        String ext = bareExtension(extension);
        if (ext == null || path.toLowerCase().endsWith("." + ext.toLowerCase()))
        {
            return path;
        }
        return path + "." + ext;
    }

    private void showError(String message)
    {
        System.err.println(message);
        JOptionPane.showMessageDialog(isShowing() ? this : null, message, getTitle(), JOptionPane.ERROR_MESSAGE);
    }

    /** Runs the call on the event dispatch thread and waits for its result. */
    private static <T> T onEdt(Callable<T> call)
    {
        AtomicReference<T> result = new AtomicReference<>();
        try
        {
            SwingUtilities.invokeAndWait(() ->
            {
                try
                {
                    result.set(call.call());
                }
                catch (RuntimeException e)
                {
                    throw e;
                }
                catch (Exception e)
                {
                    throw new IllegalStateException(e);
                }
            });
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        catch (InvocationTargetException e)
        {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException)
            {
                throw (RuntimeException) t;
            }
            if (t instanceof Error)
            {
                throw (Error) t;
            }
            throw new IllegalStateException(t);
        }
        return result.get();
    }

    /** A tree node holding a manager, labelled with the manager's name. */
    private static class ManagerNode extends DefaultMutableTreeNode
    {
        ManagerNode(Object manager)
        {
            super(manager, false);
        }

        @Override
        public String toString()
        {
            return nameOf(getUserObject());
        }
    }

    /** A manager in the selection list, shown by its name. */
    private static class Choice
    {
        private final Object _manager;

        Choice(Object manager)
        {
            _manager = manager;
        }

        @Override
        public String toString()
        {
            return nameOf(_manager);
        }
    }

    private static String nameOf(Object o)
    {
        try
        {
            if (o instanceof NamedType)
            {
                String name = ((NamedType) o).getName();
                if (name != null)
                {
                    return name;
                }
            }
        }
        catch (RuntimeException e)
        {
            // fall back to toString
        }
        return String.valueOf(o);
    }
}
