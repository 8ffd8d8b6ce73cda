/** Stand-in for the library's wildcard file name filter. */
package rma.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts names that match a pattern as a whole, ignoring case: '*' stands for any run of
 * characters, '?' for one character. Directories are accepted only after
 * {@code setAcceptDirectories(true)}.
 * <p>
 * accept works for both call forms: File.list's {@code accept(parentFolder, name)} and
 * {@code accept(file, file.getName())}, where the first argument is the entry itself.
 */
public class WildCardFileFilter implements FilenameFilter
{
    private final String _pattern;
    private final Pattern _regex;
    private boolean _acceptDirectories;

    public WildCardFileFilter(String pattern)
    {
        _pattern = pattern;
        StringBuilder sb = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++)
        {
            char c = pattern.charAt(i);
            if (c == '*' || c == '?')
            {
                if (literal.length() > 0)
                {
                    sb.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                sb.append(c == '*' ? ".*" : ".");
            }
            else
            {
                literal.append(c);
            }
        }
        if (literal.length() > 0)
        {
            sb.append(Pattern.quote(literal.toString()));
        }
        _regex = Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
    }

    public void setAcceptDirectories(boolean accept)
    {
        _acceptDirectories = accept;
    }

    @Override
    public boolean accept(File dir, String name)
    {
        if (name == null || !_regex.matcher(name).matches())
        {
            return false;
        }
        if (!_acceptDirectories && entry(dir, name).isDirectory())
        {
            return false;
        }
        return true;
    }

    /**
     * The entry named by the two arguments: dir/name when that exists, otherwise dir itself when
     * its name is name (the accept(file, file.getName()) form).
     */
    private static File entry(File dir, String name)
    {
        File f = new File(dir, name);
        if (!f.exists() && dir != null && name.equals(dir.getName()))
        {
            return dir;
        }
        return f;
    }

    @Override
    public String toString()
    {
        return _pattern;
    }
}
