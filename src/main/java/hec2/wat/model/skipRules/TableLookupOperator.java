package hec2.wat.model.skipRules;

import com.rma.io.DssFileManagerImpl;

import hec.appInterface.AppDaddy;
import hec.appInterface.Workspace;
import hec.hecmath.TimeSeriesMath;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import rma.util.RMAIO;

/**
 * Table lookup token, written "LOOKUP(@table;operand)". The token itself is the text up to and
 * including ";"; the operand follows, and the ")" is a separate ClosingParenOperator.
 * <p>
 * The table is a paired-data record named in the same "filename|/A/B/C/D/E/F/" form that
 * TimeSeriesOperator reads for time series; a relative file name is resolved against the workspace
 * the same way. The operand is looked up on the first curve by linear interpolation; values
 * outside the table's x range take the y value at the nearer end.
 */
public class TableLookupOperator extends AbstractExpressionOperator
{
    private String _tableName;

    public TableLookupOperator(String tableName)
    {
        super();
        setTableName(tableName);
    }

    private void clear()
    {
        setTableName("");
    }

    private void setTableName(String tableName)
    {
        _tableName = (tableName == null) ? "" : tableName;
    }

    /**
     * True only for text that starts with "LOOKUP(", as ExpressionTable.parse relies on the "(".
     */
    public static boolean isLookupOperator(String txt)
    {
        if (txt == null)
        {
            return false;
        }
        return txt.startsWith(AbstractExpressionOperator.TblLookText + AbstractExpressionOperator.OpenPText);
    }

    @Override
    public boolean hasOpeningParen()
    {
        return true;
    }

    @Override
    public boolean hasClosingParen()
    {
        return false;
    }

    /**
     * Reads the table name from the token text "LOOKUP(@name;". Without ";" the rest of the text is
     * the name; text that is not a lookup leaves the name empty.
     */
    @Override
    public void parse(String txt)
    {
        clear();
        if (!isLookupOperator(txt))
        {
            return;
        }

        String rest = txt.substring(AbstractExpressionOperator.TblLookText.length()
            + AbstractExpressionOperator.OpenPText.length());
        if (rest.startsWith(AbstractExpressionOperator.TblLookTablePrefix))
        {
            rest = rest.substring(AbstractExpressionOperator.TblLookTablePrefix.length());
        }
        int end = rest.indexOf(AbstractExpressionOperator.TblLookParamPrefix);
        setTableName(end < 0 ? rest : rest.substring(0, end));
    }

    /**
     * Gives "LOOKUP(@name;", so that ExpressionTable.toString and parse round-trip.
     */
    @Override
    public String toString()
    {
        return AbstractExpressionOperator.TblLookText + AbstractExpressionOperator.OpenPText
            + AbstractExpressionOperator.TblLookTablePrefix + _tableName
            + AbstractExpressionOperator.TblLookParamPrefix;
    }

    /**
     * Looks one value up in the table. Returns null after queuing the reason when the value is
     * null or the table cannot be read.
     */
    public Double evaluate(SkipRulesContainer skipContainer, SkipRuleTable skipTable, Double value)
    {
        if (value == null)
        {
            skipContainer.addComputeErrorMessage("Table lookup error: no value to look up in " + toString());
            return null;
        }

        PairedDataContainer table = readTable(skipContainer);
        if (table == null)
        {
            return null;
        }
        return Double.valueOf(lookup(table, value.doubleValue()));
    }

