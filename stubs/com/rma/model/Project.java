/** Stand-in for the framework's project. */
package com.rma.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.ui.ProjectTreeNode;

import hec.lang.NamedType;
import hec.map.MapIdentifier;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import rma.util.RMAIO;

/**
 * A project file, the managers it lists (kept through ManagerProxies and loaded on demand), its
 * maps and its tree containers. The most recently constructed, not yet closed project is the
 * current one (getCurrentProject, used by ProjectPath).
 * <p>
 * Project file format (plain text, UTF-8, one entry a line, keys case-insensitive, blank lines
 * ignored):
 * <pre>
 * Manager=&lt;manager class&gt;|&lt;manager name&gt;|&lt;file relative to the project folder, '/' separated&gt;
 * Map=&lt;map path, relative to the project folder when inside it&gt;
 * AdditionalProjectInfoBegin
 * ... lines handed to readApplicationSpecificInformation ...
 * AdditionalProjectInfoEnd
 * </pre>
 * The base writes its Manager and Map lines first (writeProject), then the application block
 * (writeApplicationSpecificInformation). On reading, every other line goes to
 * parseProjectFileLine(line, reader).
 */
public class Project extends NamedType
{
    private static final long serialVersionUID = 1L;

    public static final String MANAGER_KEY = "Manager";
    public static final String MAP_KEY = "Map";
    public static final String INFO_BEGIN = "AdditionalProjectInfoBegin";
    public static final String INFO_END = "AdditionalProjectInfoEnd";

    private static Project s_currentProject;

    private final RmaFile _projectFile;
    private final List<ManagerProxy> _proxies = new ArrayList<>();
    private final List<MapIdentifier> _maps = new ArrayList<>();
    private final List<String> _messages = new ArrayList<>();
    private boolean _shouldShowMaps = true;
    private transient List<DefaultMutableTreeNode> _containers;
    private transient DefaultMutableTreeNode _mapContainer;

    /**
     * A project on the given project file; it becomes the current project and its folder the
     * folder where FileManagerImpl resolves relative paths.
     */
    public Project(RmaFile projectFile)
    {
        _projectFile = projectFile;
        if (projectFile != null)
        {
            String fileName = projectFile.getName();
            int dot = fileName.lastIndexOf('.');
            _name = dot > 0 ? fileName.substring(0, dot) : fileName;
            FileManagerImpl.setProjectDirectory(getProjectDirectory());
        }
        s_currentProject = this;
        addNewObjectFactories();
    }

    /** @return the project most recently constructed and not closed, or null */
    public static Project getCurrentProject()
    {
        return s_currentProject;
    }

    public RmaFile getProjectFile()
    {
        return _projectFile;
    }

    /** @return the folder of the project file, without a trailing separator */
    public String getProjectDirectory()
    {
        if (_projectFile == null)
        {
            return null;
        }
        File parent = _projectFile.getAbsoluteFile().getParentFile();
        return parent == null ? null : parent.getPath();
    }

    /** @return the extension of the project file, without the dot */
    public String getProjectFileExtension()
    {
        String fileName = _projectFile == null ? "" : _projectFile.getName();
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(dot + 1) : "";
    }

    /** Creates the project's folders; the base needs none. */
    public void createDirectories()
    {
    }

    /** Hook called once from the constructor to register "new object" factories; base: none. */
    protected void addNewObjectFactories()
    {
    }

    // ------------------------------------------------------------------ read

