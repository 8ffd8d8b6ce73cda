/*
 * Builds a DSS identifier for a save-flag variable from a stored pathname, an optional file name
 * and a model alternative, then passes it to the subclass's computeValue. Unlike the convergence
 * counterpart, it also bounds the read to the alternative's run time window.
 */
package hec2.wat.model.tracking;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.model.RunTimeWindow;

import hec2.plugin.model.ModelAlternative;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

public abstract class DSSSaveFlagVariable extends SaveFlagVariable{
	
	// Constants that define some statistical types that can be used
	public static final String STAT_MIN = "Min";
	public static final String STAT_MAX = "Max";
	public static final String STAT_MEAN = "Mean";
	public static final String STAT_SUM = "Sum";
	private static final List<String> _stats = Arrays.asList(STAT_MIN, STAT_MAX, STAT_MEAN, STAT_SUM);
	private String _dssFile;
	private String _dssPath;
	
	@Override
	public DSSSaveFlagVariable clone(){
		return (DSSSaveFlagVariable) super.clone();
	}
	
	@Override
	public List<String> getAllStatistics() {
		return _stats;
	}

	public void load(ModelAlternative alt) {
		DSSPathname datVarPath = new DSSPathname(_dssPath);
		// The stored F part is always replaced by the alternative's, so the same path follows
		// whichever alternative is passed in.
		datVarPath.setFPart(alt.getFpart());
		
		
		String fullDatVarPath = datVarPath.getPathname();
		
		DSSIdentifier id = new DSSIdentifier();
		id.setDSSPath(fullDatVarPath);
		if(_dssFile != null && _dssFile.length() != 0)
			id.setFileName(_dssFile);
		else	
			id.setFileName(alt.getDssFilename());
		
		// The window's start and end times limit the identifier to the span of this run.
		RunTimeWindow rtw = alt.getRunTimeWindow();
		id.setTimeWindow(rtw.getStartTime(), rtw.getEndTime());

		computeValue(id);
	}

	protected abstract void computeValue(DSSIdentifier id);
	
	public void setDssPath(String dssPath){
		_dssPath = dssPath;
	}
	
	public String getDssPath(){
		return _dssPath;
	}
	
	public void setDssFile(String dssFile){
		_dssFile = dssFile;
	}
	
	public String getDssFile(){
		return _dssFile;
	}

	@Override
	public boolean saveData(Element element){
		// DSS attributes are written only after the parent save succeeds, and null ones are left
		// out, so a reload yields null for them again.
		if(super.saveData(element)){
			if(_dssPath != null)
				element.setAttribute("DssPath", _dssPath);
			if(_dssFile != null)
				element.setAttribute("DssFile", _dssFile);

			return true;
		}else
			return false;
	}
	@Override
	public boolean loadData(Element element){
		boolean loaded = super.loadData(element);
		setDssPath(element.getAttributeValue("DssPath"));
		setDssFile(element.getAttributeValue("DssFile"));
		return loaded;
	}
}
