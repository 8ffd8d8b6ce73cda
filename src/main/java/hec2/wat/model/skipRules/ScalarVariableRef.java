/*
 * Holds a variable and its parameter, written "[variable - parameter]". It parses that text and
 * prints it back in the same form for the model variables in scalar operators.
 */
package hec2.wat.model.skipRules;

public class ScalarVariableRef implements Cloneable
{
	public static final String OpenVarRef = "[";
	public static final String CloseVarRef = "]";
	private static final String PARAMETER_SEPARATOR = " - ";

	private String variableName;
	private String parameter;

	public ScalarVariableRef()
	{
	}

	/**
	 * Sets the fields directly without clear, so null arguments stay null.
	 */
	public ScalarVariableRef(String variableName, String parameter)
	{
		this();
		this.variableName = variableName;
		this.parameter = parameter;
	}

	public ScalarVariableRef(String parseString)
	{
		this();
		parse(parseString);
	}

	public void clear()
	{
		setVariableName("");
		setParameter("");
	}

	public void parse(String parseString)
	{
		clear();

		if (parseString == null)
			return;
		parseString = parseString.trim();

		int openBracketPos = parseString.indexOf(OpenVarRef);
		int separatorPos = parseString.indexOf(PARAMETER_SEPARATOR);
		int closeBracketPos = parseString.indexOf(CloseVarRef);
		// Needs '[' then " - " then ']' in that order, each at its first position. A missing
		// separator or ']' also fails, because -1 falls below the earlier position. "[Flow - Max]"
		// gives "Flow" and "Max", while "[Flow-Max]" leaves both "".
		if (openBracketPos < 0 || separatorPos < openBracketPos || closeBracketPos < separatorPos)
			return;

		setVariableName(parseString.substring(openBracketPos+OpenVarRef.length(), separatorPos));
		setParameter(parseString.substring(separatorPos+PARAMETER_SEPARATOR.length(),
						closeBracketPos));

		return;
	}

	public String toString()
	{
		// Null parts print as "", so an empty ref still prints "[ - ]".
		String result =  OpenVarRef;
		result += (variableName == null) ? "" : variableName;
		result +=  PARAMETER_SEPARATOR;
		result += (parameter == null) ? "" : parameter;
		result +=  CloseVarRef;
		return result;
	}

	public String getVariableName()
	{
		return variableName;
	}

	public void setVariableName(String variableName)
	{
		this.variableName = variableName;
	}

	public String getParameter()
	{
		return parameter;
	}

	public void setParameter(String parameter)
	{
		this.parameter = parameter;
	}

	public ScalarVariableRef clone()
	{
		ScalarVariableRef result = null;

		try
		{
			result = (ScalarVariableRef) super.clone();
			result.setVariableName(getVariableName());
			result.setParameter(getParameter());
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}

		return result;
	}


}
