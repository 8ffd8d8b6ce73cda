package hec2.wat.model.skipRules;

import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;

import hec2.wat.editors.skiprules.ClosingParenOperator;
import hec2.wat.model.FrmSimulation;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat list of tokens in text order. A null entry marks a "** Not Set **" or unparsable part, and
 * any null entry makes evaluate fail.
 */
public class ExpressionTable {

	private List<AbstractExpressionOperator> operators = new ArrayList<AbstractExpressionOperator>();

	public ExpressionTable() {
	}

	public ExpressionTable(String text) {

		this();
		this.parse(text);

	}

	public List<AbstractExpressionOperator> getOperators() {
		return operators;
	}

	public int size() {
		return operators.size();
	}

	public void clear() {
		operators.clear();
	}

	public AbstractExpressionOperator get(int idx) {

		if (idx < 0 || idx >= this.size())
			return null;

		return operators.get(idx);
	}

	public void add(AbstractExpressionOperator item) {
		operators.add(item);
	}

	public void add(int idx, AbstractExpressionOperator item) {
		operators.add(idx, item);
	}

	public void set(int idx, AbstractExpressionOperator item) {
		operators.set(idx, item);
	}

	public void remove(int idx) {
		if (idx < 0 || idx > this.size() - 1)
			return;

		operators.remove(idx);
	}

	public boolean isEmpty() {
		return operators == null || operators.isEmpty();
	}

	/**
	 * Tokenizes from the left, consuming one token per pass. depth counts the function, lookup and
	 * time-window tokens that are still open.
	 */
	public void parse(String txt) {
		clear();

		int depth = 0;
		while (txt != null && !txt.isEmpty()) {

			// check for empty expression
			if (AbstractExpressionOperator.isNullExpression(txt)) {
				this.add(null);
				txt = txt.substring(AbstractExpressionOperator.ExpNotSet .length());
				// Stop when the marker was all the remaining text, before the other checks see an
				// empty string.
				if (txt == null || txt.isEmpty()) break;
			}
			// check for addition
			if (PlusOperator.isPlusExpression(txt)) {
				this.add(new PlusOperator());
				txt = txt.substring(AbstractExpressionOperator.PlusText.length());
			}
			// check for closing paren
			else if (ClosingParenOperator.isCloseParen(txt)) {
				// A ")" with nothing open is consumed and dropped, so "5)" parses like "5".
				if (depth > 0) {
					this.add(new ClosingParenOperator());
					depth--;
				}
				txt = txt.substring(AbstractExpressionOperator.ClosePText.length());
			}
			// check for standard function
			else if (FunctionOperator.isFunctionOperator(txt)) {
				// idx is always found, because isFunctionOperator required "(" right after the
				// name.
				int idx = txt.indexOf(AbstractExpressionOperator.OpenPText);
				this.add(new FunctionOperator(txt.substring(0, idx)));
				depth++;
				txt = txt.substring(idx + AbstractExpressionOperator.OpenPText.length());
			}
			// check for table lookup operator
			else if (TableLookupOperator.isLookupOperator(txt)) {
				int idx1 = txt.indexOf(AbstractExpressionOperator.OpenPText);

				// The table name runs from after "@" up to the first ";" after it. For
				// "LOOKUP(@T1;x)": t2 = 8 and p1 = 10, so the name is "T1" and parsing resumes at
				// "x)".
				int t1 = txt.indexOf(AbstractExpressionOperator.TblLookTablePrefix );
				int t2 = t1 + AbstractExpressionOperator.TblLookTablePrefix.length();
				// Without "@" right after "(" the name starts right after "(".
				if (t1 != idx1 + AbstractExpressionOperator.OpenPText.length())
					t2 = idx1 + AbstractExpressionOperator.OpenPText.length();

				int p1 = txt.indexOf(AbstractExpressionOperator.TblLookParamPrefix, t2);
				int p2 = p1 + AbstractExpressionOperator.TblLookParamPrefix.length();
				// Without ";" the name is empty and parsing resumes where the name would have
				// started.
				if (p1 < 0)
					p2 = p1 = t2;

				this.add(new TableLookupOperator(txt.substring(t2, p1)));
				depth++;
				txt = txt.substring(p2);
			} else if (TsTimeWindowOperator.matches(txt)) {

				String tokenText = TsTimeWindowOperator.parseTsTimeWindow(txt);
				if ( tokenText != null && !tokenText.isEmpty() ) {
				
					String[] timeStr = TsTimeWindowOperator.parseParts(tokenText); 
					if (timeStr != null) {
						this.add(new TsTimeWindowOperator(timeStr[0], timeStr[1]));
						depth++;
					} else {
						// text that cannot be split into its two times is unparsable
						this.add(null);
					}
					txt = txt.substring( tokenText.length());
				}

			}
			// check for scalar constant
			else {
				// A constant is tried before time series, so text that both accept becomes a
				// constant. A model variable is read as a time series, since a scalar one has no
				// value.
				String tokenText = ScalarOperator.parseScalarConstant(txt);
				if (!tokenText.isEmpty()) {
					this.add(new ScalarOperator(tokenText));
					txt = txt.substring(tokenText.length());
				}
				// check for time series
				else {
					tokenText = TimeSeriesOperator.parseTimeSeriesValue(txt);
					if (!tokenText.isEmpty()) {
						this.add(new TimeSeriesOperator(tokenText));
						txt = txt.substring(tokenText.length());
					} else {
						// Unrecognized text becomes one null entry and ends parsing. The rest of
						// the text is discarded.
						this.add(null);
						txt = "";
					}
				}
			}
		}

		// Missing ")" are appended, so every opened token gets a closing one.
		while (depth > 0) {
			this.add(new ClosingParenOperator());
			depth--;
		}
	}

