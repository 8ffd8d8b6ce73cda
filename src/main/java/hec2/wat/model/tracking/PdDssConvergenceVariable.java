/*
 * Computes a single value from a paired data record read from HEC-DSS. The record named by the
 * identifier is read, then either its x ordinates or one y curve chosen by index is used. Those
 * ordinates are reduced by the inherited statistic name (Max, Min, Mean or Sum), and the result is
 * stored as the variable's value.
 */
package hec2.wat.model.tracking;

import com.rma.io.DssFileManagerImpl;

import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;

import rma.util.RMAConst;

public class PdDssConvergenceVariable extends DSSConvergenceVariable
{
	// --------------------booleans ---------------------------//
	private boolean    _useXOrdinates;

    // --------------------ints ---------------------------//
	private int    _yCurveIndex;
	
	@Override
	protected void computeValue(DSSIdentifier dssID)
	{
		// read the paired data from DSS
		PairedDataContainer pdc;
		pdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssID);
		
		String statistic = getStatistic();

		//get the ordinates to use
		double[] ordinates = null;
		// When the curve index is at or past the number of curves, no ordinates are chosen and the
		// value becomes negative infinity.
		if (_useXOrdinates)
		{
			ordinates = pdc.xOrdinates;
		}
		else if (_yCurveIndex < pdc.yOrdinates.length)
		{
			ordinates = pdc.yOrdinates[_yCurveIndex];
		}
		
		//handle empty ordinates
		if (ordinates == null)
		{
			setValue (Double.NEGATIVE_INFINITY);
			return;
		}
		
		// Values rejected by RMAConst.isValidValue are skipped. For example, with {2, 5, X} where
		// X is rejected, Max gives 5, Min gives 2, Mean gives 3.5 and Sum gives 7. Any other
		// statistic name leaves the value as it was.
		try
		{
			// calculate val
			if ("Max".equalsIgnoreCase(statistic))
			{
				double max = Double.NEGATIVE_INFINITY;
	
				for (int i = 0; i < ordinates.length; i ++)
				{
					if (!RMAConst.isValidValue(ordinates[i]))
					{
						continue;
					}
					max = Math.max(ordinates[i], max);
				}
				
				setValue(max);
			}
			else if ("Min".equalsIgnoreCase(statistic))
			{
				double min = Double.POSITIVE_INFINITY;
	
				for (int i = 0; i < ordinates.length; i ++)
				{
					if (!RMAConst.isValidValue(ordinates[i]))
					{
						continue;
					}
					min = Math.min(ordinates[i], min);
				}
				
				setValue(min);
			}
			else if ("Mean".equalsIgnoreCase(statistic))
			{
				double sum = 0;
				int count = 0;
				
	
				for (int i = 0; i < ordinates.length; i ++)
				{
					if (!RMAConst.isValidValue(ordinates[i]))
					{
						continue;
					}
					sum += ordinates[i];
					count++;
				}
				
				setValue(sum / count);
			}
			else if ("Sum".equalsIgnoreCase(statistic))
			{
				double sum = 0;
	
				for (int i = 0; i < ordinates.length; i ++)
				{
					if (!RMAConst.isValidValue(ordinates[i]))
					{
						continue;
					}
					sum += ordinates[i];
				}
				
				setValue(sum);
			}
		}
		catch (Exception e)
		{
			// Any exception thrown during the reduction stores negative infinity, the same result
			// as having no ordinates.
			setValue (Double.NEGATIVE_INFINITY);
		}
	}

	public void setUseXOrdinates(boolean useXOrdinates)
	{
		_useXOrdinates = useXOrdinates;
	}
	
	public void setYCurveNumber(int curveNumber)
	{
		// This value is used directly as a zero-based index into the y ordinate curves.
		_yCurveIndex = curveNumber;
	}
}