    /** Reads the project file; false when it is missing, unreadable or fails to parse. */
    public boolean readProject()
    {
        if (_projectFile == null || !_projectFile.isFile())
        {
            addMessage("Project file not found: " + (_projectFile == null ? null : _projectFile.getPath()));
            return false;
        }
        try (BufferedReader br = new BufferedReader(new InputStreamReader(
            new FileInputStream(_projectFile), StandardCharsets.UTF_8)))
        {
            return readProjectFile(br);
        }
        catch (IOException e)
        {
            addMessage("Failed to read project file " + _projectFile.getPath() + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Reads the base's Manager and Map lines, hands the application block to
     * readApplicationSpecificInformation and every other non-blank line to parseProjectFileLine.
     */
    protected boolean readProjectFile(BufferedReader br)
    {
        try
        {
            String line;
            while ((line = br.readLine()) != null)
            {
                String trimmed = line.trim();
                if (trimmed.isEmpty())
                {
                    continue;
                }
                if (trimmed.equalsIgnoreCase(INFO_BEGIN))
                {
                    StringBuilder block = new StringBuilder();
                    while ((line = br.readLine()) != null && !line.trim().equalsIgnoreCase(INFO_END))
                    {
                        block.append(line).append('\n');
                    }
                    readApplicationSpecificInformation(new BufferedReader(new StringReader(block.toString())));
                    continue;
                }
                String key = RMAIO.getType(trimmed, "=").trim();
                String value = RMAIO.getParam(trimmed, "=");
                if (MANAGER_KEY.equalsIgnoreCase(key))
                {
                    readManagerLine(value);
                }
                else if (MAP_KEY.equalsIgnoreCase(key))
                {
                    String path = getAbsolutePath(value);
                    if (path != null && !path.isEmpty() && findMap(path) < 0)
                    {
                        _maps.add(new MapIdentifier(path));
                    }
                }
                else if (!parseProjectFileLine(line, br))
                {
                    System.out.println("Project " + getName() + ": ignored line " + line);
                }
            }
        }
        catch (IOException e)
        {
            addMessage("Failed to read project file: " + e.getMessage());
            return false;
        }
        setModified(false);
        return true;
    }

    /** Handles a project file line the base does not know; returns true when it was used. */
    protected boolean parseProjectFileLine(String line, BufferedReader br) throws IOException
    {
        return false;
    }

    /** Reads the lines between the additional-info markers; the base stores nothing there. */
    protected void readApplicationSpecificInformation(BufferedReader br) throws IOException
    {
    }

    private void readManagerLine(String value)
    {
        int first = value.indexOf('|');
        int last = value.lastIndexOf('|');
        if (first < 0 || first == last)
        {
            System.out.println("Project " + getName() + ": bad manager line " + value);
            return;
        }
        String className = value.substring(0, first).trim();
        String name = value.substring(first + 1, last);
        String path = value.substring(last + 1).trim();
        for (ManagerProxy proxy : _proxies)
        {
            if (proxy.getClassName().equals(className) && name.equals(proxy.getName()))
            {
                return;
            }
        }
        RmaFile file = path.isEmpty() ? null : FileManagerImpl.getFileManager().getFile(getAbsolutePath(path));
        _proxies.add(new ManagerProxy(this, className, name, file));
    }

    // ------------------------------------------------------------------ save

    /**
     * Writes the project file (writeProject, then writeApplicationSpecificInformation) and saves
     * every loaded, modified, non-transitory manager. True when all of it succeeded.
     */
    public boolean saveProject()
    {
        if (_projectFile == null)
        {
            addMessage("Project " + getName() + " has no file");
            return false;
        }
        boolean written;
        File parent = _projectFile.getAbsoluteFile().getParentFile();
        if (parent != null)
        {
            parent.mkdirs();
        }
        try (BufferedWriter fw = new BufferedWriter(new OutputStreamWriter(
            new FileOutputStream(_projectFile), StandardCharsets.UTF_8)))
        {
            written = writeProject(fw);
            writeApplicationSpecificInformation(fw);
        }
        catch (IOException e)
        {
            addMessage("Failed to write project file " + _projectFile.getPath() + ": " + e.getMessage());
            return false;
        }
        boolean managersSaved = true;
        for (ManagerProxy proxy : new ArrayList<>(_proxies))
        {
            AbstractManager m = proxy.getManager();
            if (m != null && m.isModified() && !m.isTransitory() && !m.saveData())
            {
                addMessage("Failed to save " + m.getManagerType() + " " + m.getName());
                managersSaved = false;
            }
        }
        if (written && managersSaved)
        {
            setModified(false);
        }
        return written && managersSaved;
    }

    /** Writes the base's lines: one Manager line per non-transitory manager, one Map line per map. */
    protected boolean writeProject(BufferedWriter fw)
    {
        try
        {
            for (ManagerProxy proxy : _proxies)
            {
                AbstractManager m = proxy.getManager();
                if (m != null && m.isTransitory())
                {
                    continue;
                }
                RmaFile file = proxy.getFile();
                String path = file == null ? "" : toProjectRelative(file.getPath());
                writeLine(fw, MANAGER_KEY + "=" + proxy.getClassName() + "|" + proxy.getName() + "|" + path);
            }
            for (MapIdentifier map : _maps)
            {
                writeLine(fw, MAP_KEY + "=" + toProjectRelative(map.getPath()));
            }
            return true;
        }
        catch (IOException e)
        {
            addMessage("Failed to write project file: " + e.getMessage());
            return false;
        }
    }

    /** Writes application data after writeProject; the base writes nothing. */
    protected void writeApplicationSpecificInformation(BufferedWriter fw)
    {
    }

    /** Writes the line that opens the block read back by readApplicationSpecificInformation. */
    protected void writeAdditionalProjectInfoBegin(BufferedWriter fw)
    {
        try
        {
            writeLine(fw, INFO_BEGIN);
        }
        catch (IOException e)
        {
            addMessage("Failed to write project file: " + e.getMessage());
        }
    }

    protected void writeAdditionalProjectInfoEnd(BufferedWriter fw)
    {
        try
        {
            writeLine(fw, INFO_END);
        }
        catch (IOException e)
        {
            addMessage("Failed to write project file: " + e.getMessage());
        }
    }

    private static void writeLine(BufferedWriter fw, String line) throws IOException
    {
        fw.write(line);
        fw.newLine();
    }

    /** Calls closing(), drops the managers and stops being the current project. */
    public void closeProject()
    {
        closing();
        _proxies.clear();
        if (s_currentProject == this)
        {
            s_currentProject = null;
        }
    }

    /** Hook called by closeProject before the managers are dropped; base: nothing. */
    protected void closing()
    {
    }

    // ------------------------------------------------------------------ managers

    /** Registers a manager created in memory and sets its project; false when already there. */
    public boolean addManager(AbstractManager manager)
    {
        if (manager == null || getManagerProxy(manager) != null)
        {
            return false;
        }
        manager.setProject(this);
        _proxies.add(new ManagerProxy(this, manager));
        setModified(true);
        return true;
    }

    /** Removes the manager's entry (its file stays); false when it was not in this project. */
    public boolean removeManager(AbstractManager manager)
    {
        ManagerProxy proxy = getManagerProxy(manager);
        if (proxy == null)
        {
            return false;
        }
        _proxies.remove(proxy);
        setModified(true);
        return true;
    }

    /** @return the manager of that name whose class is type or a subclass, loaded; null if none */
    public AbstractManager getManager(String name, Class<?> type)
    {
        if (name == null || type == null)
        {
            return null;
        }
        for (ManagerProxy proxy : new ArrayList<>(_proxies))
        {
            Class<?> c = proxy.getManagerClass();
            if (c != null && type.isAssignableFrom(c) && name.equals(proxy.getName()))
            {
                return (AbstractManager) proxy.loadManager();
            }
        }
        return null;
    }

    /** @return the loaded managers of type or a subclass (loading them), never null */
    public List<AbstractManager> getManagerListForType(Class<?> type)
    {
        List<AbstractManager> list = new ArrayList<>();
        for (ManagerProxy proxy : getManagerProxyListForType(type))
        {
            AbstractManager m = (AbstractManager) proxy.loadManager();
            if (m != null)
            {
                list.add(m);
            }
        }
        return list;
    }

    /** @return the entries of managers of type or a subclass, never null */
    public List<ManagerProxy> getManagerProxyListForType(Class<?> type)
    {
        List<ManagerProxy> list = new ArrayList<>();
        for (ManagerProxy proxy : _proxies)
        {
            Class<?> c = proxy.getManagerClass();
            if (c != null && type != null && type.isAssignableFrom(c))
            {
                list.add(proxy);
            }
        }
        return list;
    }

    /** @return the entry holding this loaded manager, or null */
    public ManagerProxy getManagerProxy(AbstractManager manager)
    {
        for (ManagerProxy proxy : _proxies)
        {
            if (proxy.getManager() == manager && manager != null)
            {
                return proxy;
            }
        }
        return null;
    }

    /** @return dir + separator + name + "." + ext */
    public String getManagerFileName(String dir, String name, String ext)
    {
        String extension = ext == null || ext.isEmpty() ? "" : (ext.startsWith(".") ? ext : "." + ext);
        return dir + RmaFile.separator + name + extension;
    }

    // ------------------------------------------------------------------ messages, paths

    /** Prints the message and keeps it (see getMessages). */
    public void addMessage(String message)
    {
        System.out.println(message);
        _messages.add(message);
    }

    /** The project has no coordinate system of its own. */
    public CoordinateReferenceSystem getCoordinateReferenceSystem()
    {
        return null;
    }

    /** @return path relative to the project folder ('/' separated) when inside it, else unchanged */
    public String getRelativePath(String path)
    {
        return path == null ? null : toProjectRelative(path);
    }

    /** @return a relative path resolved against the project folder; absolute paths unchanged */
    public String getAbsolutePath(String path)
    {
        if (path == null || path.isEmpty() || new File(path).isAbsolute() || getProjectDirectory() == null)
        {
            return path;
        }
        return new File(getProjectDirectory(), path.replace('/', File.separatorChar)).getPath();
    }

    private String toProjectRelative(String path)
    {
        String dir = getProjectDirectory();
        if (path == null || path.isEmpty() || dir == null || !new File(path).isAbsolute())
        {
            return path;
        }
        Path base = Paths.get(dir).normalize();
        Path full = Paths.get(path).normalize();
        if (!full.startsWith(base))
        {
            return path;
        }
        String rel = base.relativize(full).toString().replace(File.separatorChar, '/');
        return rel.isEmpty() ? "." : rel;
    }

    // ------------------------------------------------------------------ maps

    /** Adds a map to the project's list; true only when the list changed. */
    public boolean addMap(MapIdentifier map)
    {
        if (map == null || map.getPath() == null || findMap(map.getPath()) >= 0)
        {
            return false;
        }
        _maps.add(map);
        setModified(true);
        return true;
    }

    /** Removes the map with the same path; true only when the list changed. */
    public boolean removeMap(MapIdentifier map)
    {
        int index = map == null ? -1 : findMap(map.getPath());
        if (index < 0)
        {
            return false;
        }
        _maps.remove(index);
        setModified(true);
        return true;
    }

    public List<MapIdentifier> getMaps()
    {
        return new ArrayList<>(_maps);
    }

    private int findMap(String path)
    {
        if (path == null)
        {
            return -1;
        }
        String wanted = getAbsolutePath(path);
        for (int i = 0; i < _maps.size(); i++)
        {
            if (wanted.equals(getAbsolutePath(_maps.get(i).getPath())))
            {
                return i;
            }
        }
        return -1;
    }

    public void setShouldShowMaps(boolean show)
    {
        _shouldShowMaps = show;
    }

    public boolean shouldShowMaps()
    {
        return _shouldShowMaps;
    }

    // ------------------------------------------------------------------ tree

    /** @return the project's root node in the window's tree */
    public MutableTreeNode getTreeNode(ProjectTreeNode parent)
    {
        return new ProjectTreeNode(this, parent);
    }

    /** @return the tree containers, made once through addContainerNodes() */
    public List<DefaultMutableTreeNode> getContainers()
    {
        if (_containers == null)
        {
            _containers = new ArrayList<>();
            addContainerNodes();
        }
        return new ArrayList<>(_containers);
    }

    /** Hook that fills the containers (addContainer, setMapContainer); base: none. */
    protected void addContainerNodes()
    {
    }

    public void addContainer(DefaultMutableTreeNode container)
    {
        if (_containers == null)
        {
            _containers = new ArrayList<>();
        }
        if (container != null && !_containers.contains(container))
        {
            _containers.add(container);
        }
    }

    public void setMapContainer(DefaultMutableTreeNode container)
    {
        _mapContainer = container;
    }

    public DefaultMutableTreeNode getMapContainer()
    {
        getContainers();
        return _mapContainer;
    }
}
