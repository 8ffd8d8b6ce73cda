package hec2.wat.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Responsible for reading and writing the XML file that holds information about alternatives.
 */
public class ModelAltInfoMgr extends AbstractXMLManager
{


	/**
	 * Holds the infos in file order.
	 */
	private List<ModelAltInfo> _modelAltInfos = new ArrayList();

	/**
	 * The list is cleared first. A null document leaves it empty and still counts as success.
	 */
	protected boolean loadDocument(Document document)
	{
		_modelAltInfos.clear();
		if (document == null)
			return true;

		Element rootElement = document.getRootElement();
		String rootName = rootElement.getName();
		// The root name is checked ignoring case. Any other root is reported, returns false and
		// leaves the list empty.
		if ("ModelAltInfoMgr".equalsIgnoreCase(rootName))
		{
			List children = rootElement.getChildren();
			int num = children.size();
			for (int i = 0; i < num; i++)
			{
				Element element = (Element)children.get(i);
				// Children with other names are ignored. loadData always returns true, so every
				// ModelAltInfo element is kept.
				if ("ModelAltInfo".equalsIgnoreCase(element.getName()))
				{
					ModelAltInfo info = new ModelAltInfo(this);
					if (info.loadData(element)) {
						_modelAltInfos.add(info);
					}

				}
			}
			return true;
		}
		addMessage("ModelAltInfoMgr asked to read wrong file");
		return false;
	}

	public boolean saveData(RmaFile f)
	{
		Document document = new Document();
		Element parent = new Element("ModelAltInfoMgr");
		document.setRootElement(parent);
		int num = _modelAltInfos.size();
		for (int i = 0; i < num; i++)
			_modelAltInfos.get(i).saveData(parent);
		return writeXMLFile(document, f);
	}

	/**
	 * Returns a new list. Changing it does not affect the manager, but the infos themselves are
	 * shared.
	 */
	public List<ModelAltInfo> getModelAltInfos()
	{
		List<ModelAltInfo> list = new ArrayList();
		list.addAll(_modelAltInfos);
		return list;
	}

	public void setModelAltInfos(List<ModelAltInfo> modelAltInfos)
	{
		// Marked modified even when the list is null, which clears every info.
		_modelAltInfos.clear();
		setModified(true);
		if (modelAltInfos == null)
			return;
		_modelAltInfos.addAll(modelAltInfos);
	}

	/**
	 * Return the ModelAltInfo object that matches the given Name and program.  If one is not found, it is fine this function returns null;
	 * @param name the alternative name, matched exactly
	 * @param program the program name, matched ignoring case
	 * @return the matching info, or null
	 */
	public ModelAltInfo getModelAltInfo(String name, String program)
	{
		// A null name or program never matches. If several infos match, the first in list order
		// wins.
		if(name == null || program == null)
			return null;
		
		int num = _modelAltInfos.size();
		for (int i = 0; i < num; i++)
		{
			ModelAltInfo info = _modelAltInfos.get(i);
			if (name.equals(info.getName()) && program.equalsIgnoreCase(info.getProgram()))
				return info;
		}

		return null;
	}

}