	public String toString() {
		String s = "";

		int n = this.size();
		for (int i = 0; i < n; ++i) {
			AbstractExpressionOperator o = this.get(i);
			if (o == null) {
				// Null entries are written as the marker so that parse(toString()) keeps them.
				s = s + AbstractExpressionOperator.ExpNotSet;
			} else {
				s = s + o.toString();
			}
		}
		return s;
	}

	/**
	 * Evaluates right to left using a stack of operand frames and a parallel stack of plus flags.
	 * A ")" opens a frame. An operand fills the top frame, adding to the value already there when
	 * the frame's flag is set. "+" sets the top flag. A function, lookup or time-window token pops
	 * its frame and feeds the result into the frame below. E.g. "MAX(ts)+5": 5 fills frame 0, "+"
	 * flags it, ")" opens frame 1, ts fills it, then MAX pops ts and adds its maximum to 5. On any
	 * failure an error message is queued and null returned.
	 */
	public Double evaluate(FrmSimulation fs, SkipRulesContainer skipContainer, SkipRuleTable skipTable) {

		List<Object> operands = new ArrayList<Object>();
		ArrayList<Boolean> plusFlags = new ArrayList<Boolean>();

		// read operands and operators in last to first order
		// pushOperands onto stack
		// operand plus operand becomes single operand on stack for next addition
		// pushing a closing parentheses on the stack starts a plus operator sequence
		// encountering and operator object for binary operator
		// MIN, MAX, AVG operators push null operand and new flag on stack and
		// pop and apply function when reaching the closing parentheses

		int i = this.size() - 1;

		// push null operand
		pushValue(operands, null);

		// push plus operator flag = false
		pushFlag(plusFlags, false);

		for (; i >= 0; i = previousIndex(i)) {

			AbstractExpressionOperator o = this.get(i);
			if (o instanceof ScalarOperator) {

				// scalar operand
				ScalarOperator scal = (ScalarOperator) o;
				Double op = scal.evaluate(fs, skipContainer, skipTable);
				if (!addScalar(skipContainer, op, operands, plusFlags) ) {
					skipContainer.addComputeErrorMessage("Expression evaluate error adding scalars");
					return null;
				}
			}

			else if (o instanceof TimeSeriesOperator) {

				// timeseries operand
				TimeSeriesOperator tso = (TimeSeriesOperator) o;
				TimeSeriesContainer tsc = tso.evaluate(fs, skipContainer, skipTable);
				if (!addTimeSeries(skipContainer, tsc, operands, plusFlags)) {
					skipContainer.addComputeErrorMessage("Expression evaluate error adding timeseries");
					return null;
				}
			}

			else if (o instanceof PlusOperator) {

				// set plus flag to interpret next pushed operand or function as plus opcode
				setTopFlag(plusFlags, true);
			}

			else if (o instanceof ClosingParenOperator) {

				// starting new summation
				// push null
				pushValue(operands, null);

				// push plus flag false
				pushFlag(plusFlags, false);

			}

			else if (o instanceof FunctionOperator) {

				// get function type
				FunctionOperator foper = (FunctionOperator) o;

				if (!applyFunction(fs, skipContainer, skipTable,  foper, operands, plusFlags)) {
					skipContainer.addComputeErrorMessage("Expression error evaluating function " + foper.getFunctionName());
					return null;
				}

			}

			else if (o instanceof TableLookupOperator) {

				TableLookupOperator lookupOper = (TableLookupOperator) o;

				if (!applyLookup(fs, skipContainer, skipTable, lookupOper, operands, plusFlags)) {
					skipContainer.addComputeErrorMessage("Expression error evaluating lookup");
					return null;
				}

			}

			else if (o instanceof TsTimeWindowOperator) {

				TsTimeWindowOperator oper = (TsTimeWindowOperator) o;

				if (!applyTimeWindow(fs, skipContainer, skipTable, oper, operands, plusFlags)) {
					skipContainer.addComputeErrorMessage("Expression error evaluating time window operator");
					return null;
				}

			}

			else {
				// unrecognized operation
				skipContainer.addComputeErrorMessage("Expression evaluate error: Unrecognized operator.");
				return null;
			}

		}

		// operands stack list and plus flag list should have only one entry each
		if (operands.size() != 1) {
			skipContainer.addComputeErrorMessage("Expression evaluate error: Unbalanced parenthesis");
			return null;
		}

		Object op = operands.get(0);
		// A time series result is rejected. Only a scalar, e.g. from MAX(...), can be returned.
		if (!(op instanceof Double)) {
			skipContainer.addComputeErrorMessage("Expression evaluate error: Expression evaluates to non scalar type or null");
			return null;
		}

		return (Double) op;
	}

