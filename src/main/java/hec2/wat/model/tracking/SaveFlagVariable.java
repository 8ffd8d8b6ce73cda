/*
 * Holds a paired-data variable's statistic name, comparison operator and reference value, together
 * with the boolean flag derived from them. computeFlag hands the statistic, the current value, the
 * comparison and the reference to BooleanFlagComputer and stores its result, so the value must be
 * set before it is called. saveData and loadData write and read the four settings as XML
 * attributes on top of what the superclass stores. equals and hashCode take the same four fields
 * into account.
 */
package hec2.wat.model.tracking;

import com.rma.util.XMLUtilities;

import hec.model.ScalarOutputVariable;

import java.util.Collection;

import org.jdom.Element;

public class SaveFlagVariable extends PairedDataVariable implements
        ScalarOutputVariable
{

	/**
	 * generated serial version UID
	 */
	private static final long serialVersionUID = 1226612609846728859L;

	/**
	 * Returned by getType.
	 */
	private static final String TYPE = "Save Flag";

    /**
     * Result of the last computeFlag call, or the value loaded or set directly; it is saved,
     * hashed and compared like the settings.
     */
    private boolean _flag;

    private double _reference;

    private String _comparison = "==";

    private String _statistic = "None";

    @Override
    public SaveFlagVariable clone()
    {
        return (SaveFlagVariable) super.clone();
    }

    public boolean getFlag()
    {
        return _flag;
    }

    public void setFlag(boolean flag)
    {
        _flag = flag;
    }

    public void computeFlag()
    {
        boolean flag = BooleanFlagComputer.computeFlag(
                getStatistic(), getValue(), 
                getComparison(), getReference());
        setFlag(flag);
    }

    @Override
    public boolean saveData(Element elem)
    {
        // The superclass writes its own data first, and its result is returned unchanged, because
        // the attributes below are written in every case.
        boolean happy = super.saveData(elem);
        
        elem.setAttribute("Statistic", getStatistic());
        elem.setAttribute("Comparison", getComparison());
        elem.setAttribute("Reference", String.valueOf(getReference()));
        elem.setAttribute("Flag", String.valueOf(getFlag()));
        
        return happy;
    }

    public double getReference()
    {
        return _reference;
    }

    public String getComparison()
    {
        return _comparison;
    }

    public String getStatistic()
    {
        return _statistic;
    }

    @Override
    public boolean loadData(Element elem)
    {
        boolean happy = super.loadData(elem);
        
        // An absent attribute keeps the current value, the "None" and "==" defaults on a new variable.
        setStatistic(elem.getAttributeValue("Statistic", getStatistic()));
        setComparison(elem.getAttributeValue("Comparison", getComparison()));
        // A missing Reference reads as 1.0 and a missing Flag as false, unlike the statistic and
        // comparison, which keep their current values.
        setReference(XMLUtilities.getAttributeValueAsDouble(elem, "Reference", 1.0d));
        setFlag(XMLUtilities.getAttributeValueAsBoolean(elem, "Flag", false));

        return happy;
    }

    public void setReference(double reference)
    {
        _reference = reference;
    }

    public void setComparison(String comparison)
    {
        _comparison = comparison;
    }

    public void setStatistic(String statistic)
    {
        _statistic = statistic;
    }

    /**
     * Both lists of choices come from BooleanFlagComputer, the same class computeFlag delegates
     * to.
     */
    public Collection<? extends String> getAllStatistics()
    {
        return BooleanFlagComputer.getAllStatistics();
    }

    public Collection<? extends String> getAllComparisons()
    {
        return BooleanFlagComputer.getAllComparisons();
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((_comparison == null) ? 0 : _comparison.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false, and the reference
        // is folded the way Double.hashCode does it.
        result = prime * result + (_flag ? 1231 : 1237);
        long temp;
        temp = Double.doubleToLongBits(_reference);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((_statistic == null) ? 0 : _statistic.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        SaveFlagVariable other = (SaveFlagVariable) obj;
        if (_comparison == null)
        {
            if (other._comparison != null)
                return false;
        }
        else if (!_comparison.equals(other._comparison))
            return false;
        if (_flag != other._flag)
            return false;
        // Comparing bit patterns makes NaN equal to NaN and 0.0 differ from -0.0, consistent with
        // hashCode.
        if (Double.doubleToLongBits(_reference) != Double
                .doubleToLongBits(other._reference))
            return false;
        if (_statistic == null)
        {
            if (other._statistic != null)
                return false;
        }
        else if (!_statistic.equals(other._statistic))
            return false;
        return true;
    }

    @Override
    public String getType()
    {
        return TYPE;
    }

}
