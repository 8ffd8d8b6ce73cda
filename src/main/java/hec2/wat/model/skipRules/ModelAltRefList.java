/*
 * Keeps an ordered list of model alternatives with no two equal, read from and written as
 * ';'-separated "program:name" items. Parse, both addAll methods and clone fill the list through
 * add, which drops duplicates.
 */
package hec2.wat.model.skipRules;

import java.util.ArrayList;
import java.util.List;

public class ModelAltRefList implements Cloneable
{
	private static final String SEPARATOR = ";";

	private List<ModelAltRef> modelAltRefs = new ArrayList<ModelAltRef>();

	public ModelAltRefList()
	{
	}

	public ModelAltRefList(String parseString)
	{
		this();
		parse(parseString);
	}

	public void clear()
	{
		modelAltRefs.clear();
	}

	public void parse(String parseString)
	{
		clear();

		// "RAS:A;HMS:B;RAS:A" gives two refs, with the repeat dropped. A trailing ';' adds
		// nothing, while an empty piece between separators becomes a ref with empty program and
		// name, added once.
		if (parseString == null || parseString.isEmpty())
			return;

		while (!parseString.isEmpty())
		{
			int separatorPos = parseString.indexOf(SEPARATOR);
			if (separatorPos < 0)
			{
				add(new ModelAltRef(parseString));
				parseString = "";
			}
			else
			{
				add(new ModelAltRef(parseString.substring(0, separatorPos)));
				parseString = parseString.substring(separatorPos+SEPARATOR.length());
			}
		}

		return;
	}

	public String toString()
	{
		String result = "";
		int numRefs = size();
		for (int refIndex = 0; refIndex < numRefs; ++refIndex)
		{
			ModelAltRef modelAltRef = get(refIndex);
			// Each item prints as at least ":", so result is non-empty after the first item and
			// the ';' goes only between items.
			result += (result.isEmpty() ? "" : SEPARATOR) + modelAltRef.toString();
		}
		return result;
	}

	public ModelAltRef get(int refIndex)
	{
		return modelAltRefs.get(refIndex);
	}

	/**
	 * Returns the live list, so adding through it skips the duplicate check in add.
	 */
	public List<ModelAltRef> getList()
	{
		return modelAltRefs;
	}

	public void add(ModelAltRef modelAltRef)
	{
		if (contains(modelAltRef))
			return;
		modelAltRefs.add(modelAltRef);
	}

	public void addAll(List<ModelAltRef> modelAltRefList)
	{
		int numRefs = (modelAltRefList == null) ? 0 : modelAltRefList.size();
		for (int refIndex = 0; refIndex < numRefs; ++refIndex)
			add(modelAltRefList.get(refIndex));
	}

	public void addAll(ModelAltRefList modelAltRefList)
	{
		int numRefs = (modelAltRefList == null) ? 0 : modelAltRefList.size();
		for (int refIndex = 0; refIndex < numRefs; ++refIndex)
			add(modelAltRefList.get(refIndex));
	}

	public boolean contains(ModelAltRef modelAltRef)
	{
		return modelAltRefs.contains(modelAltRef);
	}

	public int size()
	{
		return modelAltRefs.size();
	}

	public ModelAltRefList clone()
	{
		ModelAltRefList result = null;

		try
		{
			result = (ModelAltRefList) super.clone();
			// the copy gets its own list, so filling it leaves this list as it is
			result.modelAltRefs = new ArrayList<ModelAltRef>();

			// Each ref is cloned, so changing a copied ref's fields leaves this list's refs as
			// they are.
			int numRefs = size();
			for (int refIndex = 0; refIndex < numRefs; ++refIndex)
				result.add(get(refIndex).clone());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}
}
