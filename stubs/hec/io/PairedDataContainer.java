package hec.io;

/**
 * Stand-in for the library's paired data record: x ordinates and one or more y curves
 * (yOrdinates[curve][ordinate]), curve labels, and x/y parameter, units and type.
 */
public class PairedDataContainer extends DataContainer
{
    private static final long serialVersionUID = 1L;

    public int numberOrdinates;
    public int numberCurves;
    public double[] xOrdinates;
    public double[][] yOrdinates;
    public String[] labels;
    public boolean labelsUsed;
    public String xparameter;
    public String xunits;
    public String yparameter;
    public String yunits;
    public String ytype;
    /** Version tag of the record (callers store the F part here). */
    public String version;

    /** Copies everything of this container into dest; dest shares no array with this one. */
    public void clone(PairedDataContainer dest)
    {
        if (dest == null)
        {
            return;
        }
        dest.fileName = fileName;
        dest.fullName = fullName;
        dest.version = version;
        dest.xparameter = xparameter;
        dest.xunits = xunits;
        dest.yparameter = yparameter;
        dest.yunits = yunits;
        dest.ytype = ytype;
        copyXOrdinates(this, dest);
        copyCurves(this, dest);
        copyLabels(this, dest);
    }

    /** dest gets a copy of src's x ordinates and its numberOrdinates. */
    public static void copyXOrdinates(PairedDataContainer src, PairedDataContainer dest)
    {
        dest.xOrdinates = src.xOrdinates == null ? null : src.xOrdinates.clone();
        dest.numberOrdinates = src.numberOrdinates;
    }

    /** dest gets a copy of src's y curves and its numberCurves. */
    public static void copyCurves(PairedDataContainer src, PairedDataContainer dest)
    {
        if (src.yOrdinates == null)
        {
            dest.yOrdinates = null;
        }
        else
        {
            dest.yOrdinates = new double[src.yOrdinates.length][];
            for (int i = 0; i < src.yOrdinates.length; i++)
            {
                dest.yOrdinates[i] = src.yOrdinates[i] == null ? null : src.yOrdinates[i].clone();
            }
        }
        dest.numberCurves = src.numberCurves;
    }

    /** dest gets a copy of src's labels and labelsUsed. */
    public static void copyLabels(PairedDataContainer src, PairedDataContainer dest)
    {
        dest.labels = src.labels == null ? null : src.labels.clone();
        dest.labelsUsed = src.labelsUsed;
    }

    @Override
    public String toString()
    {
        return super.toString() + " (" + numberCurves + " curves, " + numberOrdinates + " ordinates)";
    }
}
