package hec2.wat.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The program's texts, read from the WatI18n resource bundle by key. A key the bundle lacks
 * gives the key itself as its text, so a missing text never stops the program.
 */
public class WatI18n
{
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("hec2.wat.util.WatI18n");

    private final String _text;

    private WatI18n(String text)
    {
        _text = text;
    }

    /**
     * @param key the text's key
     * @return the text of the key
     */
    public static WatI18n getI18n(String key)
    {
        String text;
        try
        {
            text = BUNDLE.getString(key);
        }
        catch (MissingResourceException e)
        {
            text = key;
        }
        return new WatI18n(text);
    }

    public String getText()
    {
        return _text;
    }

    /**
     * Fills the text's {0}, {1} ... with the arguments.
     */
    public String format(Object... args)
    {
        return MessageFormat.format(_text, args);
    }
}
