package hec2.wat.model.tracking;

final class IdentityStatistic implements BooleanFlagComputer.ComputableStatistic {

    @Override
    public double applyStatisticalMethod(double value) {                    // this class does not apply any statistical method.  returns same value
        return value;
    }   
}
