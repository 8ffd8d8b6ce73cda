/*
 * Holds one tracked Double value together with a paired data container and a set of scalar
 * outputters. The container's descriptive fields are kept in XML by saveData and loadData, but its
 * ordinate arrays are not. After loadData rebuilds the container, loadPDC fills the ordinates,
 * either from the HEC-DSS record the container names or with missing values for each run.
 * releasePDCArrays later drops those arrays and keeps the metadata, so loadPDC can fill them
 * again. All ScalarOutputterContainer calls are passed to an inner container.
 */
package hec2.wat.model.tracking;

import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ProjectPath;
import com.rma.util.XMLUtilities;

import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.model.RunTimeWindow;
import hec.model.ScalarOutputter;
import hec.model.ScalarOutputterContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

public class PairedDataVariable extends AbstractTrackableVariable<Double> implements ScalarOutputterContainer
{
    private static final Logger logger = Logger.getLogger(PairedDataVariable.class.getName());
    private static final long serialVersionUID = 2;
    /**
     * Serves as both the XML element name and the value returned by getType.
     */
    private static final String ELEMENT_NAME = "PairedDataVariable";

    
    private int                 _paramId       = -1; ///<<The data type of the variable Unknown = -1
    private String              _units         = ""; ///<<The units of measure used
    private PairedDataContainer _pdc; ///<<An instance of a hec.io.paired data container to hold the paired data
    /**
     * Every ScalarOutputterContainer method of this class forwards to this object, including the
     * XML load and save of outputters.
     */
    private ScalarOutputterContainer _scalarOutputter  = new ScalarOutputterContainerImpl();

    public PairedDataVariable()
    {
        super();
        // The value starts at 0.0 and the container starts empty but not null. Only
        // setPairedDataContainer or loadData replace it.
        _value = 0.0;
        _pdc = new PairedDataContainer();
    }

    /**
     * These histogram settings are fixed: bin type 0 and 20 bins of width 1.0, whatever the data
     * holds.
     */
    public int getBinType()
    {
        return 0;
    }

    public int getNumBins()
    {
        return 20;
    }

    public double getBinSize()
    {
        return 1.0;
    }
    
    @Override
    public PairedDataVariable clone()
    {
        // super.clone alone would leave both variables pointing at one container. A new container
        // is made and filled by PairedDataContainer.clone, so each variable gets its own object. A
        // null container yields an empty one.
        PairedDataVariable clone = (PairedDataVariable)super.clone();
        PairedDataContainer clonedPDC = new PairedDataContainer();
        if (getPairedDataContainer() != null) {
            getPairedDataContainer().clone(clonedPDC);
        }
        clone.setPairedDataContainer(clonedPDC);
        return clone;
    }  
    

    /**
     * Gets the paired data container object that holds the values for this variable along with related data that defines them
     * 
     * @return PairedDataContainer the container object
     */
    public PairedDataContainer getPairedDataContainer()
    {
        return _pdc;
    }

    public int getParamId()
    {
        return _paramId;
    }

    public void setParamId(int paramId)
    {
        this._paramId = paramId;
    }

    public String getUnits()
    {
        return _units;
    }

    public void setUnits(String units)
    {
        this._units = units;
    }

    @Override
    public boolean saveData(Element varElem)
    {
        boolean saveData = super.saveData(varElem);

        // ParamId is always written, -1 included. Units is skipped when null, and loadData then
        // reads the missing attribute back as null.
        varElem.setAttribute("ParamId", String.valueOf(getParamId()));
        
        if (getUnits() != null)
        {
        	varElem.setAttribute("Units", getUnits());
        }
        
        PairedDataContainer pdc = getPairedDataContainer();
        if (pdc == null)
        {
            return saveData;
        }
        
        // The file name goes through ProjectPath.getRelativePath, with null written as empty;
        // loadData passes it back through ProjectPath.getAbsolutePath. Null text fields are
        // written as empty strings, so the element never carries a null attribute.
        String relPath = ProjectPath.getRelativePath(pdc.fileName);
        relPath = (relPath == null?"":relPath);
        varElem.setAttribute("pdcFileName", relPath);
        varElem.setAttribute("pdcDSSPath", pdc.fullName==null?"":pdc.fullName);
        varElem.setAttribute("pdcXParam", pdc.xparameter==null?"":pdc.xparameter);
        varElem.setAttribute("pdcXUnits", pdc.xunits==null?"":pdc.xunits);
        varElem.setAttribute("pdcYParam", pdc.yparameter==null?"":pdc.yparameter);
        varElem.setAttribute("pdcYUnits", pdc.yunits==null?"":pdc.yunits);
        varElem.setAttribute("pdcYType", pdc.ytype==null?"":pdc.ytype);
        
        // Only the first label is kept. The attribute is removed when that label is missing or
        // empty, so an element saved earlier does not keep a label that no longer exists.
        if (pdc.labels == null || pdc.labels.length < 1 || pdc.labels[0] == null || pdc.labels[0].isEmpty())
        {
        	varElem.removeAttribute("pdcLabel");
        }
        else
        {
        	varElem.setAttribute("pdcLabel", pdc.labels[0]);
        }
        
        // The ScalarOutputters child is made only when outputters exist; loadData reads it back
        // with getChild.
        if (hasScalarOutputters())
        {
        	Element outputterListElem = XMLUtilities.getOrCreateChild(varElem, "ScalarOutputters");
        	saveOutputters(outputterListElem);
        }

        return saveData;
    }

