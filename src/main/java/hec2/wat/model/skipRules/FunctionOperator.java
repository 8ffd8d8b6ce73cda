/*
 * Stands for the opening of a MIN, MAX or AVG call in an expression table: parsing and printing
 * cover only the name and its "(", since the matching ")" is a separate operator. During
 * evaluation ExpressionTable passes it the time series found inside the parentheses, and it
 * reduces that series to one number.
 */
package hec2.wat.model.skipRules;

import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

public class FunctionOperator extends AbstractExpressionOperator {


	private String functionName;

	public FunctionOperator() {
		functionName = AbstractExpressionOperator.OperMaxText;
	}
	
	public FunctionOperator(String opname) {
		this();
		// The name is stored unchecked; an unknown one is reported only when evaluate runs.
		this.setFunctionName(opname);		
	}
	
	public void clear() {
		this.setFunctionName(OperMaxText);
	}
	
	// valid operation functions
	// MIN
	// MAX 
	// AVG
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getFunctionName() {
		return functionName;
	}

	@Override
	public String toString() {
		// Prints, for example, "AVG(", the same prefix that isFunctionOperator tests for.
		return this.functionName.toString() + AbstractExpressionOperator.OpenPText;
	}
	
	@Override
	public boolean hasClosingParen() {
		return false;
	}

	@Override
	public boolean hasOpeningParen() {
		return true;
	}

    @Override
    public void parse(String txt) {
        // Only a known name followed directly by "(" is recognised, so "MIN (x)" or "SUM(x)"
        // leaves the default MAX.
        clear();
        if (txt == null) return;

		if ( txt.startsWith(AbstractExpressionOperator.OperMinText + AbstractExpressionOperator.OpenPText) ){
			this.setFunctionName(AbstractExpressionOperator.OperMinText);
		} else if ( txt.startsWith(AbstractExpressionOperator.OperMaxText + AbstractExpressionOperator.OpenPText) ){
			this.setFunctionName(AbstractExpressionOperator.OperMaxText);
		} else if ( txt.startsWith(AbstractExpressionOperator.OperAvgText + AbstractExpressionOperator.OpenPText) ){
			this.setFunctionName(AbstractExpressionOperator.OperAvgText);
		}
    }

    public static boolean isFunctionOperator(String txt) {

		if (txt == null) return false;

		if ( txt.startsWith(AbstractExpressionOperator.OperMinText + AbstractExpressionOperator.OpenPText) ){
			return true;
		} else if ( txt.startsWith(AbstractExpressionOperator.OperMaxText + AbstractExpressionOperator.OpenPText) ){
			return true;
		} else if ( txt.startsWith(AbstractExpressionOperator.OperAvgText + AbstractExpressionOperator.OpenPText) ){
			return true;
		}
		return false;
	}
	
	public Double evaluate(SkipRulesContainer skipContainer, SkipRuleTable skipTable, TimeSeriesContainer container) {
		
		try {
			TimeSeriesMath tsm = new TimeSeriesMath(container);
			
			// Names match exactly and case-sensitively; any other name queues a message and yields
			// null, as does a HecMathException from the series math.
			if( AbstractExpressionOperator.OperMaxText.equals(this.getFunctionName()) ) {
				return tsm.max();
			} else if( AbstractExpressionOperator.OperMinText.equals(this.getFunctionName()) ) {
				return tsm.min();
			} else if( AbstractExpressionOperator.OperAvgText.equals(this.getFunctionName()) ) {
				return tsm.mean();
			}

			skipContainer.addComputeErrorMessage("Undefined function type " + getFunctionName() );
			return null;
			
			
		} catch (HecMathException e) {
			skipContainer.addComputeErrorMessage("Error evaluating function " + getFunctionName());
			e.printStackTrace();
			return null;
		}

	}	

	
}
