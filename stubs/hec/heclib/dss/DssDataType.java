package hec.heclib.dss;

/** Stand-in for the DSS time series data types; toString gives the DSS label ("PER-AVER"). */
public enum DssDataType
{
    PER_AVER("PER-AVER");

    private final String _label;

    DssDataType(String label)
    {
        _label = label;
    }

    @Override
    public String toString()
    {
        return _label;
    }
}
