/*
 * Comparison true when the two values differ; NaN differs from everything, itself included.
 */
package hec2.wat.model.tracking;

final class NotEqualComparison implements BooleanFlagComputer.LogicComparison {

    @Override
    public boolean compare(double left, double right) {
        return left != right;
    }
    
}
