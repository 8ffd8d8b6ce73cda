/*
 * Holds one number in a skip-rule expression: either a constant or a model variable written
 * "program:name[variable - parameter]". The scalarType field decides which of the other fields
 * mean anything. Parse, the static parse helpers and toString agree on that text, so a parsed
 * operator prints back in the same form. Evaluate turns a constant into a value, while a variable
 * gives null.
 */
package hec2.wat.model.skipRules;

import hec2.wat.model.FrmSimulation;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

public class ScalarOperator extends AbstractExpressionOperator
{
	private OperatorScalarType scalarType;
	private double constantValue;
	private ModelAltRef modelAltRef;
	private ScalarVariableRef modelAltVar;

	/**
	 * Starts as the constant 0.0 with no model references, the same state parse falls back to when
	 * the text is null, empty or neither kind.
	 */
	public ScalarOperator()
	{
		clear();
	}

	public ScalarOperator(String expressionString)
	{
		this();
		parse(expressionString);
	}

	public void clear()
	{
		setScalarType(OperatorScalarType.CONSTANT);
		setConstantValue(0.);
		setModelAltRef(null);
		setModelAltVar(null);
	}

	public void setScalarType(OperatorScalarType scalarType)
	{
		this.scalarType = scalarType;
	}

	public OperatorScalarType getScalarType()
	{
		return scalarType;
	}

	public void setConstantValue(double constantValue)
	{
		this.constantValue = constantValue;
	}

	public double getConstantValue()
	{
		return constantValue;
	}

	public void setModelAltRef(ModelAltRef modelAltRef)
	{
		this.modelAltRef = modelAltRef;
	}

	public ModelAltRef getModelAltRef()
	{
		return modelAltRef;
	}

	public void setModelAltVar(ScalarVariableRef modelAltVar)
	{
		this.modelAltVar = modelAltVar;
	}

	public ScalarVariableRef getModelAltVar()
	{
		return modelAltVar;
	}

	/**
	 * A variable prints its model ref and then its variable ref, so "RAS:Base" and "[Flow - Max]"
	 * give "RAS:Base[Flow - Max]". The final "0.0" covers a type matching neither case.
	 */
	public String toString()
	{
		switch (getScalarType())
		{
		case CONSTANT:
			return String.valueOf(getConstantValue());

		case VARIABLE_FROM_MODEL:
			String result = "";
			ModelAltRef mar = getModelAltRef();
			result += (mar == null) ? "" : mar.toString();
			ScalarVariableRef svr = getModelAltVar();
			result += (svr == null) ? "" : svr.toString();
			return result;
		}

		return "0.0";
	}

	public boolean hasOpeningParen()
	{
		return false;
	}

	public boolean hasClosingParen()
	{
		return false;
	}

	public void parse(String expressionString)
	{
		clear();

		if (expressionString == null || expressionString.isEmpty())
			return;

		// The constant test runs first, so text that starts with a number reads as a constant even
		// if a variable follows; "12abc" gives 12.0.
		String scalar = ScalarOperator.parseScalarConstant(expressionString);
		if (!scalar.isEmpty())
		{
			setScalarType(OperatorScalarType.CONSTANT);
			setConstantValue(Double.valueOf(scalar));
			return;
		}

		scalar = ScalarOperator.parseScalarVariable(expressionString);
		if (!scalar.isEmpty())
		{
			setScalarType(OperatorScalarType.VARIABLE_FROM_MODEL);
			ModelAltRef modelAltRef = new ModelAltRef();
			ScalarVariableRef scalarVarRef = new ScalarVariableRef();
			// Splits the accepted text at its '[' so each half goes to its own parser, for example
			// "RAS:Base" and "[Flow - Max]".
			int openBracketPos = scalar.indexOf(ScalarVariableRef.OpenVarRef);
			if (openBracketPos >= 0)
			{
				modelAltRef.parse(scalar.substring(0, openBracketPos));
				scalarVarRef.parse(scalar.substring(openBracketPos));
			}

			setModelAltRef(modelAltRef);
			setModelAltVar(scalarVarRef);
			return;
		}

		return;
	}