    @Override
    public boolean loadData(Element elem)
    {
        boolean loadData = super.loadData(elem);

        // A missing ParamId falls back to -1, the same value the field starts with.
        setParamId(XMLUtilities.getAttributeValueAsInt(elem, "ParamId", -1));
        
        setUnits(elem.getAttributeValue("Units"));
        
        // Any earlier container is replaced by a fresh one that holds metadata only. Its ordinate
        // arrays stay unset until loadPDC or a tracker fills them.
        PairedDataContainer pdc = new PairedDataContainer();
        setPairedDataContainer(pdc);
        
        pdc.fileName = ProjectPath.getAbsolutePath(elem.getAttributeValue("pdcFileName", ""));
        pdc.fullName = elem.getAttributeValue("pdcDSSPath", "");
        pdc.xparameter = elem.getAttributeValue("pdcXParam", "");
        pdc.xunits = elem.getAttributeValue("pdcXUnits", "");
        pdc.yparameter = elem.getAttributeValue("pdcYParam", "");
        pdc.yunits = elem.getAttributeValue("pdcYUnits", "");
        pdc.ytype = elem.getAttributeValue("pdcYType", "");
        // Labels stay null unless a non-empty pdcLabel attribute is present, which mirrors what
        // saveData writes.
        pdc.labels = null;
        String labelStr = elem.getAttributeValue("pdcLabel");
        if (null != labelStr && !labelStr.isEmpty())
        {
        	pdc.labels = new String[1];
        	pdc.labels[0] = labelStr;
        }
        
        Element outputterRootElem = elem.getChild("ScalarOutputters");
        loadOutputters(outputterRootElem);
        
        return loadData;
    }

    /**
     * call this method to load the paired data stored in hec-dss into this variable's container, or to fill the
     * container with a missing ordinate for each of the numberRuns + 1 runs when nothing is stored
     */
    public void loadPDC(int numberRuns)
    {
        PairedDataContainer pdc = getPairedDataContainer();
        if (pdc == null)
        {
            return;
        }

        // The file name comes from the container, so loadData or setPairedDataContainer must have
        // set it first.
        RmaFile dssFile = FileManagerImpl.getFileManager().getFile(pdc.fileName);
        if (dssFile == null)
        {
            logger.fine("No file for:" + pdc.fileName);
            return;
        }
        
		DSSIdentifier id = new DSSIdentifier();
		id.setFileName(pdc.fileName);
		id.setDSSPath(pdc.fullName);

        PairedDataContainer pdcFile = null;
        boolean fileExists = dssFile.exists();
        
        // A container from loadData or releaseArrays has numberCurves 0. It is raised to 1 so that
        // the missing-value branch allocates at least one y curve.
        if (pdc.numberCurves == 0)
		{
        	pdc.numberCurves = 1;
		}
        
        if (fileExists)
		{
			pdcFile = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(id);
		
			if (pdcFile != null && pdcFile.numberOrdinates > 0)
			{
				// The stored container's fields are copied into this variable's own container
				// object, so callers that already hold that container see the loaded data.
				copyFrom(pdcFile);  // pdc <- pdcFile
			}
		}
		
	    // Nothing stored, so the container gets an ordinate of missing values for each run.
	    if (pdcFile == null || pdcFile.numberOrdinates <= 0)
	    {
			// For example, numberRuns 10 gives 11 x ordinates and 11 values in each curve, all set
			// to -Float.MAX_VALUE, and numberOrdinates becomes 11.
			pdc.xOrdinates = new double[numberRuns + 1];
			pdc.yOrdinates = new double[pdc.numberCurves][numberRuns + 1];
			Arrays.fill(pdc.xOrdinates, -Float.MAX_VALUE);
			for (int i = 0; i < pdc.numberCurves; i++)
			{
				Arrays.fill(pdc.yOrdinates[i], -Float.MAX_VALUE);
			}
			pdc.numberOrdinates = numberRuns + 1;
	    }
    }

    /**
     * Fills this variable's current container from pdcSrc in place rather than replacing it.
     */
    private void copyFrom(PairedDataContainer pdcSrc)
    {
        PairedDataContainer pdcDest = getPairedDataContainer();
        pdcSrc.clone(pdcDest);
    }
    
