/*
 * Reads a time series from DSS for the given identifier and stores its Max, Min, Mean or Sum,
 * computed with TimeSeriesFunctions, as this convergence variable's value.
 */
package hec2.wat.model.tracking;

import com.rma.io.DssFileManagerImpl;

import hec.hecmath.functions.TimeSeriesFunctions;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

public class TsDssConvergenceVariable
    extends DSSConvergenceVariable
{
    @Override
    protected void computeValue(DSSIdentifier id)
    {
        // _ignoreModifiedEvents comes from the superclass and is passed straight through to the
        // read.
        TimeSeriesContainer ts = DssFileManagerImpl.getDssFileManager().readTS(id, _ignoreModifiedEvents);
        String stat = getStatistic();
        try
        {
            // Names match ignoring case, and any other name sets no value; any exception during
            // the computation stores negative infinity instead.
            if ("Max".equalsIgnoreCase(stat))
            {
                setValue(TimeSeriesFunctions.max(ts));
            }
            else if ("Min".equalsIgnoreCase(stat))
            {
                setValue(TimeSeriesFunctions.min(ts));
            }
            else if ("Mean".equalsIgnoreCase(stat))
            {
                setValue(TimeSeriesFunctions.mean(ts));
            }
            else if ("Sum".equalsIgnoreCase(stat))
            {
                setValue(TimeSeriesFunctions.sum(ts));
            }
        }
        catch (Exception e)
        {
            setValue(Double.NEGATIVE_INFINITY);
        }
    }

}
