/*
 * Computes one statistic over a paired-data record read from DSS and stores it as this save flag
 * variable's value. computeValue reads the record for the given identifier and picks either the x
 * ordinates or one y curve, as chosen through the two setters. It then reduces the chosen array to
 * a Max, Min, Mean or Sum, using only values that RMAConst.isValidValue accepts. The setters must
 * be called before computeValue for the choice to apply, and by default the first y curve is used.
 */
package hec2.wat.model.tracking;

import com.rma.io.DssFileManagerImpl;

import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;

import rma.util.RMAConst;

public class PdDssSaveFlagVariable 
    extends DSSSaveFlagVariable
{
    /**
     * When true the x ordinates are reduced and the y curve index is ignored.
     */
    private boolean _useXOrdinates = false;
    /**
     * Zero-based index into the y curves, set through setYCurveNumber and used only when x
     * ordinates are not selected.
     */
    private int _yCurveIndex = 0;

    @Override
    protected void computeValue(DSSIdentifier id)
    {
        PairedDataContainer data = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(id);
        String stat = getStatistic();
        double[] ordinates = null;
        if (_useXOrdinates)
        {
            ordinates = data.xOrdinates;
        }
        else
        {
            // A curve index past the last y curve leaves ordinates null, and that is reported as
            // negative infinity.
            if (_yCurveIndex < data.yOrdinates.length)
            {
                ordinates = data.yOrdinates[_yCurveIndex];
            }
        }

        if (ordinates == null)
        {
            setValue(Double.NEGATIVE_INFINITY);
            return;
        }

        try
        {
            // Statistic names match ignoring case; any other name sets no value and leaves the
            // previous one in place.
            if ("Max".equalsIgnoreCase(stat))
            {
                // Starting at negative infinity means an array with no valid values yields
                // negative infinity; e.g. {3, invalid, 7} gives 7.
                double max = Double.NEGATIVE_INFINITY;
                for (int i = 0; i < ordinates.length; i++)
                {
                    if (RMAConst.isValidValue(ordinates[i]))
                    {
                        max = Math.max(ordinates[i], max);
                    }
                }
                setValue(max);
            }
            else if ("Min".equalsIgnoreCase(stat))
            {
                double min = Double.POSITIVE_INFINITY;
                for (int i = 0; i < ordinates.length; i++)
                {
                    if (RMAConst.isValidValue(ordinates[i]))
                    {
                        min = Math.min(ordinates[i], min);
                    }
                }
                setValue(min);
            }
            else if ("Mean".equalsIgnoreCase(stat))
            {
                double sum = 0.0d;
                int count = 0;
                for (int i = 0; i < ordinates.length; i++)
                {
                    if (RMAConst.isValidValue(ordinates[i]))
                    {
                        sum += ordinates[i];
                        count++;
                    }
                }
                // Invalid entries are left out of both sum and count, so {2, invalid, 4} gives 3;
                // with no valid entries this is 0/0, which is NaN.
                setValue(sum / count);
            }
            else if ("Sum".equalsIgnoreCase(stat))
            {
                double sum = 0.0d;
                for (int i = 0; i < ordinates.length; i++)
                {
                    if (RMAConst.isValidValue(ordinates[i]))
                    {
                        sum += ordinates[i];
                    }
                }
                setValue(sum);
            }
        }
        catch (Exception e)
        {
            // Any exception thrown while reducing the ordinates is reported as negative infinity.
            setValue(Double.NEGATIVE_INFINITY);
        }
    }

    public void setUseXOrdinates(boolean useXOrdinates)
    {
        _useXOrdinates = useXOrdinates;
    }

    public void setYCurveNumber(int curveNumber)
    {
        _yCurveIndex = curveNumber;
    }

}
