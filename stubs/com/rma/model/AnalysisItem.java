/** Stand-in for the framework's analysis-group item. */
package com.rma.model;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Names the analysed object (e.g. a simulation) and whether it is selected; fields can be read and
 * written by reflection.
 */
public class AnalysisItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String _analysisObjectName;
    private boolean _selected;

    public AnalysisItem()
    {
    }

    public AnalysisItem(String analysisObjectName)
    {
        _analysisObjectName = analysisObjectName;
    }

    public String getAnalysisObjectName()
    {
        return _analysisObjectName;
    }

    public boolean isSelected()
    {
        return _selected;
    }

    /** @return the field's value in this item, or null when it cannot be read */
    public Object getFieldObject(Field field)
    {
        try
        {
            field.setAccessible(true);
            return field.get(this);
        }
        catch (IllegalAccessException | RuntimeException e)
        {
            return null;
        }
    }

    /** @return true when the field of this item was set to value */
    public boolean setFieldObject(Field field, Object value)
    {
        try
        {
            field.setAccessible(true);
            field.set(this, value);
            return true;
        }
        catch (IllegalAccessException | RuntimeException e)
        {
            return false;
        }
    }
}
