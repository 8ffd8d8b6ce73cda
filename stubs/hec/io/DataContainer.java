package hec.io;

import java.io.Serializable;

/** Stand-in for the library's base data record: the DSS file name and the record's pathname. */
public class DataContainer implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    /** DSS file the record belongs to. */
    public String fileName;
    /** Record pathname /A/B/C/D/E/F/. */
    public String fullName;

    @Override
    public String toString()
    {
        return fileName + "|" + fullName;
    }
}
