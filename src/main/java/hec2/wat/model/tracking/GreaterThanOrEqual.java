/*
 * Comparison true when the value is at least the threshold; any NaN gives false.
 */
package hec2.wat.model.tracking;

final class GreaterThanOrEqual implements BooleanFlagComputer.LogicComparison {

    @Override
    public boolean compare(double value, double thresholdValue) {
        return value >= thresholdValue;
    }
}
