/** Stand-in for the library's regular-expression file name filter. */
package rma.io;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Accepts a name (not a path) that any of the regular expressions matches as a whole.
 */
public class RegExpFileFilter implements FilenameFilter
{
    private final List<Pattern> _patterns = new ArrayList<Pattern>();

    /**
     * @param patterns regular expressions, as Strings
     */
    public RegExpFileFilter(List<?> patterns)
    {
        for (Object p : patterns)
        {
            _patterns.add(Pattern.compile(String.valueOf(p)));
        }
    }

    @Override
    public boolean accept(File dir, String name)
    {
        if (name == null)
        {
            return false;
        }
        for (Pattern p : _patterns)
        {
            if (p.matcher(name).matches())
            {
                return true;
            }
        }
        return false;
    }
}
