/** Stand-in for the Swing helper library's table. */
package rma.swing;

import java.awt.Component;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * A JTable over named columns with check-box and integer columns, read-only columns, a multi-line
 * header and its own scroll pane.
 */
public class RmaJTable extends JTable
{
    private final Map<Integer, Class<?>> _columnClasses = new HashMap<>();
    private final Set<Integer> _disabledColumns = new HashSet<>();
    private JScrollPane _scrollPane;

    /** @param owner the component the table belongs to (kept for the caller's reference only) */
    public RmaJTable(Object owner, String[] headers)
    {
        setModel(new Model(headers));
        getTableHeader().setReorderingAllowed(false);
    }

    /** Column {@code col} shows and edits Booleans as check boxes. */
    public void setCheckBoxCellEditor(int col)
    {
        _columnClasses.put(col, Boolean.class);
    }

    /** Column {@code col} holds Integers, edited as whole numbers. */
    public void setIntegerCellEditor(int col)
    {
        _columnClasses.put(col, Integer.class);
    }

    /** Makes the given columns editable or read-only. */
    public void setColumnsEnabled(boolean enabled, int[] cols)
    {
        for (int c : cols)
        {
            if (enabled)
            {
                _disabledColumns.remove(c);
            }
            else
            {
                _disabledColumns.add(c);
            }
        }
    }

    /** Installs (and returns) a header renderer that splits header text into lines. */
    public MultiLineHeaderRenderer setMlHeaderRenderer()
    {
        MultiLineHeaderRenderer r = new MultiLineHeaderRenderer();
        getTableHeader().setDefaultRenderer(r);
        for (int i = 0; i < getColumnModel().getColumnCount(); i++)
        {
            getColumnModel().getColumn(i).setHeaderRenderer(r);
        }
        return r;
    }

    public JScrollPane getScrollPane()
    {
        if (_scrollPane == null)
        {
            _scrollPane = new JScrollPane(this);
        }
        return _scrollPane;
    }

    /** Removes every row. */
    public void deleteCells()
    {
        if (isEditing())
        {
            getCellEditor().cancelCellEditing();
        }
        ((DefaultTableModel) getModel()).setRowCount(0);
    }

    public void appendRow(Vector row)
    {
        ((DefaultTableModel) getModel()).addRow(row);
    }

    private class Model extends DefaultTableModel
    {
        Model(String[] headers)
        {
            super(headers, 0);
        }

        @Override
        public Class<?> getColumnClass(int col)
        {
            Class<?> c = _columnClasses.get(col);
            return c != null ? c : Object.class;
        }

        @Override
        public boolean isCellEditable(int row, int col)
        {
            return !_disabledColumns.contains(col);
        }
    }

    /** Header renderer that shows each part of the header text, split at the separator token, on its own line. */
    public static class MultiLineHeaderRenderer implements TableCellRenderer
    {
        private final JLabel _label = new JLabel();
        private String _separator = "\n";

        public MultiLineHeaderRenderer()
        {
            _label.setHorizontalAlignment(SwingConstants.CENTER);
            _label.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        }

        public void setSeparatorToken(String separator)
        {
            _separator = separator;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
            int row, int col)
        {
            String text = value == null ? "" : value.toString();
            String[] lines = _separator == null || _separator.isEmpty() ? new String[] {text}
                : text.split(Pattern.quote(_separator));
            StringBuilder sb = new StringBuilder("<html><center>");
            for (int i = 0; i < lines.length; i++)
            {
                if (i > 0)
                {
                    sb.append("<br>");
                }
                sb.append(lines[i].replace("&", "&amp;").replace("<", "&lt;"));
            }
            _label.setText(sb.append("</center></html>").toString());
            if (table != null && table.getTableHeader() != null)
            {
                _label.setFont(table.getTableHeader().getFont());
                _label.setForeground(table.getTableHeader().getForeground());
                _label.setBackground(table.getTableHeader().getBackground());
            }
            return _label;
        }
    }
}