    /**
     * Copies the x ordinates, curves and labels from pdcFile into destPDC using
     * PairedDataContainer's static helpers. A null destination only logs a warning and copies
     * nothing.
     */
    public void copyPDCVals(PairedDataContainer destPDC, PairedDataContainer pdcFile)
    {
        if (destPDC != null)
        {
        	PairedDataContainer.copyXOrdinates(pdcFile, destPDC);
        	PairedDataContainer.copyCurves(pdcFile, destPDC);
        	PairedDataContainer.copyLabels(pdcFile, destPDC);
        }
        else
        {
            Logger.getLogger(PairedDataVariable.class.getName()).log(Level.WARNING, "Cannot copy values into a null PairedDataContainer.");
        }
    }
    
	@Override
	public String getElementName()
	{
		return ELEMENT_NAME;
	}

	@Override
	public Double loadValue(Element valueElem)
	{
        // A value element with no Value attribute loads as 0.0.
        return Double.valueOf(XMLUtilities.getAttributeValueAsDouble(valueElem, "Value", 0.0));
	}

    /**
     * sets the paired data container on this variable
     * 
     * @param pdc the container
     */
    public void setPairedDataContainer(PairedDataContainer pdc)
    {
        _pdc = pdc;
    }

    /**
     * The list always has exactly one entry, this variable's own container, which may be null.
     */
    public List<PairedDataContainer> getPairedDataList()
    {
    	List<PairedDataContainer> pdcList = new ArrayList<PairedDataContainer>(1);
    	pdcList.add(0, getPairedDataContainer());
    	return pdcList;
    }
    
    public double[] getAnalyticX()
    {
    	return null;
    }
    
    public double[] getAnalyticY()
    {
    	return null;
    }
    
    public String getType()
    {
    	return getElementName();
    }

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		// Only paramId, units and the superclass state count, so two variables whose containers
		// differ can still be equal.
		result = prime * result + _paramId;
		result = prime * result + ((_units == null) ? 0 : _units.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!super.equals(obj))
		{
			return false;
		}
		// Requires the exact same class, so a subclass instance is never equal to a plain
		// PairedDataVariable.
		if ( getClass() != obj.getClass())
		{
			return false;
		}
		PairedDataVariable other = (PairedDataVariable) obj;
		if (_paramId != other._paramId)
		{
			return false;
		}
		if (_units == null)
		{
			if (other._units != null)
			{
				return false;
			}
		}
		else if (!_units.equals(other._units))
		{
			return false;
		}
		return true;
	}
	
	@Override
	public List<ScalarOutputter> getScalarOutputters()
	{
		return _scalarOutputter.getScalarOutputters();
	}

	@Override
	public void setScalarOutputters(List<ScalarOutputter> outList)
	{
		_scalarOutputter.setScalarOutputters(outList);
	}

	@Override
	public boolean hasScalarOutputters()
	{
		return _scalarOutputter.hasScalarOutputters();
	}

	@Override
	public List<ScalarOutputter> getScalarOutputters(RunTimeWindow rtw)
	{
		return _scalarOutputter.getScalarOutputters(rtw);
	}

	@Override
	public void loadOutputters(Element outputterRoot)
	{
		_scalarOutputter.loadOutputters(outputterRoot);
	}

	@Override
	public void saveOutputters(Element outputterRoot)
	{
		_scalarOutputter.saveOutputters(outputterRoot);
	}
	
	@Override
	public void clear()
	{
		// Uses -Float.MAX_VALUE widened to double, the same missing marker loadPDC puts in empty
		// ordinates. The container is left untouched.
		setValue((double) -Float.MAX_VALUE);
	}

	@Override
	public PairedDataVariable copy()
	{
		// Returns a deep copy of the container through clone, not a shared one.
		return clone();
	}
	
	public void releasePDCArrays()
	{
		// getPairedDataList returns the same container, so the loop below empties it once more.
		// This has no further effect.
		releaseArrays(getPairedDataContainer());
		List<PairedDataContainer> pdcList = getPairedDataList();
		if (pdcList == null || pdcList.isEmpty())
		{
			return;
		}
		for (PairedDataContainer pdc : pdcList)
		{
			releaseArrays(pdc);
		}
	}

	public static void releaseArrays(PairedDataContainer pdc)
	{
		if (pdc == null)
		{
			return;
		}
		// Only the arrays and their counts are dropped. The file name, path, parameters and units
		// stay, so loadPDC can reload the data from DSS afterward.
		pdc.xOrdinates = null;
		pdc.numberOrdinates = 0;
		pdc.yOrdinates = null;
		pdc.numberCurves = 0;
		pdc.labels = null;
	}
}
