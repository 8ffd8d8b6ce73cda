/** Stand-in for the framework's browser. */
package com.rma.client;

import com.rma.model.ProjectWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The one application object, holding the one main window (a BrowserFrame) and the project types
 * that the window can open and create.
 */
public class Browser
{
    private static Browser _browser;
    private static BrowserFrame _browserFrame;
    private static final List<ProjectWrapper> _projectTypes = new ArrayList<>();

    /** Makes this the browser and {@code frame} its main window. */
    public Browser(BrowserFrame frame)
    {
        synchronized (Browser.class)
        {
            _browser = this;
            _browserFrame = frame;
        }
    }

    public static synchronized Browser getBrowser()
    {
        return _browser;
    }

    public static synchronized BrowserFrame getBrowserFrame()
    {
        return _browserFrame;
    }

    /** Registers a project type; a second wrapper for the same class replaces the first. */
    public static synchronized void addProjectType(ProjectWrapper wrapper)
    {
        if (wrapper == null || wrapper.className == null)
        {
            return;
        }
        _projectTypes.removeIf(w -> wrapper.className.equals(w.className));
        _projectTypes.add(wrapper);
    }

    /** The registered project types, in order of registration. */
    public static synchronized List<ProjectWrapper> getProjectTypes()
    {
        return new ArrayList<>(_projectTypes);
    }
}
