/** Stand-in for the library's I/O helpers: path pieces, number parsing, key=value splitting, line output. */
package rma.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

/**
 * Static helpers. Path helpers take both '/' and '\' as separators.
 */
public final class RMAIO
{
    private RMAIO()
    {
    }

    private static boolean isSeparator(char c)
    {
        return c == '/' || c == '\\';
    }

    private static int lastSeparator(String path)
    {
        return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    }

    /**
     * Joins two path pieces with one platform separator: ("a/", "/b") gives "a" + separator + "b".
     * An empty or null piece gives the other one.
     */
    public static String concatPath(String first, String second)
    {
        if (first == null || first.length() == 0)
        {
            return second;
        }
        if (second == null || second.length() == 0)
        {
            return first;
        }
        int end = first.length();
        while (end > 1 && isSeparator(first.charAt(end - 1)))
        {
            end--;
        }
        int start = 0;
        while (start < second.length() && isSeparator(second.charAt(start)))
        {
            start++;
        }
        String head = first.substring(0, end);
        if (isSeparator(head.charAt(head.length() - 1)))
        {
            return head + second.substring(start);
        }
        return head + File.separator + second.substring(start);
    }

    /**
     * Compares two paths ignoring the kind of separator, doubled and trailing separators, and (on
     * Windows) case. Two nulls are equal; a null and a path are not.
     */
    public static boolean pathsEqual(String path1, String path2)
    {
        if (path1 == null || path2 == null)
        {
            return path1 == path2;
        }
        String a = normalize(path1);
        String b = normalize(path2);
        return File.separatorChar == '\\' ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    private static String normalize(String path)
    {
        String p = path.trim().replace('\\', '/').replaceAll("/{2,}", "/");
        while (p.length() > 1 && p.endsWith("/"))
        {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /**
     * @return the name after the last separator ("a/b.dss" gives "b.dss")
     */
    public static String getFileFromPath(String path)
    {
        if (path == null)
        {
            return null;
        }
        return path.substring(lastSeparator(path) + 1);
    }

    /**
     * @return the path before the last separator ("a/b/c.dss" gives "a/b"), "" when there is none
     */
    public static String getDirectoryFromPath(String path)
    {
        if (path == null)
        {
            return null;
        }
        int i = lastSeparator(path);
        if (i < 0)
        {
            return "";
        }
        return i == 0 ? path.substring(0, 1) : path.substring(0, i);
    }

    /**
     * @return the file name without its extension ("a/base.falt" gives "base")
     */
    public static String getFileNameNoExtension(String path)
    {
        String name = getFileFromPath(path);
        if (name == null)
        {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * @return the extension with its dot ("a/b.dss" gives ".dss"), "" when there is none
     */
    public static String getFileExtension(String path)
    {
        String name = getFileFromPath(path);
        if (name == null)
        {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot) : "";
    }

    /**
     * @return true for "/x", "\x", "\\server\x" and drive paths such as "C:\x" or "C:/x"
     */
    public static boolean isFullPath(String path)
    {
        if (path == null || path.length() == 0)
        {
            return false;
        }
        if (isSeparator(path.charAt(0)))
        {
            return true;
        }
        return path.length() > 2 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':'
            && isSeparator(path.charAt(2));
    }

    /**
     * Turns a name a user typed into a file name: letters, digits, '.', '-' and '_' are kept and
     * every other character becomes '_' ("My Sim #1" gives "My_Sim__1").
     */
    public static String userNameToFileName(String name)
    {
        if (name == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            boolean keep = (c < 128 && Character.isLetterOrDigit(c)) || c == '.' || c == '-' || c == '_';
            sb.append(keep ? c : '_');
        }
        return sb.toString();
    }

    public static String removeChar(String s, char c)
    {
        if (s == null)
        {
            return null;
        }
        return s.replace(String.valueOf(c), "");
    }

    /**
     * @return the value, or Integer.MIN_VALUE when the text is not an integer
     */
    public static int parseInt(String s)
    {
        return parseInt(s, Integer.MIN_VALUE);
    }

    public static int parseInt(String s, int defaultValue)
    {
        if (s == null)
        {
            return defaultValue;
        }
        try
        {
            return Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    public static double parseDouble(String s, double defaultValue)
    {
        if (s == null)
        {
            return defaultValue;
        }
        try
        {
            return Double.parseDouble(s.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    /**
     * @return the text before the first separator, untrimmed ("Name=a=b" and "=" give "Name"); the
     *         whole line when it has no separator
     */
    public static String getType(String line, String separator)
    {
        if (line == null)
        {
            return null;
        }
        int i = line.indexOf(separator);
        return i < 0 ? line : line.substring(0, i);
    }

    /**
     * @return the text after the first separator, untrimmed ("Name=a=b" and "=" give "a=b"); ""
     *         when the line has no separator
     */
    public static String getParam(String line, String separator)
    {
        if (line == null)
        {
            return null;
        }
        int i = line.indexOf(separator);
        return i < 0 ? "" : line.substring(i + separator.length());
    }

    /**
     * Writes the text and a line end.
     * @return false when the write failed
     */
    public static boolean fout(BufferedWriter writer, String text)
    {
        try
        {
            writer.write(text);
            writer.newLine();
            return true;
        }
        catch (IOException e)
        {
            System.out.println("fout: write failed: " + e);
            return false;
        }
    }
}
