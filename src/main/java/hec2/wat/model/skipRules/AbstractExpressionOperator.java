package hec2.wat.model.skipRules;

/**
 * Base of every token in a parsed expression. The text constants here are the exact,
 * case-sensitive markers that ExpressionTable.parse matches and that toString writes back.
 */
public abstract class AbstractExpressionOperator {

	public static final String PlusText = "+";
	public static final String OpenPText = "(";
	public static final String ClosePText = ")";
 
    public static final String OperMinText = "MIN";
    public static final String OperMaxText = "MAX";
    public static final String OperAvgText = "AVG";

    public static final String TblLookText = "LOOKUP";
    public static final String TblLookTablePrefix = "@";
    public static final String TblLookParamPrefix = ";";

    public static final String TimeSeriesSeparatorText = "|";
    
 	
	// Editor list box string for NULL expression	
	public static final String ExpNotSet = "** Not Set **";
	
	public abstract boolean hasOpeningParen();
	public abstract boolean hasClosingParen();

	public abstract void parse(String txt);  // convert textual representation to operator	
	public abstract String toString();   // convert operator to textual representation

	/**
	 * Null text is not a null expression. Only text that begins with the marker counts, even if
	 * more tokens follow it.
	 */
	public static boolean isNullExpression(String txt) {
		
		if (txt == null) return false;
		
		// return true if text starts with the null expression representation
		return txt.startsWith(ExpNotSet);
		
	}
	
    public static boolean isOpenParen(String txt) {
		
		if (txt == null) return false;
		
		// return true if text starts with "("
		return txt.startsWith(AbstractExpressionOperator.OpenPText);
		
	}	

}
