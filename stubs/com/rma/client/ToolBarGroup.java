/** Stand-in for the framework's named tool bar group. */
package com.rma.client;

import javax.swing.JToolBar;

/**
 * A tool bar that shows each Action added with {@code add(Action)} as a button; the browser frame
 * adds and removes whole groups.
 */
public class ToolBarGroup extends JToolBar
{
    public ToolBarGroup(String name)
    {
        super(name);
        setFloatable(false);
        setRollover(true);
    }
}
