package hec.heclib.util;

import java.io.Serializable;

/** Stand-in for the library's mutable int holder: one public value. */
public class intContainer implements Serializable
{
    private static final long serialVersionUID = 1L;

    public int value;

    public intContainer()
    {
    }

    public intContainer(int value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return String.valueOf(value);
    }
}
