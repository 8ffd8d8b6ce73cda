/*
 * Comparison true only on exact double equality; NaN never matches, even itself.
 */
package hec2.wat.model.tracking;

final class EqualComparison implements BooleanFlagComputer.LogicComparison {
    
    @Override
    public boolean compare(double value, double thresholdValue) {
        return value == thresholdValue;
    }   
}
