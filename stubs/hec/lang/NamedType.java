/** Stand-in for the library's named object: name, description and a modified flag. */
package hec.lang;

import java.io.Serializable;
import java.util.Objects;

import rma.lang.Modifiable;

/**
 * An object with a name and a description that tracks whether it was modified. Changing the name
 * or description marks it modified. While modified events are ignored (during loads),
 * setModified does nothing, so a load does not mark the object modified.
 */
public class NamedType implements Serializable, Cloneable, Modifiable
{
    private static final long serialVersionUID = 1L;

    protected String _name;
    private String _description;
    private boolean _modified;
    private boolean _ignoreModifiedEvents;

    public NamedType()
    {
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        if (!Objects.equals(_name, name))
        {
            _name = name;
            setModified(true);
        }
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String description)
    {
        if (!Objects.equals(_description, description))
        {
            _description = description;
            setModified(true);
        }
    }

    @Override
    public boolean isModified()
    {
        return _modified;
    }

    /**
     * Sets the flag, unless modified events are being ignored.
     */
    @Override
    public void setModified(boolean modified)
    {
        if (!_ignoreModifiedEvents)
        {
            _modified = modified;
        }
    }

    public void setIgnoreModifiedEvents(boolean ignore)
    {
        _ignoreModifiedEvents = ignore;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * @return the name (what lists and trees show)
     */
    @Override
    public String toString()
    {
        return _name;
    }
}
