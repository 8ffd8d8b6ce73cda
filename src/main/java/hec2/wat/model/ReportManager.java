package hec2.wat.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.util.XMLUtilities;

import hec2.wat.reports.WatReport;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * <p>Description: Handles I/O and storage of report contexts for the current project. Currently, no actual 
 * reports are generated here. Simply contains the contexts for the reports.</p>
 */
public class ReportManager extends AbstractXMLManager
{
	public final static String NAME = "ReportManager";

	private List<WatReport> _watReports = new ArrayList<WatReport>();

	protected boolean loadDocument(Document document)
	{
		// Clearing first makes a reload replace the list instead of appending.
		_watReports.clear();
		if (document == null)
		{
			return false;
		}
		Element root = document.getRootElement();

		// Load common manager elements (name, description, etc.)
		XMLUtilities.loadNamedType(root, this);
		
		Element reportsE = root.getChild("WatReports");
		if (reportsE != null)
		{
			List children = reportsE.getChildren();
			for (int cnt = 0; cnt < children.size(); cnt++)
			{
				Element child = (Element) children.get(cnt);
				WatReport report = new WatReport();
				// Children whose loadData returns false are skipped without notice.
				if (report.loadData(child))
				{
					this._watReports.add(report);
				}
			}
		}

		// A freshly loaded state counts as unmodified.
		this.setModified(false);
		return true;
	}

	public boolean saveData(RmaFile file)
	{
		if (file == null)
		{
			return false;
		}
		Element element = new Element(NAME);
		Document doc = new Document(element);
		
		// Save common manager elements (name, description, etc.)
		XMLUtilities.saveNamedType(element, this);

		Element reportsE = new Element("WatReports");
		element.addContent(reportsE);

		for (int cnt = 0; cnt < _watReports.size(); cnt++)
		{
			WatReport wreport = _watReports.get(cnt);
			wreport.saveData(reportsE);			
		}

		// The modified flag is cleared only on a successful save. managerSavedMessage is called
		// either way.
		boolean saved = XMLUtilities.saveDocument(doc, file);
		if(saved)
		{
			this.setModified(false);
		}
		managerSavedMessage(saved);
		return saved;
	}
	
	public List<WatReport> getWatReports() {
		// Returns the live list. Changes made through it do not set the modified flag; use
		// addReport or deleteReport for that.
		return _watReports;
	}
	
	public void addReport(WatReport report) {
		if (report == null)
			return;
		_watReports.add(report);
		setModified(true);
	}

	public boolean deleteReport(WatReport report) {
		if (report == null)
			return false;
		
		boolean deleted = _watReports.remove(report);
		if (deleted) {
			setModified(true);
			return true;
		}
		return false;
	}
}
