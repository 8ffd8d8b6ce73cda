/** Stand-in for the framework's user preferences. */
package com.rma.client;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import rma.util.RMAIO;

/**
 * Window sizes and locations by key, kept in a properties file in the user's home folder ({@code
 * .browser-windows.properties}).
 */
public class BrowserPreferences
{
    private final File _file;
    private final Properties _props = new Properties();

    public BrowserPreferences()
    {
        this(new File(System.getProperty("user.home"), ".browser-windows.properties"));
    }

    public BrowserPreferences(File file)
    {
        _file = file;
        if (_file.isFile())
        {
            try (InputStream in = new FileInputStream(_file))
            {
                _props.load(in);
            }
            catch (IOException e)
            {
                System.err.println("BrowserPreferences: cannot read " + _file + ": " + e.getMessage());
            }
        }
    }

    /**
     * Gives the window the size and location stored under the key, kept on the screen.
     *
     * @return false when nothing is stored under the key
     */
    public synchronized boolean setWindowSizeLocation(Window window, String key)
    {
        int x = getInt(key + ".x");
        int y = getInt(key + ".y");
        int w = getInt(key + ".width");
        int h = getInt(key + ".height");
        if (window == null || x == Integer.MIN_VALUE || y == Integer.MIN_VALUE || w <= 0 || h <= 0)
        {
            return false;
        }
        Rectangle r = new Rectangle(x, y, w, h);
        if (!GraphicsEnvironment.isHeadless())
        {
            Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
            r.width = Math.min(r.width, screen.width);
            r.height = Math.min(r.height, screen.height);
            r.x = Math.max(screen.x, Math.min(r.x, screen.x + screen.width - r.width));
            r.y = Math.max(screen.y, Math.min(r.y, screen.y + screen.height - r.height));
        }
        window.setBounds(r);
        return true;
    }

    /** Stores the window's size and location under the key and writes the file. */
    public synchronized void saveWindowSizeLocation(Window window, String key)
    {
        if (window == null || key == null)
        {
            return;
        }
        Rectangle r = window.getBounds();
        _props.setProperty(key + ".x", String.valueOf(r.x));
        _props.setProperty(key + ".y", String.valueOf(r.y));
        _props.setProperty(key + ".width", String.valueOf(r.width));
        _props.setProperty(key + ".height", String.valueOf(r.height));
        try (OutputStream out = new FileOutputStream(_file))
        {
            _props.store(out, "window sizes and locations");
        }
        catch (IOException e)
        {
            System.err.println("BrowserPreferences: cannot write " + _file + ": " + e.getMessage());
        }
    }

    private int getInt(String key)
    {
        return RMAIO.parseInt(_props.getProperty(key));
    }
}
