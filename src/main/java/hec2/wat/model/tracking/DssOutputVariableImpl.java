/*
 * Ties an output variable to one record in a DSS file, named by a file name and a pathname, and
 * reads that record back as a data container. getModelDataContainer asks HecDataManager for the
 * record type and routes time-series types to getTimeSeriesContainer and the paired-data type to
 * getModelPairedDataContainer. Both readers build a DSSIdentifier from the same two fields and
 * read through the shared DssFileManager; on an IllegalArgumentException they log a warning and
 * return null. The file name and pathname must be set, directly or through loadData, before any
 * read, and saveData and loadData persist them as SrcFile and SrcDssPath child elements.
 */
package hec2.wat.model.tracking;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.util.XMLUtilities;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;
import hec.model.ScalarOutputterContainer;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

public class DssOutputVariableImpl extends OutputVariableImpl implements ScalarOutputterContainer {
	private static final long serialVersionUID = 793445599338390456L;
	
	private static final String TYPE = "DSSOutput";

	private String _fileName;
	private String _dssPath;

	public DssOutputVariableImpl()
	{
	}

	@Override
	public boolean isScalarVariable() {
		return false;
	}
	
	public void setDssFilename(String filename) {
		_fileName = filename;
	}
	public String getDssFilename() {
		return _fileName;
	}
	
	public void setDssPath(String dssPath) {
		_dssPath = dssPath;
	}
	public String getDssPath() {
		return _dssPath;
	}

	@Override
	public PairedDataContainer getPairedDataContainer() {
		PairedDataContainer pdc = super.getPairedDataContainer();
		try {
			// Labels are switched on only when there is one label per curve; a missing array or a
			// count mismatch returns the container untouched. Example: 3 curves with 3 labels sets
			// labelsUsed, while 3 curves with 2 labels does not.
			if ( pdc.labels == null || pdc.labels.length != pdc.numberCurves ) {
				return pdc;
			}
			pdc.labelsUsed = true;
		} catch (IllegalArgumentException e) {
			throw e;
		}
		return pdc;
	}

	@Override
	public String getElementName() {
		return TYPE;
	}

	public PairedDataContainer getModelPairedDataContainer() {
	    DssFileManager dfm = DssFileManagerImpl.getDssFileManager();
	    DSSIdentifier id = new DSSIdentifier();
	    id.setDSSPath(getDssPath());
	    id.setFileName(getDssFilename());

		PairedDataContainer pd;
        try {
            pd = dfm.readPairedDataContainer(id);
        } catch (IllegalArgumentException e) {
            Logger.getLogger(DssOutputVariableImpl.class.getName()).log(Level.WARNING, "OutputVariable "+toString()+" could not retrieve the PairedDataContainer for "+id.toString(), e);
            pd = null;
        }
        return pd;
	}	

	public DataContainer getModelDataContainer(RunTimeWindow rtw) {
	    HecDataManager hdm = new HecDataManager(getDssFilename());
	    try {
            // The record type is looked up by pathname in the file opened just above.
            int type = hdm.recordType(getDssPath());
            switch (type) {
            //time series data
            case 100:
            case 101:
            case 105:
            case 110:
            case 111:
            case 115:
                return getTimeSeriesContainer(rtw);
                
            //paired data
            case 200:
                return getModelPairedDataContainer();

            case 300:
            case 600:
                //we do not handle these yet, so just return null
                return null;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
		
		// Any record type not matched in the switch yields null, the same as the cases marked as
		// not handled.
		return null;
	}
	
	public TimeSeriesContainer getTimeSeriesContainer(RunTimeWindow rtw) {
	    DssFileManager dfm = DssFileManagerImpl.getDssFileManager();
	    DSSIdentifier id = new DSSIdentifier();
	    id.setDSSPath(getDssPath());
	    id.setFileName(getDssFilename());
	    
	    HecTime[] startEnd = null;
	    // Without a run window, the read spans the record's whole stored time range; a null range
	    // means none could be found, so nothing is read.
	    if ( rtw == null ) {
	        System.out.println("getTimeSeriesContainer:getting TSTimeRange...");
	        startEnd = dfm.getTSTimeRange(id,0);
	        if ( startEnd == null ) {
	            return null;
	        }
	    } else {
	        startEnd = new HecTime[2];
	        startEnd[0] = rtw.getStartTime();
	        startEnd[1] = rtw.getEndTime();
	    }
	    
	    // Both branches feed this one call, so start and end come either from the run window or
	    // from the stored range.
	    id.setTimeWindow(startEnd[0], startEnd[1]);
	    TimeSeriesContainer tsc = null;
	    try {
            tsc = dfm.readTS(id, true);
        } catch (IllegalArgumentException e) {
            Logger.getLogger(DssOutputVariableImpl.class.getName()).log(Level.WARNING, "OutputVariable "+toString()+" could not retrieve the TimeSeriesContainer for "+id.toString(), e);
            tsc = null;
        }
	    return tsc;
	}
	
	public String updateFPart(String fPart) {
		// Only the F part of the stored pathname is rewritten, and the result is stored so later
		// reads target the new record. Example: /A/B/C/D/E/OLD/ with F part NEW becomes
		// /A/B/C/D/E/NEW/, which is also returned.
		DSSPathname pn = new DSSPathname(getDssPath());
		pn.setFPart(fPart);
		String path = pn.getPathname();
		setDssPath(path);
		return path;
	}

	@Override
	public DssOutputVariableImpl copy() {
		return clone();
	}

	@Override
	public DssOutputVariableImpl clone() {
		return (DssOutputVariableImpl)super.clone();
	}
	
	@Override
	public String toString() {
		// The parameter id is turned into text here, and this string appears in the read warnings
		// logged above.
		return getName() + " " + Parameter.getParamString(getParamId());
	}

    /**
     * Returns the record type of the internal dss path and filename.
     *
     * @return the record type reported by the DSS file manager
     */
    public int getRecordType() {
        DSSIdentifier id = new DSSIdentifier();
        id.setDSSPath(getDssPath());
        id.setFileName(getDssFilename());
        // Here the type comes from the DssFileManager, whereas getModelDataContainer asks a
        // HecDataManager opened on the file name.
        return DssFileManagerImpl.getDssFileManager().getRecordType(id);
    }
    
	@Override
	public boolean saveData(Element element) {
		// Superclass fields are written first. Each path child is added only when it is non-null,
		// so an unset one is absent from the XML rather than empty.
		boolean rval = super.saveData(element);
		try {
			if ( _dssPath != null ) {
				XMLUtilities.saveChildElement(element, "SrcDssPath", _dssPath);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
		try {
			if (_fileName != null) {
				XMLUtilities.saveChildElement(element, "SrcFile", _fileName);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
		return rval;
	}
	
	@Override
	public boolean loadData(Element element) {
		boolean rval = super.loadData(element);
		// Each field keeps its current value when its child element is missing, so a partial
		// element does not erase a path set earlier.
		_dssPath = XMLUtilities.getChildElementAsString(element, "SrcDssPath", _dssPath);
		_fileName = XMLUtilities.getChildElementAsString(element, "SrcFile", _fileName);
		return rval;
	}
}