	public static boolean isScalarValue(String parseString)
	{
		return isScalarConstant(parseString) || isScalarVariable(parseString);
	}

	public static boolean isScalarConstant(String parseString)
	{
		return !parseScalarConstant(parseString).isEmpty();
	}

	public static boolean isScalarVariable(String parseString)
	{
		return !parseScalarVariable(parseString).isEmpty();
	}

	/**
	 * Tries the constant form and then the variable form, and returns the accepted prefix; it
	 * returns "" when the text is null, empty or neither form.
	 */
	public static String parseScalarValue(String valueString)
	{
		if (valueString == null || valueString.isEmpty())
			return "";

		String scalar = parseScalarConstant(valueString);
		if (scalar.isEmpty())
			scalar = parseScalarVariable(valueString);
		return scalar;
	}

	/**
	 * Returns the longest prefix the NumberFormat of Locale.ROOT accepts, without grouping
	 * separators, so that Double.valueOf reads it in any default locale and toString's text reads
	 * back. For example, "12.5abc" gives "12.5" and "1,000" or "1,5" gives "1". It returns "" when
	 * the text does not start with a number.
	 */
	public static String parseScalarConstant(String scalarString)
	{
		if (scalarString == null)
			return "";

		NumberFormat nf = NumberFormat.getInstance(Locale.ROOT);
		nf.setGroupingUsed(false);
		ParsePosition parsePos = new ParsePosition(0);
		nf.parse(scalarString, parsePos);
		int parseIndex = parsePos.getIndex();
		return scalarString.substring(0, parseIndex);
	}

	/**
	 * Requires '[' followed later by ']'. A missing ']' is also rejected, because -1 is less than
	 * any found '['. The program, name, variable and parameter must all be non-empty. Returns the
	 * text through the ']', or "" when it is not a model variable.
	 */
	public static String parseScalarVariable(String scalarString)
	{
		if (scalarString == null)
			return "";

		int openBracketPos = scalarString.indexOf(ScalarVariableRef.OpenVarRef);
		if (openBracketPos < 0)
			return "";

		int closeBracketPos = scalarString.indexOf(ScalarVariableRef.CloseVarRef);
		if (closeBracketPos < openBracketPos)
			return "";

		// For "RAS:Base[Flow - Max] > 5" both parts check out and the result is "RAS:Base[Flow -
		// Max]". "Base[Flow - Max]" has no ':', so its program is empty and the result is "".
		ModelAltRef modelAltRef = new ModelAltRef(scalarString.substring(0, openBracketPos));
		if (modelAltRef.getModelAltProgram().isEmpty() || modelAltRef.getModelAltName().isEmpty())
			return "";
		ScalarVariableRef scalarVarRef = new ScalarVariableRef(scalarString.substring(openBracketPos, closeBracketPos+ScalarVariableRef.CloseVarRef.length()));
		if (scalarVarRef.getVariableName().isEmpty() || scalarVarRef.getParameter().isEmpty())
			return "";

		return scalarString.substring(0, closeBracketPos+ScalarVariableRef.CloseVarRef.length());
	}

	/**
	 * Constants come back boxed. Null means there is no number, either for a model variable or,
	 * after an error message in the container, for an unknown type, so callers must check for
	 * null.
	 */
	public Double evaluate(FrmSimulation frmSimulation, SkipRulesContainer logContainer, SkipRuleTable skipTable)
	{
		if (getScalarType() == OperatorScalarType.CONSTANT)
			return getConstantValue();

		// values of model variables are not evaluated
		if (getScalarType() == OperatorScalarType.VARIABLE_FROM_MODEL)
			return null;

		logContainer.addComputeErrorMessage("Undefined scalar expression type");
		return null;
	}

}
