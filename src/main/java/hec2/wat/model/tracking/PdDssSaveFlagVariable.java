package hec2.wat.model.tracking;

import com.rma.io.DssFileManagerImpl;

import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;

import rma.util.RMAConst;

/**
 * Reads a paired-data record and reduces either the x ordinates or one y curve to a single number,
 * chosen by the statistic name.
 */
public class PdDssSaveFlagVariable 
    extends DSSSaveFlagVariable
{
    private boolean _useXOrdinates = false;
    private int _yCurveIndex = 0;

    @Override
    protected void computeValue(DSSIdentifier id)
    {
        PairedDataContainer data = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(id);
        String stat = getStatistic();
        double[] tmpVals = null;
        if (_useXOrdinates)
        {
            tmpVals = data.xOrdinates;
        }
        else
        {
            // A curve index past the last y curve leaves tmpVals null, and that is reported as
            // negative infinity.
            if (_yCurveIndex < data.yOrdinates.length)
            {
                tmpVals = data.yOrdinates[_yCurveIndex];
            }
        }

        if (tmpVals == null)
        {
            setValue(Double.NEGATIVE_INFINITY);
            return;
        }

        try
        {
            // Names are matched ignoring case. Any other name leaves the current value unchanged.
            if ("Max".equalsIgnoreCase(stat))
            {
                double tmpVal = Double.NEGATIVE_INFINITY;
                for (int i = 0; i < tmpVals.length; i++)
                {
                    // Values failing isValidValue are skipped. If none are valid, Max stays at
                    // negative infinity and Min at positive infinity.
                    if (RMAConst.isValidValue(tmpVals[i]))
                    {
                        tmpVal = Math.max(tmpVals[i], tmpVal);
                    }
                }
                setValue(tmpVal);
            }
            else if ("Min".equalsIgnoreCase(stat))
            {
                double tmpVal = Double.POSITIVE_INFINITY;
                for (int i = 0; i < tmpVals.length; i++)
                {
                    if (RMAConst.isValidValue(tmpVals[i]))
                    {
                        tmpVal = Math.min(tmpVals[i], tmpVal);
                    }
                }
                setValue(tmpVal);
            }
            else if ("Mean".equalsIgnoreCase(stat))
            {
                double tmpVal = 0.0d;
                int num = 0;
                for (int i = 0; i < tmpVals.length; i++)
                {
                    if (RMAConst.isValidValue(tmpVals[i]))
                    {
                        tmpVal += tmpVals[i];
                        num++;
                    }
                }
                // With no valid values this is 0.0 / 0, which gives NaN. Example: 2, missing, 4
                // gives 6 / 2 = 3.
                setValue(tmpVal / num);
            }
            else if ("Sum".equalsIgnoreCase(stat))
            {
                double tmpVal = 0.0d;
                for (int i = 0; i < tmpVals.length; i++)
                {
                    if (RMAConst.isValidValue(tmpVals[i]))
                    {
                        tmpVal += tmpVals[i];
                    }
                }
                setValue(tmpVal);
            }
        }
        catch (Exception e)
        {
            setValue(Double.NEGATIVE_INFINITY);
        }
    }

    public void setUseXOrdinates(boolean useXOrdinates)
    {
        _useXOrdinates = useXOrdinates;
    }

    /**
     * Used directly as a zero-based index into yOrdinates.
     */
    public void setYCurveNumber(int curveNumber)
    {
        _yCurveIndex = curveNumber;
    }

}
