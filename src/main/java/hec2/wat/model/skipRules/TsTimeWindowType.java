package hec2.wat.model.skipRules;

/**
 * This enum is for types of time window controls. The specified time window type allows the user to provide user
 * specified start and end dates.
 */
public enum TsTimeWindowType {
    DSS("Dss Record"),
    MODEL("Model's Compute Window"),
    SPECIFIED("Specified");

    private final String _displayName;

    private TsTimeWindowType(String displayName) {
        _displayName = displayName;
    }

    /**
     * toString gives the display name, not the constant name, so it must not be fed to valueOf.
     */
    @Override
    public String toString() {
        return _displayName;
    }

    public String getDisplay() {
        return _displayName;
    }

    /**
     * Returns the constant name that valueOf accepts, as used by clear and getOverrideType.
     */
    public String getEnumName() {
        return super.toString();
    }
}
