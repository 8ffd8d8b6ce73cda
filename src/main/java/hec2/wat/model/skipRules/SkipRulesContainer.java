/*
 * Keeps the skip-rule table of each model alternative under that alternative's key, saves and
 * loads the tables as XML, and evaluates the table for one key against a simulation. Messages go
 * through one progress handler whose listeners callers register. Every evaluate call hands the
 * table the same list of skipped models, which keeps its contents until resetModelsSkipped clears
 * it.
 */
package hec2.wat.model.skipRules;

import com.rma.model.ComputeProgressHandler;
import com.rma.model.ComputeProgressListener;

import hec2.wat.model.FrmSimulation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

public class SkipRulesContainer extends HashMap<String, SkipRuleTable>
{
	/**
	 * Transient keeps the handler out of Java serialization of the map.
	 */
	private transient ComputeProgressHandler progressHandler = new ComputeProgressHandler();

	ModelAltRefList _modelsSkipped = new ModelAltRefList();
	private String currentlyEvaluating = null;

	/**
	 * Writes a SkipRules element holding, for each table, a SkipAlternative with a
	 * ModelAlternative key and a SkipTable. Empty tables and tables whose save fails are left out,
	 * and SkipRules itself is added only when something was written.
	 */
	public boolean saveData(Element alternativeElem)
	{
		Element skipRulesElem = new Element("SkipRules");

		Set<Map.Entry<String, SkipRuleTable>> mapSet = entrySet();
		Iterator<Map.Entry<String, SkipRuleTable>> mapIt = mapSet.iterator();
		while (mapIt.hasNext())
		{
			Map.Entry<String, SkipRuleTable> mapEntry = mapIt.next();
			String key = mapEntry.getKey();
			SkipRuleTable value = mapEntry.getValue();
			if (value.isEmpty())
				continue;

			Element skipAlternativeElem = new Element("SkipAlternative");
			skipAlternativeElem.setAttribute("ModelAlternative", key);
			Element skipTableElem = new Element("SkipTable");
			if (value.saveData(skipTableElem))
			{
				skipAlternativeElem.addContent(skipTableElem);
				skipRulesElem.addContent(skipAlternativeElem);
			}
		}

		if (skipRulesElem.getChildren().size() > 0)
			alternativeElem.addContent(skipRulesElem);

		return true;
	}

	/**
	 * Adds loaded tables to the entries already held without clearing them, and a repeated key
	 * replaces the earlier table. A missing SkipRules element loads nothing yet still returns
	 * true.
	 */
	public boolean loadData(Element alternativeElem)
	{
		Element skipRulesElem = alternativeElem.getChild("SkipRules");
		if (skipRulesElem == null)
			return true;

		List children = skipRulesElem.getChildren();
		for (int childIndex = 0; childIndex < children.size(); ++childIndex)
		{
			Element skipAltElem = (Element) children.get(childIndex);
			if (!"SkipAlternative".equals(skipAltElem.getName()))
				continue;

			String modelAlternative = skipAltElem.getAttributeValue("ModelAlternative");
			Element skipTableElem = skipAltElem.getChild("SkipTable");
			if (skipTableElem == null)
				continue;
			SkipRuleTable ruleTable = new SkipRuleTable();
			if (ruleTable.loadData(skipTableElem))
				put(modelAlternative, ruleTable);
		}
		return true;
	}

	public void addComputeListener(ComputeProgressListener computeListener)
	{
		progressHandler.addComputeListener(computeListener);
	}

	public void removeComputeProgressListener(ComputeProgressListener computeListener)
	{
		progressHandler.removeComputeProgressListener(computeListener);
	}

	public void setComputeStatusMessage(String statusMessage)
	{
		progressHandler.setComputeStatusMessage(statusMessage);
	}

	public void addComputeErrorMessage(String errorMessage)
	{
		progressHandler.addComputeErrorMessage(errorMessage);
	}

	public void addComputeWarningMessage(String warningMessage)
	{
		progressHandler.addComputeWarningMessage(warningMessage);
	}

	public void addComputeLogMessage(String progressMessage)
	{
		progressHandler.addComputeLogMessage(progressMessage);
	}

	public void addComputeMessage(String computeMessage)
	{
		progressHandler.addComputeMessage(computeMessage);
	}

	public void addComputeImage(String imagePath)
	{
		progressHandler.addComputeImage(imagePath);
	}

	public ComputeProgressHandler getComputeProgressHandler()
	{
		return progressHandler;
	}

	public void resetModelsSkipped()
	{
		_modelsSkipped.clear();
	}

	public boolean evaluate(FrmSimulation sim, String key)
	{
		// The key is set before the lookup, so getCurrentKey names this alternative even when it
		// has no table.
		currentlyEvaluating = key;
		SkipRuleTable skipRuleTable = get(key);

		if (skipRuleTable == null)
		{
			addComputeLogMessage("No Skip Rules for model " + key + ". No models to skip");
			// No table means nothing to skip, and the call reports true.
			return true;
		}

		return skipRuleTable.evaluateSkip(sim, this, getModelsSkipped());
	}

	public ModelAltRefList getModelsSkipped()
	{
		return _modelsSkipped;
	}

	public boolean isSkippedModel(ModelAltRef modelAltRef)
	{
		// Matches by ModelAltRef.equals, that is, by program and name.
		return _modelsSkipped.contains(modelAltRef);
	}

	public void clearComputeListeners()
	{
		progressHandler.clear();
	}//end clearComputeListeners()

	public String getCurrentKey()
	{
		return currentlyEvaluating;
	}
}
