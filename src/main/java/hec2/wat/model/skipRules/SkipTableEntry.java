/*
 * A SKIP row of a skip-rule table that lists the model alternatives to skip. It prints them for
 * display and writes them to XML, and reads them back, under a SkippedModels element.
 */
package hec2.wat.model.skipRules;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class SkipTableEntry extends SkipRuleEntry
{
	private List<ModelAltRef> modelsSkipped = new ArrayList<ModelAltRef>();

	public SkipTableEntry()
	{
	}

	public String getEntryType()
	{
		return SkipRuleTableEntry.RuleSKIP;
	}

	public String getEntryString()
	{
		// An empty list shows as the not-set text; otherwise the list prints its refs, for example
		// "[RAS:Base, HMS:Alt]".
		if (modelsSkipped.size() == 0)
			return NOT_SET;
		return modelsSkipped.toString();
	}

	public List<ModelAltRef> getModelsSkipped()
	{
		return modelsSkipped;
	}

	public void setModelsSkipped(List<ModelAltRef> modelsSkipped)
	{
		// Copies the given refs into this entry's own list after dropping the old ones, and null
		// leaves the list empty. Duplicates are kept, and the refs themselves are shared, not
		// copied.
		this.modelsSkipped.clear();
		if (modelsSkipped == null)
			return;
		this.modelsSkipped.addAll(modelsSkipped);
	}

	/**
	 * The copy gets its own list of the same models, so setting models on it leaves this entry's
	 * models as they are.
	 */
	public SkipTableEntry clone()
	{
		SkipTableEntry result = (SkipTableEntry) super.clone();
		result.modelsSkipped = new ArrayList<ModelAltRef>(modelsSkipped);
		return result;
	}

	public boolean saveData(Element skipTableElem)
	{
		// The element is named by the factory's heading for this class, SKIP, and holds one
		// SkippedModel with Name and Program per ref.
		Element skipEntryElem = new Element(SkipRuleTableEntryFactory.getTypeForRule(this));
		skipTableElem.addContent(skipEntryElem);

		Element skippedModelsElem = new Element("SkippedModels");
		skipEntryElem.addContent(skippedModelsElem);

		int numModels = modelsSkipped.size();
		for (int modelIndex = 0; modelIndex < numModels; ++modelIndex)
		{
			Element skipModelElem = new Element("SkippedModel");
			skippedModelsElem.addContent(skipModelElem);
			ModelAltRef modelAltRef = modelsSkipped.get(modelIndex);
			skipModelElem.setAttribute("Name", modelAltRef.getModelAltName());
			skipModelElem.setAttribute("Program", modelAltRef.getModelAltProgram());
		}

		return true;
	}

	public boolean loadData(Element skipTableEntryElem)
	{
		// Loaded refs are appended to those already held, with no clearing and no duplicate check;
		// children not named SkippedModel are passed over.
		Element skippedModelsElem = skipTableEntryElem.getChild("SkippedModels");
		List children = skippedModelsElem.getChildren();
		for (int childIndex = 0; childIndex < children.size(); ++childIndex)
		{
			Element skipModelElem = (Element) children.get(childIndex);
			if (!"SkippedModel".equals(skipModelElem.getName()))
				continue;
			ModelAltRef modelAltRef = new ModelAltRef();
			String modelAltName = skipModelElem.getAttributeValue("Name");
			String modelAltProgram = skipModelElem.getAttributeValue("Program");
			modelAltRef.setModelAltName(modelAltName);
			modelAltRef.setModelAltProgram(modelAltProgram);
			modelsSkipped.add(modelAltRef);
		}

		return true;
	}
}