    /**
     * Looks every value of the series up in the table and returns a copy of the series holding the
     * results; the series passed in is not changed. Returns null after queuing the reason on failure.
     */
    public TimeSeriesContainer evaluate(SkipRulesContainer skipContainer, SkipRuleTable skipTable,
        TimeSeriesContainer tsc)
    {
        if (tsc == null || tsc.values == null)
        {
            skipContainer.addComputeErrorMessage("Table lookup error: no time series to look up in "
                + toString());
            return null;
        }

        PairedDataContainer table = readTable(skipContainer);
        if (table == null)
        {
            return null;
        }

        TimeSeriesContainer result;
        try
        {
            TimeSeriesMath copy = (TimeSeriesMath) new TimeSeriesMath(tsc).copy();
            result = copy.getContainer();
        }
        catch (Exception e)
        {
            skipContainer.addComputeErrorMessage("Table lookup error: cannot copy the time series for "
                + toString() + ": " + e.getMessage());
            return null;
        }
        if (result == null)
        {
            skipContainer.addComputeErrorMessage("Table lookup error: cannot copy the time series for "
                + toString());
            return null;
        }

        // A new array, so that the input's values stay as they were even if the copy shares them.
        double[] values = new double[tsc.values.length];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = lookup(table, tsc.values[i]);
        }
        result.values = values;
        return result;
    }

    /**
     * Reads the paired-data record that the table name gives. Returns null, after queuing the
     * reason, when the name is not "filename|pathname", the record is missing or it holds no curve.
     */
    private PairedDataContainer readTable(SkipRulesContainer skipContainer)
    {
        String name = _tableName.trim();
        int pos = name.indexOf(AbstractExpressionOperator.TimeSeriesSeparatorText);
        if (pos < 0)
        {
            skipContainer.addComputeErrorMessage("Table lookup error: table \"" + name
                + "\" is not written as filename" + AbstractExpressionOperator.TimeSeriesSeparatorText
                + "pathname");
            return null;
        }

        String filename = resolveFilename(name.substring(0, pos).trim());
        String pathname = name.substring(pos + AbstractExpressionOperator.TimeSeriesSeparatorText.length()).trim();
        if (filename.isEmpty() || pathname.isEmpty())
        {
            skipContainer.addComputeErrorMessage("Table lookup error: table \"" + name
                + "\" lacks a filename or pathname");
            return null;
        }

        PairedDataContainer table;
        try
        {
            DSSIdentifier dssId = new DSSIdentifier(filename, pathname);
            table = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
        }
        catch (Exception e)
        {
            skipContainer.addComputeErrorMessage("Table lookup error: cannot read table " + filename + " "
                + pathname + ": " + e.getMessage());
            return null;
        }

        if (table == null)
        {
            skipContainer.addComputeErrorMessage("Table lookup error: no paired data record " + pathname
                + " in " + filename);
            return null;
        }
        if (numberOfPoints(table) < 1)
        {
            skipContainer.addComputeErrorMessage("Table lookup error: paired data record " + pathname + " in "
                + filename + " holds no values");
            return null;
        }
        return table;
    }

    /**
     * A relative file name is joined to the workspace path with "/", as TimeSeriesOperator does.
     * Full paths, and names met while no workspace is open, are returned unchanged.
     */
    private static String resolveFilename(String filename)
    {
        if (filename.isEmpty())
        {
            return filename;
        }
        Workspace workspace = AppDaddy.getWorkspace();
        if (!RMAIO.isFullPath(filename) && workspace != null)
        {
            filename = workspace.getWorkspacePath() + "/" + filename;
        }
        return filename;
    }

    /**
     * Number of usable (x, y) points of the first curve.
     */
    private static int numberOfPoints(PairedDataContainer table)
    {
        if (table.xOrdinates == null || table.yOrdinates == null || table.yOrdinates.length < 1
            || table.yOrdinates[0] == null)
        {
            return 0;
        }
        int n = Math.min(table.xOrdinates.length, table.yOrdinates[0].length);
        if (table.numberOrdinates > 0)
        {
            n = Math.min(n, table.numberOrdinates);
        }
        return n;
    }

    /**
     * Linear interpolation on the first curve; the x ordinates may run up or down. A value beyond
     * either end gives that end's y value, and NaN gives NaN.
     */
    private static double lookup(PairedDataContainer table, double value)
    {
        double[] x = table.xOrdinates;
        double[] y = table.yOrdinates[0];
        int n = numberOfPoints(table);

        if (Double.isNaN(value))
        {
            return Double.NaN;
        }
        if (n == 1)
        {
            return y[0];
        }

        boolean ascending = x[n - 1] >= x[0];
        int low = ascending ? 0 : n - 1;
        int high = ascending ? n - 1 : 0;
        if (value <= x[low])
        {
            return y[low];
        }
        if (value >= x[high])
        {
            return y[high];
        }

        for (int i = 0; i < n - 1; i++)
        {
            double x0 = x[i];
            double x1 = x[i + 1];
            if (value >= Math.min(x0, x1) && value <= Math.max(x0, x1))
            {
                if (x1 == x0)
                {
                    return y[i + 1];
                }
                return y[i] + (value - x0) * (y[i + 1] - y[i]) / (x1 - x0);
            }
        }
        // Only reached when the x ordinates are not monotonic and miss the value.
        return y[high];
    }
}