	private boolean applyFunction(FrmSimulation fs, SkipRulesContainer skipContainer, SkipRuleTable skipTable,  FunctionOperator foper,
			List<Object> operands, List<Boolean> plusFlags) {

		// pop operand
		Object op = popValue(operands);

		// pop flag
		popFlag(plusFlags);

		// Functions accept only a time series, so MAX(5) fails.
		if (!(op instanceof TimeSeriesContainer)) {
			skipContainer.addComputeErrorMessage("Invalid timeseries parameter to function " + foper.getFunctionName());
			return false;
		}

		// null, with the reason queued, when the series holds no valid value
		Double value = foper.evaluate(skipContainer, skipTable, (TimeSeriesContainer) op);
		return value != null && addScalar(skipContainer, value, operands, plusFlags);
	}

	private boolean applyLookup(FrmSimulation fs, SkipRulesContainer skipContainer, SkipRuleTable skipTable, TableLookupOperator lookupOper,
			List<Object> operands, List<Boolean> plusFlags) {

		// pop operand
		Object op = popValue(operands);

		// pop flag
		popFlag(plusFlags);

		// determine scalar or time series
		if (op instanceof Double) {

			Double value = lookupOper.evaluate(skipContainer, skipTable, (Double) op);
			if ( value == null ) {
				skipContainer.addComputeErrorMessage("Error evaluating scalar Lookup");
				return false;
			}
			return addScalar(skipContainer, value, operands, plusFlags);

		} else if (op instanceof TimeSeriesContainer) {

			TimeSeriesContainer result = lookupOper.evaluate(skipContainer, skipTable, (TimeSeriesContainer) op);
			if ( result == null ) {
				skipContainer.addComputeErrorMessage("Error evaluating timeseries Lookup");
				return false;
			}
			return addTimeSeries(skipContainer, result, operands, plusFlags);

		} else {
			skipContainer.addComputeErrorMessage("Invalid parameter to Lookup");
			return false;
		}
	}

