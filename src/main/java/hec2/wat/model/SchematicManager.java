/*
 * Keeps a schematic's map view tied to a Condition: its maps, origin, zoom, window geometry and
 * view extent, plus a name prefix and a stream alignment. All map state is delegated to a MapList,
 * and this class adds listener events and saving around it. readData loads an XML file with
 * modified events muted, and saveData writes it and then saves the condition and its
 * ConditionManager. setMapsList, setOrigin, addMap and removeMap (when something is removed) mark
 * the manager modified and save at once, while setZoom, setViewRect and the window size and
 * location setters only update the MapList.
 */
package hec2.wat.model;

import com.rma.event.ModifiableListener;
import com.rma.io.RmaFile;
import com.rma.map.MapContainer;
import com.rma.map.MapList;
import com.rma.map.event.MapContainerEvent;
import com.rma.map.event.MapContainerListener;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;
import com.rma.util.XMLUtilities;

import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectInterface2;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.watershed.model.Condition;

import hec2.wat.client.WatAlternativeGlyph;
import hec2.wat.util.WatI18n;
import hec2.watershed.model.AbstractStudyIfcManager;
import hec2.watershed.model.ConditionManager;

import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

import org.jdom.Document;
import org.jdom.Element;

public class SchematicManager extends AbstractStudyIfcManager 
implements MapObjectInterface2, ModifiableListener, MapContainer
{
	/**
	 * Created on first call to getMapIdentifier and reused after that.
	 */
	private MapIdentifier       _mapId;
		
	static {
		// maps this model class to its glyph implementation in the client (WatAlternativeGlyph)
		MapGlyphFactory.addMapping(SchematicManager.class.getName(), WatAlternativeGlyph.class.getName());
	}

    /**
     * Holds the MapContainerListener registrations; it is transient, so Java serialization leaves
     * it out.
     */
    private transient EventListenerList listenerList = new EventListenerList();

    /**
     * Owns the maps, origin, zoom, window geometry, view rect and a modified flag of its own; it
     * reads and writes its part of the same XML root as this manager.
     */
    private MapList _mapsList = new MapList();
    /**
     * Placed before the condition name in toString, with null meaning none; read from and saved to
     * the "Prefix" attribute.
     */
    private String       _prefix;

    /**
     * Saved after this manager's own file in saveData; null when the no-argument constructor is
     * used, in which case it is skipped.
     */
    private ConditionManager _conditionManager;

    public SchematicManager() {
    	super();
    }
    
    /**
     * c must be non-null because it is used at once. The manager registers as a modifiable
     * listener on it and copies its name and description with modified events muted, so building
     * the manager doesn't mark it changed.
     */
    public SchematicManager(ConditionManager mgr, Condition c) {
        super();
        _condition = c;
        _condition.addModifiableListener(this);
        
        setIgnoreModifiedEvents(true);
        setName(_condition.getName());
        setDescription(_condition.getDescription());
        setIgnoreModifiedEvents(false);
        
        _conditionManager = mgr;
    }
	
	/**
     * Loads this component's data from its file.
     */
    public boolean readData() {
        return readData(getFile());
    }
    
    /**
     * Loads this component's data from the given file.
     */
    public boolean readData(RmaFile file) {
        // A null file counts as success with nothing loaded, while a file that XMLUtilities cannot
        // load gives false.
        if(file == null) return true;       
        Document document = XMLUtilities.loadDocument(file);    
        if(document != null) {
            boolean result;
            // Setters called while reading would otherwise raise modified events; the finally
            // block turns them back on even if readDocument throws.
            setIgnoreModifiedEvents(true);
            try {
               result = readDocument(document);
            }
            finally {
            	setIgnoreModifiedEvents(false);
            }
            // The modified flag is cleared only after a successful read, so a freshly loaded
            // manager reports no unsaved changes.
            if (result && isModified()) {
                setModified(false); // loading is not a modification
            }
            return result;
        }
        return false;
    }
   
    /**
     * Missing attributes leave the current values in place: no Name keeps the current name, and no
     * Prefix keeps the current prefix.
     */
    private boolean readDocument(Document document) {
        Element root = document.getRootElement();
        if(root == null) return false;

        // condition info
        String name = root.getAttributeValue("Name");
        if(name != null) setName(name);
        XMLUtilities.setDescription(root, this);

        // stream alignment
        String streamAlignmentName = root.getAttributeValue("StreamAlignment");
        if (streamAlignmentName != null) {
            // Needs a project whenever the attribute is present; if no manager of that name
            // exists, the current alignment stays.
            StreamAlignmentContainer manager = (StreamAlignmentContainer) getProject().getManager(streamAlignmentName,
            		StreamAlignmentContainer.class);
            if (manager != null) {
                setAlignment(manager);
            }
        }

        // map list
        _mapsList.readData(root);

        String prefix = root.getAttributeValue("Prefix");
        if (prefix != null) {
            setPrefix(prefix);
        }

        return true;
    }
    
    /**
     * Writes Name, the description, StreamAlignment (only when an alignment is set), Prefix (only
     * when non-null) and the maps list under a "SchematicManager" root.
     */
    public boolean saveData(RmaFile file) {
        if(file == null) return false;

        Element root = new Element("SchematicManager");
        Document document = new Document(root);
        
        root.setAttribute("Name", getName());
        
        XMLUtilities.saveDescription(root, this); 
        
        StreamAlignmentIfc alignment = getAlignment();
        if (alignment != null) {
            root.setAttribute("StreamAlignment",alignment.getName());
        }
        
        if (_prefix != null) {
            root.setAttribute("Prefix",_prefix);
        }

        _mapsList.saveData(root);
        
        if(document != null && file != null) {
            // The condition and condition manager are saved only after this file is written. On a
            // failed write neither is saved, a failure message is posted and the modified flag
            // stays as it was.
            if(XMLUtilities.saveDocument(document, file) == true) {
                if(_condition != null) {
                    _condition.save();
                }
                if(_conditionManager != null) {
                    _conditionManager.saveData();
                }
                managerSavedMessage(true);
                setModified(false);
                return true;
            }
            managerSavedMessage(false);
            return false;
        }
        return false;
    }
   
    public void setPrefix(String prefix) {
        _prefix = prefix;
    }
    
    public void setMapIdentifier(MapIdentifier mapIdentifier) {
        System.out.println("SchematicManager.setMapIdentifier TODO implement me");
    }
    
    /**
     * Keeps the cached alignment name in step with the alignment; passing null clears both.
     */
    public void setAlignment(StreamAlignmentIfc ifc) {
        _alignment = ifc;
        if (_alignment != null) {
            _streamAlignmentName = _alignment.getName();
        }
        else {
            _streamAlignmentName = null;
        }
    }
   
    public MapIdentifier  getMapIdentifier() {
        // Built once from the name at that moment, so a later rename does not change the
        // identifier's name.
        if (_mapId == null) {
            _mapId = new MapIdentifier();
            _mapId.setName(getName());
            _mapId.setIsManager(true);
            _mapId.setMapShown(true);
        }
        return _mapId;
    }

    public void setExtent(WorldRect extent) {
        System.out.println("SchematicManager.setExtent TODO implement me");
    }
   
    public WorldRect getExtent() {
        return null;
    }

    public void load() throws IOException {
     }

    public void unload() {
        System.out.println("SchematicManager.unload TODO implement me");
        
    }

    public String toString() {
        // A null prefix counts as empty: prefix "A-" with condition "Base" gives "A-Base", and
        // with no condition it gives "A-unknown".
        if(_condition != null) return (_prefix != null ? _prefix : "") + _condition.getName();
        return (_prefix != null ? _prefix : "") + "unknown";
    }
    
    public List getDependentManagers() {
        // Always returns a one-element list, and that element is null when no alignment is set.
        List availableList = new ArrayList(1);
        availableList.add(getAlignment());
        return availableList;
    }

    public String getManagerType() {
        return WatI18n.getI18n("ManagerType.Schematic").getText();
    }

    public void setProject(Project project) {
        super.setProject(project);
        // Passes the project to the maps list as well, so both work against the same project.
        _mapsList.setProject(project);
    }
       
    //********************************************
    //* MapContainer interface
    //********************************************
    
    /** 
     * Set the list of maps
     */
    public void setMapsList(List mapsList) {
        // mapsList must be non-null. A removal event fires for every old map before the list is
        // replaced, then an added event for each new map, so listeners see the old set leave
        // before the new one arrives.
        List originalList = _mapsList.getMapsList();
        for (int i = 0; i < originalList.size(); i++) {
            MapObject mapObject = (MapObject) originalList.get(i);
            fireMapRemoved(mapObject.getMapIdentifier());
        }
        _mapsList.setMapsList(mapsList);
        for (int i = 0; i < mapsList.size(); i++) {
            MapObject mapObject = (MapObject) mapsList.get(i);
            fireMapAdded(mapObject);
        }
        
        setModified(true);
        saveData();
    }

    /** 
     * Returns the list of maps currently being used by this 
     * schematic.
     */
    public List getMapsList() {
        return _mapsList.getMapsList();
    }
    
    /**
     * Returns whether the maps list has been modified.
     */
    public boolean isMapsListModified() {
        return _mapsList.isModified();
    }

    /** 
     * Get the origin for the map window
     */
    public WorldPt getOrigin() {
        return _mapsList.getOrigin();
    }

    /** 
     * Set the origin of the map window.
     */
    public void setOrigin(WorldPt origin) {
        // Origin changes are saved right away, unlike the zoom, window size, window location and
        // view rect setters.
        _mapsList.setOrigin(origin);
        setModified(true);
        saveData();
    }

    /** 
     * Set the zoom
     */
    public void setZoom(double zoom) {
        _mapsList.setZoom(zoom);
    }

    /** 
     * Returns the zoom for the map window
     */
    public double getZoom() {
        return _mapsList.getZoom();
    }

    /**
     * Add a map to the list
     */
    public void addMap(MapObject map) {
        // Null maps and maps already in the list (by List.contains) are ignored, with no event and
        // no save.
        if (map == null) {
            return;
        }
        List originalMapList = getMapsList();
        if (originalMapList.contains(map)) {
            return;
        }
        _mapsList.addMap(map);
        
        fireMapAdded(map);
        
        setModified(true);
        saveData();
    }

    /**
     * Remove a map from the list
     */
    public void removeMap(MapIdentifier mapId) {
        if (mapId == null) {
            return;
        }
        // The event and the save happen only when the maps list reports that it removed a map.
        boolean removed = _mapsList.removeMap(mapId);
        if (removed) {
            fireMapRemoved(mapId);
            setModified(true);
            saveData();
        }
    }

    /**
     * Set the size of the map window.
     */
    public void setMapWindowSize(Dimension windowSize) {
        _mapsList.setMapWindowSize(windowSize);
    }

    /**
     * Set the location of the map window
     */
    public void setMapWindowLocation(Point location) {
        _mapsList.setMapWindowLocation(location);
    }
    
    /**
     * Gets the map window size.
     */
    public Dimension getMapWindowSize() {
        return _mapsList.getMapWindowSize();
    }
    
    /**
     * Gets the map window location.
     */
    public Point getMapWindowLocation() {
        return _mapsList.getMapWindowLocation();
    }
    
    /**
     * Returns the extent to be shown by the map.
     */
    public WorldRect getViewRect() {
        return _mapsList.getViewRect();
    }
    
    /**
     * Sets the extent that should be shown by the map.
     */
    public void setViewRect(WorldRect extent) {
        _mapsList.setViewRect(extent);
    }
    
    public boolean hasMapsSet() {
        return _mapsList.hasMapsSet();
    }
    
    // event type 0: map added
    private void fireMapAdded(MapObject mapObject) {
        // The listeners are copied into an array before dispatch, so a listener that registers or
        // unregisters during the loop doesn't change this round.
        MapContainerListener[] listeners = listenerList.getListeners(MapContainerListener.class);
        MapContainerEvent event = new MapContainerEvent(this,mapObject.getMapIdentifier(),MapContainerEvent.MAP_ADDED);
        for (int i = 0; i < listeners.length; i++) {
            MapContainerListener listener = listeners[i];
            listener.mapListChanged(event);
        }
    }

    // event type 1: map removed
    private void fireMapRemoved(MapIdentifier mapId) {
        MapContainerListener[] listeners = listenerList.getListeners(MapContainerListener.class);
        MapContainerEvent event = new MapContainerEvent(this,mapId,MapContainerEvent.MAP_REMOVED);
        for (int i = 0; i < listeners.length; i++) {
            MapContainerListener listener = listeners[i];
            listener.mapListChanged(event);
        }
    }

    public void addMapContainerListener(MapContainerListener listener) {
        listenerList.add(MapContainerListener.class, listener);
    }

    public void removeMapContainerListener(MapContainerListener listener) {
        listenerList.remove(MapContainerListener.class, listener);
    }

    /**
     * @return coordinate reference system of the Project, or null if there is no Project
     */
	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
		Project project = getProject();
		return (project != null) ? project.getCoordinateReferenceSystem() : null;
	}
}
