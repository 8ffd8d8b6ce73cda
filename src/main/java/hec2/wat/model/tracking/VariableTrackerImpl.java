/*
 * Holds trackable variables as a list of lists, one inner list per loop index, and drives tracking
 * over them. Each inner list is saved to and loaded from XML as one element per variable naming
 * the variable's class, so loading recreates variables by reflection and lets each read its own
 * data. track and clear pick the inner list for a loop index and pass each variable, with its
 * position, to hooks that do nothing here. clone gives the copy its own lists filled with copies
 * of every variable.
 */
package hec2.wat.model.tracking;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class VariableTrackerImpl<V extends TrackableVariable<?>> 
    implements Cloneable, VariableTracker
{

    /**
     * The outer index is the loop index used by track, clear and the save and load methods; inner
     * lists may be null.
     */
    protected List<List<V>> _varListList;

    public VariableTrackerImpl()
    {
        super();
        _varListList = new ArrayList<List<V>>();
    }
    
    public Object clone()
    {
        VariableTrackerImpl result = null;

        try
        {
            result = (VariableTrackerImpl) super.clone();
            // Without this the clone would share the original's lists and variables.
            result._varListList = getVarListListDeepClone();
        }
        catch (CloneNotSupportedException e)
        {
            System.out.println("clone:clone exception " + e);
            return null;
        }

        return result;
    }

    public void clear()
    {
        if (_varListList == null)
        {
            _varListList = new ArrayList<List<V>>();
        }
        else
        {
            _varListList.clear();            
        }
    }
    
    public int getNumVars()
    {
        int numVars = 0;
        // Null inner lists count as zero; e.g. [[a, b], null, [c]] gives 3.
        for (int i = 0; i < _varListList.size(); i++)
        {
            if (_varListList.get(i) != null)
            {
                numVars += _varListList.get(i).size();
            }
        }
        return numVars;
    }
    
    /**
     * @param varListList the _varListList to set
     */
    public void setVarListList(List<List<V>> varListList)
    {
        _varListList = varListList;
    }

    /**
     * @return the _varListList
     */
    public List<List<V>> getVarListList()
    {
        return _varListList;
    }

    /**
     * @return a new list of lists holding copies of the variables.
     */
    public List<List<V>> getVarListListDeepClone() 
        throws CloneNotSupportedException
    {
        return varListListDeepClone(getVarListList());
    }

    /**
     * @return a new list of lists holding copies of the variables.
     */
    protected List<List<V>> varListListDeepClone(List<List<V>> repeatList)
    {
        List<List<V>> newRepeatList = new ArrayList<List<V>>();

        if (repeatList != null)
        {
            for (int i = 0; i < repeatList.size(); i++)
            {
                List<V> varList = repeatList.get(i);
                List<V> newVarList = new ArrayList<V>();
                if (varList != null)
                {
                    for (int j = 0; j < varList.size(); j++)
                    {
                        V trackableVar = varList.get(j);
                        // Each variable supplies its own copy, and the cast takes it to be of the
                        // same variable type.
                        @SuppressWarnings("unchecked")
                        V variable = (V) trackableVar.copy();
                        newVarList.add(j, variable);
                    }
                }
                newRepeatList.add(i, newVarList);
            }
        }
        return newRepeatList;
    }
    
    public boolean saveVarListData(int i, Element dataElem)
    {
        boolean happy = true;
        
        // Returns false when there is no list at index i or that list is null or empty, writing
        // nothing in either case.
        if (_varListList != null && !_varListList.isEmpty() && _varListList.size() > i)
        {
            List<V> varList = _varListList.get(i);
            if (varList != null && !varList.isEmpty()) 
            {
                for (int j = 0; j < varList.size(); j++)
                {
                    TrackableVariable var = varList.get(j);
                    // Position j keeps each child's name distinct within dataElem.
                    saveVarData(dataElem, var, j);
                }
            }
            else
            {
                happy = false;
            }
        }
        else
        {
            happy = false;
        }
        
        return happy;
    }

    protected void saveVarData(Element dataElem, TrackableVariable var, int position)
    {
        // The element name is the variable's element name with its position appended, so position
        // 2 appends 2.
        Element elem = new Element(var.getElementName() + position);
        elem.setAttribute("Class", var.getClass().getName());
        boolean happy = var.saveData(elem);
        // A variable whose saveData reports failure is left out of the XML.
        if (happy)
        {
            dataElem.addContent(elem);
        }
    }

    @SuppressWarnings("unchecked")
    public boolean loadVarData(Element dataElem, List<V> varList)
        throws InstantiationException, IllegalAccessException, ClassNotFoundException
    {
        boolean happy = true;
        String className = dataElem.getAttributeValue("Class");
        // The class must be loadable and have a public no-argument constructor.
        Class<?> cls = Class.forName(className);
        TrackableVariable var = (TrackableVariable) cls.newInstance();

        happy = var.loadData(dataElem);

        // A variable whose loadData reports failure is not added.
        if (happy)
        {
            varList.add((V) var);
        }

        return happy;
    }

    public boolean loadVarListData(int idx, Element seedNode)
    {
        // The loaded list replaces the one at idx, or is inserted there when idx equals the
        // current size; idx must lie between 0 and the size or the add throws. The method returns
        // true in every case.
        List<V> varList = loadVarList(idx, seedNode);
        if (_varListList.size() > idx && idx >= 0)
        {
            _varListList.remove(idx);
        }
        _varListList.add(idx, varList);
        return true;
    }

    protected List<V> loadVarList(int idx, Element seedNode)
    {
        List<V> varList = new ArrayList<V>();

        if (seedNode != null)
        {
            // Each child element is one variable, loaded in document order; one that fails to
            // instantiate is logged and skipped, so later ones still load.
            List varElems = seedNode.getChildren();
            if (varElems != null)
            {
                for (int i = 0; i < varElems.size(); i++)
                {
                    Element elem = (Element) varElems.get(i);
                    try
                    {
                        loadVarData(elem, varList);
                    }
                    catch (IllegalAccessException e)
                    {
                        System.out.println("loadVarListData: idx:" + idx
                                + " TrackableVariable:" + ":"
                                + seedNode.getText() + " not created."
                                + e.getLocalizedMessage());
                    }
                    catch (InstantiationException e)
                    {
                        System.out.println("loadVarListData:"
                                + "Caught InstantiationException.\n"
                                + e.getLocalizedMessage());
                    }
                    catch (ClassNotFoundException e)
                    {
                        System.out.println("loadVarListData:"
                                + "Caught ClassNotFoundException.\n"
                                + e.getLocalizedMessage());
                    }
                }
            }
        }
        return varList;
    }

    public void track(int cycle, int loopIdx, ProgramOrderItem program, ModelAlternative alt)
    {   
        List<V> varList = getVariablesToTrack(loopIdx, program, alt);

        if (varList != null && !varList.isEmpty())
        {
            for (int j = 0; j < varList.size(); j++)
            {
                V var = varList.get(j);
                // The variable's position in its list is passed as varNum.
                trackVariable(cycle, loopIdx, j, var);
            }
        }
    }
    
    /**
     * program and alt are not used here, so the list depends only on loopIdx; a loopIdx past the
     * end gives null and nothing is tracked or cleared.
     */
    protected List<V> getVariablesToTrack(int loopIdx, ProgramOrderItem program, ModelAlternative alt)
    {
        List<V> varList = null;
        if (_varListList != null && _varListList.size() > loopIdx)
        {
            varList = _varListList.get(loopIdx);
        }
        return varList;
    }
    
    
    public void clear(int cycle, int loopIdx, ProgramOrderItem program, ModelAlternative alt)
    {
        List<V> varList = getVariablesToTrack(loopIdx, program, alt);

        if (varList != null && !varList.isEmpty())
        {
            for (int j = 0; j < varList.size(); j++)
            {
                V var = varList.get(j);
                clearVariable(cycle, loopIdx, j, var);
            }
        }
    }

    // Hook for subclasses; does nothing here.
    protected void trackVariable(int cycle, int instanceNum, int varNum, V var)
    {   
    }

    // Hook for subclasses; does nothing here.
    protected void clearVariable(int cycle, int instanceNum, int varNum, V var)
    {   
    }
    
    /**
     * Returns true in every case here.
     */
    public boolean saveRealizations()
    {
       return true;
    }


}