	private boolean applyTimeWindow(FrmSimulation fs, SkipRulesContainer skipContainer, SkipRuleTable skipTable, TsTimeWindowOperator toper,
			List<Object> operands, List<Boolean> plusFlags) {

		// pop operand
		Object op = popValue(operands);

		// pop flag
		popFlag(plusFlags);

		// operand must be a time series
		if (op instanceof TimeSeriesContainer) {


			// set reference to current model alternative for access to stored time series results from model and/or alternative
			ModelAltRef currentModelRef = new ModelAltRef(skipContainer.getCurrentKey() );
			toper.setModelAltRef(currentModelRef);

			TimeSeriesContainer result = toper.evaluate(fs, skipContainer, skipTable, (TimeSeriesContainer) op);
			if ( result == null) {
				skipContainer.addComputeErrorMessage("Error evaluating ts time window expression operator");
				return false;
			}
			return addTimeSeries(skipContainer, result, operands, plusFlags);

		} else {
			skipContainer.addComputeErrorMessage("Invalid parameter to ts time window expression operator");
			return false;
		}
	}

	/**
	 * Because tokens are read right to left, op is the operand on the left of "+" and rightOperand
	 * is the one already on the frame to its right. A scalar cannot be added to a time series in
	 * either order.
	 */
	private boolean addScalar(SkipRulesContainer skipContainer, Double op, List<Object> operands, List<Boolean> plusFlags) {

		// pop operand
		Object rightOperand = popValue(operands);

		// pop flag
		boolean plusFlag = popFlag(plusFlags);

		if (plusFlag) {

			// perform addition
			if (!(rightOperand instanceof Double)) {
				skipContainer.addComputeErrorMessage("Expression adding error: RHS is undefined or not scalar");
				return false;
			}

			double d1 = ((Double) rightOperand).doubleValue();
			double d2 = op.doubleValue();
			op = new Double(d1 + d2);
		}

		// push operand
		pushValue(operands, op);

		// push plus flag false
		pushFlag(plusFlags, false);

		return true;
	}

	private boolean addTimeSeries(SkipRulesContainer skipContainer, TimeSeriesContainer op, List<Object> operands, List<Boolean> plusFlags) {

		// pop operand
		Object rightOperand = popValue(operands);

		// pop flag
		boolean plusFlag = popFlag(plusFlags);

		if (plusFlag) {

			// perform addition
			if (!(rightOperand instanceof TimeSeriesContainer)) {
				skipContainer.addComputeErrorMessage("Expression adding error: RHS is undefined or not a timeseries");
				return false;
			}

			try {
				// The sum is left + right. A HecMathException or null result fails the whole
				// expression.
				TimeSeriesMath ts = new TimeSeriesMath(op);
				ts = (TimeSeriesMath) ts.add(new TimeSeriesMath((TimeSeriesContainer) rightOperand));
                if ( ts == null ) {
					skipContainer.addComputeErrorMessage("Error adding timeseries");
					return false;
                }
   				op = ts.getContainer();
			} catch (HecMathException e) {
				skipContainer.addComputeErrorMessage("Expression adding timeseries failed");
				e.printStackTrace();
				return false;
			}
		}

		// push operand
		pushValue(operands, op);

		// push plus flag false
		pushFlag(plusFlags, false);

		return true;
	}

	private boolean pushValue(List<Object> operands, Object op) {
		return operands.add(op);
	}
	
	private boolean pushFlag(List<Boolean> plusFlags, boolean plus) {
		return plusFlags.add(Boolean.valueOf(plus) );
	}

	private Object peekValue(List<Object> operands) {
		int n = operands.size();
		if ( n <= 0) return null;
		return operands.get(n-1);
	}

	private boolean peekFlag(List<Boolean> plusFlags) {

		int n = plusFlags.size();
		if ( n <= 0) return false;
		return plusFlags.get(n-1).booleanValue();
	}

	private void setTopFlag(List<Boolean> plusFlags, boolean v) {

		int n = plusFlags.size();
		if ( n < 1 ) return;
		plusFlags.set(n-1, Boolean.valueOf(v) );
	}

	
	/**
	 * An empty stack gives null or false instead of throwing, so a stray token surfaces as a type
	 * error rather than an exception.
	 */
	private Object popValue(List<Object> operands) {
		int n = operands.size();
		if ( n <= 0) return null;
		return operands.remove(n-1);
		
	}

	private boolean popFlag(List<Boolean> plusFlags) {

		int n = plusFlags.size();
		if ( n <= 0) return false;
		return plusFlags.remove(n-1).booleanValue();
	}

	private int previousIndex(int i) {
		return i-1;
	}
}
