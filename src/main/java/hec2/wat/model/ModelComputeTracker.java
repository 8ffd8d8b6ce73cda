/*
 * Collects the compute outcome of each model event in a simulation, grouped into one
 * ModelComputeStatus per realization and lifecycle pair. It stores those groups in
 * modelComputeStatus.xml in the simulation's directory. The add methods fill the map during a
 * compute. saveData writes the whole map, and loadData reads it back, keyed again by each group's
 * stored key.
 */
package hec2.wat.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.model.RunTimeWindow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 * Keep track of a simulation compute 
 */
public class ModelComputeTracker implements Serializable 
{
    private WatSimulation _parentSim;
    /**
     * Keyed by ModelComputeStatus.getKey, so realization 2 and lifecycle 1 give "2:1".
     */
    private Map<String, ModelComputeStatus> _statusMap = new HashMap<String, ModelComputeStatus>();
    
    public ModelComputeTracker(WatSimulation watSim)
    {
        _parentSim = watSim;
    }
    
    public void add(hec2.plugin.model.ModelAlternative ma, int realization, int lifecycle, int event, RunTimeWindow window, boolean success)
    {
        add(ma.getProgram(), realization, lifecycle, event, window, success);
    }
    
    public void add(String program, int realization, int lifecycle, int event, RunTimeWindow window, boolean success)
    {
        String key =ModelComputeStatus.getKey(realization, lifecycle);
        // The group for a key is created on first use, so later events for the same pair are
        // appended to it.
        ModelComputeStatus mcs = _statusMap.get(key);
        if (mcs == null)
        {
            mcs = new ModelComputeStatus(key);
            _statusMap.put(key, mcs);
        }
        mcs.add(event, program, window, success);
    }

    public Map<String, ModelComputeStatus> getStatusMap()
    {
        return _statusMap;
    }
    
    public boolean saveData()
    {
        RmaFile file = getStatusFile();
        
        Element root  = new Element("ModelComputeTracker");
        Document document = new Document(root);
        
        Element simElement = new Element("Simulation");
        root.addContent(simElement);
        simElement.setText(_parentSim.getName());
        
        Element listElement = new Element("StatusMap");
        root.addContent(listElement);
        
        // HashMap iteration order, so the groups appear in the file in no fixed order.
        for (Map.Entry<String, ModelComputeStatus> entry : _statusMap.entrySet())
        {
            ModelComputeStatus mcs = entry.getValue();
            mcs.saveData(listElement);
        }
  
        return XMLUtilities.saveDocument(document, file);        
    }
    
    private RmaFile getStatusFile()
    {
        String path = RMAIO.concatPath(_parentSim.getSimulationDirectory(), "modelComputeStatus.xml");
        return FileManagerImpl.getFileManager().getFile(path);
    }
    
    public boolean loadData()
    {
        Document doc = XMLUtilities.loadDocument(getStatusFile());
        // Returns false only when the file cannot be loaded as a document; a file without a
        // StatusMap counts as success.
        if (doc == null) return false;
        
        Element root = doc.getRootElement();
        
        Element mapElement = root.getChild("StatusMap");
        if (mapElement == null) return true;
        
        List children = mapElement.getChildren();
        for (int i=0; i<children.size(); i++)
        {
            Element childElement = (Element)children.get(i);
            ModelComputeStatus mcs = new ModelComputeStatus();
            if (mcs.loadData(childElement))
            {
                // Loaded groups are merged into the current map, replacing any group with the same
                // key, so call clear first for a fresh load.
                _statusMap.put(mcs.getRealizationLifeCycle(), mcs);
            }
        }
        
        return true;
    }

    public void clear()
    {
        _statusMap.clear();

    }
}
