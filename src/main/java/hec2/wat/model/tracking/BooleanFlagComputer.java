/*
 * Maps short string keys to statistic and comparison objects held in two static tables, and
 * computes a boolean flag by passing a value through the named statistic and then testing the
 * result against a threshold with the named comparison. computeFlag is the entry point; it looks
 * up both keys and throws IllegalArgumentException when either is unknown. The tables are filled
 * in static blocks and can be extended through addStat and addComp.
 */
package hec2.wat.model.tracking;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * BooleanFlagComputer lists the various build in methods available for
 * computing boolean flags.  It allows code to access the methods to compute
 * those flags by name and also provides a list of the allowed abbreviations
 * for the methods.
 */
public class BooleanFlagComputer {
	// Statistics available for computing flags
	private static Map<String, ComputableStatistic> statistics;
	public static final String STAT_NONE = "None";
	public static final String STAT_ABS = "Abs";
	public static final String STAT_EXP = "Exp";
	public static final String STAT_LOG = "Log";

	static {
		// Make the standard statistic list
		statistics = new HashMap<String, ComputableStatistic>();
		addStat(STAT_NONE, new IdentityStatistic());
		addStat(STAT_ABS, new AbsoluteValue());
		addStat(STAT_EXP, new Exponential());
		addStat(STAT_LOG, new NaturalLog());
	}
	
	/**
	 * Lookups are exact and case-sensitive; registering an existing key replaces its entry.
	 */
	public static void addStat(String name, ComputableStatistic statistic){
		statistics.put(name, statistic);
	}

	// Comparisons available for computing flags
	private static Map<String, LogicComparison> comparisons;
	public static final String COMP_LT = "<";
	public static final String COMP_LTE = "<=";
	public static final String COMP_GT = ">";
	public static final String COMP_GTE = ">=";
	public static final String COMP_E = "==";
	public static final String COMP_NE = "!=";
	
	static {
		// Make the standard comparison list
		comparisons = new HashMap<String, LogicComparison>();
		addComp(COMP_LT, new LessThan());
		addComp(COMP_LTE, new LessThanOrEqual());
		addComp(COMP_GT, new GreaterThan());
		addComp(COMP_GTE, new GreaterThanOrEqual());
		addComp(COMP_E, new EqualComparison());
		addComp(COMP_NE, new NotEqualComparison());
	}
	
	public static void addComp(String name, LogicComparison comparison){
		comparisons.put(name, comparison);
	}

	/**
	 * A null or empty statistic skips the transform: computeFlag("", 5.0, "<", 2.0) passes 5.0
	 * unchanged to the "<" comparison with 2.0.
	 */
	public static boolean computeFlag(String statistic,double value, String comparison, double threshold)throws IllegalArgumentException{
		double stat = value;
		try{
			if(statistic != null && !statistic.isEmpty()) {
				stat = computeStatistic(statistic,value);
			}
			return compareValues(stat,comparison,threshold);
		}catch(IllegalArgumentException iae){
			throw iae;
		}
	}
	
	private static double computeStatistic(String statistic, double value)throws IllegalArgumentException{
		ComputableStatistic s = statistics.get(statistic);
		try{
			if (s != null) {
				return s.applyStatisticalMethod(value);
			}
		}catch(IllegalArgumentException iae){
			throw iae;
		}
		// Reached for an unregistered key, including null or a case mismatch such as "abs"; the
		// message is printed to standard output and then thrown.
		System.out.println("applyStatistic: statistic method provided:" + statistic + " did not match one of the valid methods:" + statistics.keySet());
		throw new IllegalArgumentException("applyStatistic: statistic method provided:" + statistic + " did not match one of the valid methods:" + statistics.keySet());
	}

	private static boolean compareValues(double value1, String comparison, double value2)throws IllegalArgumentException{
		LogicComparison c = comparisons.get(comparison);
		try{
			if (c != null) {
				return c.compare(value1, value2);
			}
		}catch(IllegalArgumentException iae ){
			throw iae;
		}
		System.out.println("computeFlag: comparison type provided:" + comparison + " did not match one of the valid comparisons:" + comparisons.keySet()) ;
		throw new IllegalArgumentException("computeFlag: comparison type provided:" + comparison + " did not match one of the valid comparisons:" + comparisons.keySet());
	}
	
	/**
	 * Returns the map's live key view, not a copy, in no fixed order; removing a key from it
	 * removes that statistic.
	 */
	public static Set<String> getAllStatistics(){
		return statistics.keySet();
	}
	
	public static Set<String> getAllComparisons(){
		return comparisons.keySet();
	}
	
	public interface ComputableStatistic{
		public double applyStatisticalMethod(double value);
	}

	public interface LogicComparison{
		public boolean compare(double theValue, double theThresh);
	}
}
