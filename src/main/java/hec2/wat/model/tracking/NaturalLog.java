/*
 * Statistic taking the natural log; zero gives negative infinity, negatives give NaN.
 */
package hec2.wat.model.tracking;

final class NaturalLog implements BooleanFlagComputer.ComputableStatistic {

    @Override
    public double applyStatisticalMethod(double value) {
        return Math.log(value);
    }    
}
