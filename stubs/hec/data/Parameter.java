package hec.data;

/** Stand-in for the library's parameter catalogue: a name per parameter id, "Unknown" otherwise. */
public final class Parameter
{
    private static final String[] NAMES = {"Flow", "Stage", "Elevation", "Storage", "Precipitation",
        "Temperature", "Volume", "Damage", "Cost", "Count"};

    private Parameter()
    {
    }

    /** @return the name of parameter id (0 = Flow, 1 = Stage, ...), "Unknown" for -1 and other ids */
    public static String getParamString(int id)
    {
        return id >= 0 && id < NAMES.length ? NAMES[id] : "Unknown";
    }
}
