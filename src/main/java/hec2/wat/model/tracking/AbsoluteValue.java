/*
 * Statistic that maps each value to its magnitude: -3.5 gives 3.5.
 */
package hec2.wat.model.tracking;

final class AbsoluteValue implements BooleanFlagComputer.ComputableStatistic {

    @Override
    public double applyStatisticalMethod(double value) {
        return Math.abs(value);
    }
    
}
