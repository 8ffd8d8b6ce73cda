/*
 * Comparison true when the value is strictly below the threshold; equal values give false.
 */
package hec2.wat.model.tracking;

final class LessThan implements BooleanFlagComputer.LogicComparison {

    @Override
    public boolean compare(double value, double thresholdValue) {
        return value < thresholdValue;
    }    
}
