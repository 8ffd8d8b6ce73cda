/*
 * Holds a model alternative as a program and a name, read from and written as "program:name".
 * Equality is by value, so refs can be found in lists and hash sets; the lists and skip entries in
 * this package build on it.
 */
package hec2.wat.model.skipRules;

public class ModelAltRef implements Cloneable
{
	private static final String SEPARATOR = ":";

	private String modelAltName;
	private String modelAltProgram;

	public ModelAltRef()
	{
	}

	public ModelAltRef(String modelAlt, String progID)
	{
		this();
		modelAltName = modelAlt;
		modelAltProgram = progID;
	}

	public ModelAltRef(String parseString)
	{
		this();
		parse(parseString);
	}

	public void clear()
	{
		setModelAltProgram("");
		setModelAltName("");
	}

	/**
	 * Splits at the first ':' of the trimmed text, so "RAS:Base:2" gives program "RAS" and name
	 * "Base:2". Null text, or text without ':', leaves both parts "" from clear.
	 */
	public void parse(String parseString)
	{
		clear();

		if (parseString == null)
			return;
		parseString = parseString.trim();

		int separatorPos = parseString.indexOf(SEPARATOR);
		if (separatorPos < 0)
			return;

		setModelAltProgram(parseString.substring(0, separatorPos));
		setModelAltName(parseString.substring(separatorPos+SEPARATOR.length()));
	}

	/**
	 * Null parts print as "", so a ref always yields at least ":", and parse reads the result back
	 * when the program has no ':'.
	 */
	public String toString()
	{
		String result = (getModelAltProgram() == null) ? "" : getModelAltProgram();
		result += SEPARATOR;
		result += (getModelAltName() == null) ? "" : getModelAltName();
		return result;
	}

	public String getModelAltName()
	{
		return modelAltName;
	}

	public void setModelAltName(String modelAltName)
	{
		this.modelAltName = modelAltName;
	}

	public String getModelAltProgram()
	{
		return modelAltProgram;
	}

	public void setModelAltProgram(String modelAltProgram)
	{
		this.modelAltProgram = modelAltProgram;
	}

	public ModelAltRef clone()
	{
		ModelAltRef result = null;

		try
		{
			result = (ModelAltRef) super.clone();
			result.setModelAltProgram(getModelAltProgram());
			result.setModelAltName(getModelAltName());
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}

		return result;
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof ModelAltRef))
			return false;

		ModelAltRef objRef = (ModelAltRef) obj;
		String objVal = objRef.getModelAltProgram();
		String thisVal = getModelAltProgram();
		// Two nulls match, a null and a non-null do not, and "" is not equal to null.
		if (((thisVal != null) || (objVal != null)) && ((thisVal == null) || !thisVal.equals(objVal)))
			return false;

		objVal = objRef.getModelAltName();
		thisVal = getModelAltName();
		if (((thisVal != null) || (objVal != null)) && ((thisVal == null) || !thisVal.equals(objVal)))
			return false;

		return true;
	}

	public int hashCode()
	{
		// Adding the two string hashes keeps equal refs at equal hashes, since equals compares the
		// same two fields.
		int result = 0;
		result += (getModelAltProgram() == null) ? 0 : getModelAltProgram().hashCode();
		result += (getModelAltName() == null) ? 0 : getModelAltName().hashCode();
		return result;
	}

}
