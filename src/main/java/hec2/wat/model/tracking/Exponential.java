/*
 * Statistic that maps each value to e raised to it; 0 gives 1.
 */
package hec2.wat.model.tracking;

final class Exponential implements BooleanFlagComputer.ComputableStatistic {

    @Override
    public double applyStatisticalMethod(double value) {
        return Math.exp(value);
    }
    
}
