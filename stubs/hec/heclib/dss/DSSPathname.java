package hec.heclib.dss;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the DSS pathname: the six parts of "/A/B/C/D/E/F/", set one by one or parsed, and
 * the collection sequence "C:000001|" at the start of the F part.
 */
public class DSSPathname implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final Pattern COLLECTION = Pattern.compile("^C:(\\d{6})\\|", Pattern.CASE_INSENSITIVE);

    private final String[] _parts = new String[6];

    public DSSPathname()
    {
        Arrays.fill(_parts, "");
    }

    public DSSPathname(String pathname)
    {
        this();
        setPathname(pathname);
    }

    /** @return true for text of the form "/A/B/C/D/E/F/" (six parts, any of them empty) */
    public static boolean isValidPathname(String pathname)
    {
        if (pathname == null)
        {
            return false;
        }
        String p = pathname.trim();
        return p.length() >= 7 && p.startsWith("/") && p.endsWith("/") && p.chars().filter(c -> c == '/').count() == 7;
    }

    /**
     * Replaces all parts with those of pathname. Missing trailing parts become empty.
     *
     * @return 0 for a valid pathname, -1 otherwise (the parts that could be read are kept)
     */
    public int setPathname(String pathname)
    {
        Arrays.fill(_parts, "");
        if (pathname == null)
        {
            return -1;
        }
        String p = pathname.trim();
        if (p.startsWith("/"))
        {
            p = p.substring(1);
        }
        String[] split = p.split("/", -1);
        for (int i = 0; i < _parts.length && i < split.length; i++)
        {
            _parts[i] = split[i];
        }
        return isValidPathname(pathname) ? 0 : -1;
    }

    public String getPathname()
    {
        return "/" + String.join("/", _parts) + "/";
    }

    public void setAPart(String part)
    {
        setPart(0, part);
    }

    public void setBPart(String part)
    {
        setPart(1, part);
    }

    public void setCPart(String part)
    {
        setPart(2, part);
    }

    public void setDPart(String part)
    {
        setPart(3, part);
    }

    public void setEPart(String part)
    {
        setPart(4, part);
    }

    public void setFPart(String part)
    {
        setPart(5, part);
    }

    public String getFPart()
    {
        return _parts[5];
    }

    /** Same as getFPart(). */
    public String fPart()
    {
        return _parts[5];
    }

    /** @return the six digits of a "C:000001|" F part prefix, or null when there is none */
    public String getCollectionSequence()
    {
        Matcher m = COLLECTION.matcher(_parts[5]);
        return m.find() ? m.group(1) : null;
    }

    /** Sets the "C:%06d|" prefix of the F part, replacing one that is there. */
    public void setCollectionSequence(int sequence)
    {
        String rest = COLLECTION.matcher(_parts[5]).replaceFirst("");
        _parts[5] = String.format(Locale.ROOT, "C:%06d|", sequence) + rest;
    }

    @Override
    public String toString()
    {
        return getPathname();
    }

    private void setPart(int index, String part)
    {
        _parts[index] = part == null ? "" : part;
    }
}
