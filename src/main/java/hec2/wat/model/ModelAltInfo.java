/*
 * Holds the bookkeeping for one model alternative: its name, description, program, responsible
 * person, who imported and last modified it, and when. loadData fills it from the attributes of an
 * XML element, and saveData appends a "ModelAltInfo" child element to a parent element. Both leave
 * the object unmodified. A date of Long.MAX_VALUE means unset, and unset dates are not written.
 * Two infos are equal when their names match exactly and their programs match ignoring case, and
 * hashCode follows the same rule.
 */
package hec2.wat.model;

import com.rma.util.XMLUtilities;

import hec.lang.NamedType;

import org.jdom.Element;

public class ModelAltInfo extends NamedType
{
	private ModelAltInfoMgr _parent;
	/**
	 * Long.MAX_VALUE means no date has been set. It is also the value loadData keeps when the
	 * attribute is missing.
	 */
	private long _lastModifiedDate = Long.MAX_VALUE;
	private String _modifiedBy;
	private long _importedDate = Long.MAX_VALUE;
	private String _importedBy;
	private String _personResponsible;
	private String _program;

	public ModelAltInfo(ModelAltInfoMgr aParent)
	{
		_parent = aParent;
	}

	public boolean loadData(Element element)
	{
		// The setters run while modified events are ignored, and the modified flag is cleared at
		// the end, so an info that has just been loaded reads as unmodified.
		setIgnoreModifiedEvents(true);
		String s = element.getAttributeValue("name");
		if (s != null)
			setName(s);

		XMLUtilities.setDescription( element, this);
		s = element.getAttributeValue("program");
		if (s != null)
			setProgram(s);

		s = element.getAttributeValue("personResponsible");
		if (s != null)
			setPersonResponsible(s);

		s = element.getAttributeValue("importedBy");
		if (s != null)
			setImportedBy(s);
		
		// A missing or absent attribute leaves the current value in place as the default.
		_importedDate = XMLUtilities.getAttributeValueAsLong(element, "dateImported", _importedDate);

		s = element.getAttributeValue("modifiedBy");
		if (s != null)
			setModifiedBy(s);

		_lastModifiedDate =  XMLUtilities.getAttributeValueAsLong(element, "modifiedDate", _lastModifiedDate);
		setIgnoreModifiedEvents(false);
		setModified(false);
		return true;
	}

	public void saveData(Element parent)
	{
		Element element = new Element("ModelAltInfo");

		String s = getName();
		if (s != null)
			element.setAttribute("name", s);

		XMLUtilities.saveDescription( element, this);

		s = getProgram();
		if (s != null)
			element.setAttribute("program", s);

		s = getPersonResponsible();
		if (s != null)
			element.setAttribute("personResponsible", s);
		
		s = getImportedBy();
		if (s != null)
			element.setAttribute("importedBy", s);
		
		long dtl = getImportedDate();
		// Only set dates are written, so an unset date stays absent after a save and load round
		// trip.
		if(dtl != Long.MAX_VALUE)
			element.setAttribute("dateImported", String.valueOf(dtl));

		s = getModifiedBy();
		if (s != null)
			element.setAttribute("modifiedBy", s);
		
		dtl = getLastModifiedDate();
		if(dtl != Long.MAX_VALUE)
			element.setAttribute("modifiedDate", String.valueOf(dtl));

		parent.addContent(element);
		setModified(false);
	}

	public void setLastModifiedDate(long d)
	{
		_lastModifiedDate = d;
	}

	public long getLastModifiedDate()
	{
		return _lastModifiedDate;
	}

	public void setModifiedBy(String s)
	{
		_modifiedBy = s;
	}

	public String getModifiedBy()
	{
		return _modifiedBy;
	}


	public long getImportedDate()
	{
		return _importedDate;
	}

	public void setImportedDate(long d)
	{
		_importedDate = d;
	}

	public String getImportedBy()
	{
		return _importedBy;
	}

	public void setImportedBy(String s)
	{
		_importedBy = s;
	}

	public String getPersonResponsible()
	{
		return _personResponsible;
	}

	public void setPersonResponsible(String s)
	{
		_personResponsible = s;
	}

	public String getProgram()
	{
		return _program;
	}

	public void setProgram(String s)
	{
		_program = s;
	}

	/**
	 * Any ModelAltInfo is passed to the typed overload, so both equals methods apply the same
	 * rule.
	 */
	public boolean equals(Object o)
	{
		if(o instanceof ModelAltInfo)
			return equals((ModelAltInfo)o);
		else
			return false;
	}

	public boolean equals(ModelAltInfo mai)
	{
		if(mai == null)
			return false;
		// The identity check comes before the name checks, so an info with a null name still
		// equals itself.
		if(mai == this)
			return true;
		
		//ProgramName and AtName are our mandatory info that we search on.
		String otherProgramName = mai.getProgram();
		String programName = getProgram();
		String otherName = mai.getName();
		String name = getName();
		if(name == null) //an unnamed info never matches
			return false;
		// The program also has to be non-null: two infos with the same name and no program are not
		// equal.
		if((name.equals(otherName)) && (programName != null && programName.equalsIgnoreCase(otherProgramName)))
			return true;
		else
			return false;
	}
	
	public int hashCode()
	{
		// Combines program and name, e.g. program "HMS" and name "Base" hash "hms:Base"; a null
		// part becomes "null". The program is in lower case, as equals ignores its case.
		return (String.valueOf(getProgram()).toLowerCase(java.util.Locale.ROOT) + ":" + getName()).hashCode();
	}



}
