/*
 * Comparison true when the value strictly exceeds the threshold; equal values give false.
 */
package hec2.wat.model.tracking;

final class GreaterThan implements BooleanFlagComputer.LogicComparison {
    
    @Override
    public boolean compare(double value, double thresholdValue) {
        return value > thresholdValue;
    }   
}
