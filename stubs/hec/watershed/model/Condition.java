/** Stand-in for the framework's study condition (e.g. "Existing"). */
package hec.watershed.model;

import com.rma.event.ModifiableListener;
import com.rma.model.AbstractManager;

import hec.model.DataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A named data object kept by a condition manager; one condition of a study is the study condition
 * itself.
 */
public class Condition extends DataObject
{
    private static final long serialVersionUID = 1L;

    private boolean _studyCondition;
    private transient AbstractManager _manager;
    private transient List<ModifiableListener> _listeners;

    public Condition(String name, String description, boolean studyCondition)
    {
        setIgnoreModifiedEvents(true);
        setName(name);
        setDescription(description);
        setIgnoreModifiedEvents(false);
        _studyCondition = studyCondition;
    }

    public boolean isStudyCondition()
    {
        return _studyCondition;
    }

    /** Sets the manager whose file holds this condition (see save). */
    public void setManager(AbstractManager manager)
    {
        _manager = manager;
    }

    public void addModifiableListener(ModifiableListener listener)
    {
        if (_listeners == null)
        {
            _listeners = new ArrayList<>();
        }
        if (listener != null && !_listeners.contains(listener))
        {
            _listeners.add(listener);
        }
    }

    /** Sets the flag and tells the listeners when it changed. */
    @Override
    public void setModified(boolean modified)
    {
        boolean before = isModified();
        super.setModified(modified);
        if (before != isModified() && _listeners != null)
        {
            for (ModifiableListener l : new ArrayList<>(_listeners))
            {
                l.modifiedStateChanged(this, isModified());
            }
        }
    }

    /** Saves a modified condition through its manager's file; true when nothing needed saving. */
    public boolean save()
    {
        if (!isModified())
        {
            return true;
        }
        return _manager != null && _manager.saveData();
    }
}
