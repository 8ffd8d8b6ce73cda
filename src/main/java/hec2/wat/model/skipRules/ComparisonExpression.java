/*
 * Splits text into a left side, a comparison operator and a right side, and evaluates it by
 * reducing each side to a number through ExpressionTable and comparing the doubles. setCompare
 * keeps the operator to one of the six in compareList. A side with no scalar value makes evaluate
 * queue a message and return null rather than false.
 */
package hec2.wat.model.skipRules;

import hec2.wat.model.FrmSimulation;

import java.util.Arrays;
import java.util.List;

public class ComparisonExpression extends LogicalExpression implements Cloneable{

	// valid comparison operators
    public static final String CompareEQ = "==";
    public static final String CompareNE = "!=";
    public static final String CompareLE = "<=";
    public static final String CompareGE = ">=";
    public static final String CompareLT = "<";
    public static final String CompareGT = ">";
	
    /**
     * Search order for parse: the two-character operators come before "<" and ">", so "x<=5"
     * splits at "<=" and not at "<".
     */
    private static final List<String> compareList = Arrays.asList(CompareEQ, CompareNE, CompareLE, CompareGE, CompareLT, CompareGT);

	// data members 
	private String compare;
	private String lhs;
	private String rhs;
	
	public static final String ExpNotSet = "** Not Set **";	
	
	
	
	public ComparisonExpression() {
		compare = compareList.get(0);
		lhs = ExpNotSet;
		rhs = ExpNotSet;
	}

	public ComparisonExpression(String lhs, String cmp, String rhs) {
		this();  // start with viable class
		setLHS(lhs);
		setCompare(cmp);
		setRHS(rhs);
	}
	
    public ComparisonExpression(String txt) {
        this();
        parse(txt);	
    }
    
    @Override
    public void clear() {
        setCompare(compareList.get(0));
        setLHS(ExpNotSet);
        setRHS(ExpNotSet);
    } 
	
	@Override
    public void parse(String txt) {
        clear();
        if (txt == null) return;

        // The first operator in list order found anywhere in the text wins, not the leftmost one.
        // "x<=5" gives "x", "<=", "5"; text with no operator keeps the cleared state of "=="
        // between two unset sides.
        int n = compareList.size();
        for(int i=0; i<n; ++i){
			int j = txt.indexOf(compareList.get(i));
			if (j >= 0 ){
				setCompare(compareList.get(i));
				setLHS(txt.substring(0, j));
				setRHS(txt.substring(j + getCompare().length()));	
				return;
			}
		}
    } 	

    @Override
    public String toString() {
		// Parts are joined with no spacing, so "x<=5" prints back exactly as parse read it.
		StringBuilder  sb = new StringBuilder();
		
		sb.append(getLHS());
		sb.append(getCompare());
		sb.append(getRHS());	
		
        return sb.toString();
    }
    
	public ComparisonExpression clone() {

		ComparisonExpression o = null;

		try {
			// The three fields are immutable strings, so copying them gives an independent clone;
			// on failure the trace is printed and null returned.
			o = (ComparisonExpression) super.clone();
			
			o.setCompare(this.getCompare());
			o.setLHS(this.getLHS());
			o.setRHS(this.getRHS());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}	    

    public static List<String> getCompareList() {
        return compareList;
    }

    public static String[] getCompareArray(){
 		return compareList.toArray(new String[compareList.size()]);
    }

    public String getCompare() {
        return compare;
    }

    public void setCompare(String cmp) {
        if (compareList.contains(cmp)) {
			compare = cmp;
		} else {
			// An unknown or null operator falls back to "=="; the recursive call ends at once
			// because that value is in the list.
			this.setCompare(compareList.get(0));
		}
        return;
    }

    public String getLHS() {
        return lhs;
    }

    public void setLHS(String text) {
        lhs = text;
        return;
    }

    public String getRHS() {
        return rhs;	
    }

    public void setRHS(String text) {
        rhs = text;
        return;
    }
    
    // evaluate boolean expression determined by comparing timeseries or scalar value 
	@Override
	public Boolean evaluate(FrmSimulation fs, SkipRulesContainer skipContainer, SkipRuleTable skipTable) {
		
		// Each side is reparsed on every call, and a side that evaluates to a bare time series
		// instead of a scalar also comes back null.
		Double lhsValue = new ExpressionTable(getLHS() ).evaluate(fs, skipContainer, skipTable);
		if (lhsValue == null) {
			skipContainer.addComputeErrorMessage("Comparison evaluate error: LHS undefined");
			return null;
		}
		
		Double rhsValue = new ExpressionTable(getRHS()).evaluate(fs, skipContainer, skipTable);
		if (rhsValue == null) {
			skipContainer.addComputeErrorMessage("Comparison evaluate error: RHS undefined");
			return null;
		}
		
		double lhsDouble = lhsValue.doubleValue();
		double rhsDouble = rhsValue.doubleValue();
		
		// apply comparison operator and return boolean
		String op = this.getCompare();
		// Plain double comparison, so if either side is NaN every operator gives false except
		// "!=", which gives true.
		if ( CompareEQ.equals(op)) return lhsDouble == rhsDouble;
		else if ( CompareNE.equals(op)) return lhsDouble != rhsDouble;
		else if ( CompareLE.equals(op)) return lhsDouble <= rhsDouble;
		else if ( CompareGE.equals(op)) return lhsDouble >= rhsDouble;
		else if ( CompareLT.equals(op)) return lhsDouble < rhsDouble;
		else if ( CompareGT.equals(op)) return lhsDouble > rhsDouble;
		else {
			skipContainer.addComputeErrorMessage("Comparison evaluate error: comparator undefined");
			return null;
		}
	}	
}
