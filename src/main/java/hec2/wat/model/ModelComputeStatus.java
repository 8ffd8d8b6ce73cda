/*
 * Records the outcome of each computed model event for one realization and lifecycle pair, and
 * reads and writes that record as XML. The pair is held as one key string of the form
 * "realization:lifecycle", built by getKey and split again by getRealization and getLifeCycle.
 * ModelComputeTracker files these objects in its map under the same key, and event outcomes are
 * kept in the order they were added.
 */
package hec2.wat.model;

import com.rma.util.XMLUtilities;

import hec.model.RunTimeWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

import rma.util.RMAIO;

public class ModelComputeStatus implements Serializable 
{

    /**
     * Key such as "3:2" (realization 3, lifecycle 2), set by the constructor, loadData or
     * setRealization.
     */
    private String _realizationLifeCycle;
    private List<ModelEventStatus> _statusList = new ArrayList<ModelEventStatus>();

    
    public ModelComputeStatus(){}
    
    public ModelComputeStatus(String realizationLifeCycle)
    {
        this();
        _realizationLifeCycle = realizationLifeCycle;
    }
    
    public String getRealizationLifeCycle()
    {
        return _realizationLifeCycle;
    }
    
    public int getRealization()
    {
        // Relies on the key being set; the text before the first colon is parsed with -1 as the
        // fallback, so "3:2" gives 3.
        String[] elements = _realizationLifeCycle.split(":");
        return RMAIO.parseInt(elements[0], -1);
    }
    
    public int getLifeCycle()
    {
        String[] elements = _realizationLifeCycle.split(":");
        // A key with no colon, such as "5", has lifecycle 0.
        if (elements.length > 1)
        {
            return RMAIO.parseInt(elements[1], 0);
        }
        return 0;
    }
    
    public void setRealization(int realization)
    {
        // Keeps the current lifecycle, so "3:2" with realization 7 becomes "7:2".
        _realizationLifeCycle = getKey(realization, getLifeCycle());
    }
    
    

    static public String getKey(int realization, int lifeCycle)
    {
        return realization+":"+lifeCycle;
    }
    
    public boolean saveData(Element parent)
    {
        Element element = new Element("ModelComputeStatus");
        parent.addContent(element);
  
        Element realizationElement = new Element("Realization");
        realizationElement.setText(_realizationLifeCycle);
        element.addContent(realizationElement);
        
        Element listElement = new Element("ModelEventStatusList");
        // The event list is nested inside the Realization element, beside the key text, which is
        // where loadData looks for it.
        realizationElement.addContent(listElement);
        
        for (int i=0; i<_statusList.size(); i++)
        {
            ModelEventStatus ms = _statusList.get(i);
            ms.saveData(listElement);
        }

      
        return true;
    }
    
    public boolean loadData(Element element)
    {
        // Only a wrong element name returns false; a missing Realization or list element still
        // counts as success. Loaded events are appended to the current list, so call clear first
        // when reloading an existing object.
        if (!"ModelComputeStatus".equals(element.getName())) return false;

        Element realizationElement = element.getChild("Realization");
        if (realizationElement != null)
        {
            _realizationLifeCycle = XMLUtilities.getContentAsString(realizationElement, "-1:-1");
            
            // the event status list is stored inside the Realization element
            Element listElement = realizationElement.getChild("ModelEventStatusList");
            if (listElement == null) return true;
            
            List children = listElement.getChildren();
            for (int i=0; i<children.size(); i++)
            {
                Element childElement = (Element)children.get(i);
                ModelEventStatus ms = new ModelEventStatus();
                // Child elements that are not ModelEventStatus elements are skipped.
                if (ms.loadData(childElement))
                {
                    _statusList.add(ms);
                }
            }            
        }

        return true;
    }
    
    public void clear()
    {
        _statusList.clear();
    }

    public void add(int event, String program, RunTimeWindow rtw, boolean success)
    {
        ModelEventStatus ms = new ModelEventStatus(event, program, rtw, success);
        _statusList.add(ms);
    }

    public List<ModelEventStatus> getStatusList()
    {
        return _statusList;
    }

    
}
