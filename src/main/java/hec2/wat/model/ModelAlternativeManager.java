package hec2.wat.model;

import com.rma.client.Browser;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.JunctionElement;
import hec2.wat.client.SimulationMapGlyph;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

/**
 * Manager wrapping a model alternative so it can be displayed on the map.
 */
public class ModelAlternativeManager extends AbstractManager implements MapObjectInterface2
{
    /**
     * The hec2mk ModelAlternative managed by this instance.
     */
    private hec2.plugin.model.ModelAlternative _modelAlt;

    private MapIdentifier _mapIdentifier;

    private StreamAlignmentIfc _alignment;

    private List<MapGlyph> _childGlyphs = new ArrayList<MapGlyph>();

    /**
     * Register the glyph type so it can be loaded up in the graphical
     * interface with MapGlyphFactory
     */
    static
    {
        // Runs once when the class loads, so MapGlyphFactory can map this manager's class name to
        // SimulationMapGlyph before any glyph is built from it.
        MapGlyphFactory.addMapping(ModelAlternativeManager.class.getName(), 
            SimulationMapGlyph.class.getName());
    }

    /**
     * Creates a new instance of this class.
     */
    public ModelAlternativeManager()
    {
    }

    /**
     * Nothing is read here; the state lives in the wrapped model alternative given through
     * setModelAlternative.
     */
    @Override
    public boolean readData()
    {
        return true;
    }

    /**
     * Sets the ModelAlternative for this manager.
     * 
     * @param modelAlternative - hec2mk model.ModelAlternative (ModelAlternative proxy).
     */
    public void setModelAlternative(hec2.plugin.model.ModelAlternative modelAlternative)
    {
        this._modelAlt = modelAlternative;
    }
    
    /**
     * Returns the loaded instance of the ModelAlternative for this
     * ModelAlternativeManager.
     *
     * @return the loaded instance of ModelAlternative or null if one has not
     *         been loaded
     */
    public hec2.plugin.model.ModelAlternative getModelAlternative()
    {
        return this._modelAlt;
    }

    /**
     * Returns true, denoting that ModelAlternatives only exist in memory (at
     * least for now)
     */
    @Override
    public boolean isTransitory()
    {
        return true;
    }

    @Override
    public MapToolSet getMapTools()
    {
        System.out.println( "MapObjectInterface2.getMapTools TODO implement me" );

        return null;
    }

    /**
     * Starts from an empty WorldRect and grows it by each junction point from the plugin's graphic
     * elements and by the bounds of every child glyph. Other element types do not widen it, and
     * with neither junctions nor children the empty rectangle is returned.
     */
    @Override
    public WorldRect getExtent()
    {
        WorldRect extent = new WorldRect();

        List<GraphicElement> ges = getGraphicElements();
        for (int i = 0; i < ges.size(); i++)
        {
            // TODO - add for other graphic elements as necessary
            if (ges.get(i) instanceof JunctionElement)
            {
                extent.grow(((JunctionElement)ges.get(i)).getPoint());
            }
        }

        if (_childGlyphs.size() > 0)
        {
            for (int i = 0; i < _childGlyphs.size(); i++)
            {
                extent.grow(_childGlyphs.get(i).getBounds());
            }
        }

        return extent;
    }

    /**
     * Fetches the MapIdentifier for this object
     *
     * @return the map identifier
     */
    public MapIdentifier getMapIdentifier()
    {
        if (_mapIdentifier == null)
        {
            String mapPath = getProject().getProjectDirectory() + RmaFile.separator
                + RMAIO.userNameToFileName(getName()) + ".malt";
            _mapIdentifier = new MapIdentifier(mapPath);
            _mapIdentifier.setName(getName());
            _mapIdentifier.setIsManager(true);
            _mapIdentifier.setMapShown(true);
        }
        return _mapIdentifier;
    }
    
    public void load() throws IOException
    {
        System.out.println( "MapObjectInterface.load TODO implement me" );
    }
    
    public void setExtent(WorldRect wr)
    {
        System.out.println( "MapObjectInterface.setExtent TODO implement me" );
    }
    
    /**
     * Replaces the cached identifier; passing null makes the next getMapIdentifier call build a
     * new one.
     */
    public void setMapIdentifier(MapIdentifier identifier)
    {
        this._mapIdentifier = identifier;
    }
    
    
    public void unload()
    {
        System.out.println( "MapObjectInterface.unload TODO implement me" );        
    }

    /**
     * setModelAlternative must have been called first, because the name is read from the wrapped
     * alternative.
     */
    @Override
    public String getName()
    {
        return _modelAlt.getName();
    }

    /**
     * The stream alignment is resolved once and cached. With exactly one alignment in the project
     * it is loaded directly; otherwise the user picks one in the browser. If the selection returns
     * null, the next call asks again. Once an alignment is cached, later calls return an empty
     * list.
     */
    @Override
    public List getDependentManagers()
    {
        List dependents = new ArrayList();

        if (_alignment == null)
        {
            List proxies = getProject().getManagerProxyListForType(StreamAlignmentContainer.class);

            if (proxies.size() == 1)
            {
                _alignment = (StreamAlignmentIfc)((ManagerProxy)proxies.get(0)).loadManager();
                dependents.add(_alignment);
            }
            else
            {
                String title = WatI18n.getI18n("Select.StreamAlignment.Title").getText();
                _alignment = (StreamAlignmentIfc)Browser.getBrowserFrame().selectManager(
                    StreamAlignmentContainer.class, title);
                if (_alignment != null)
                {
                    dependents.add(_alignment);
                }
            }
        }

        return dependents;
    }

    /**
     * Fetches the list of graphical elements associated with this instance of a
     * ModelAlternativeManager..
     *
     * @return the list of graphical elements
     */
    public List<GraphicElement> getGraphicElements()
    {
        // Returns a new list on every call, so callers may change it freely.
        List<GraphicElement> list = new ArrayList<GraphicElement>();

        // Only a DisplayableWatPlugin registered for the alternative's program contributes
        // elements; a null list from it is treated as empty.
        SimpleWatPlugin swp = WatPluginManager.getPlugin(_modelAlt.getProgram());
        if (swp instanceof DisplayableWatPlugin)
        {
            List<GraphicElement> elements = ((DisplayableWatPlugin)swp).getGraphicElements(_modelAlt);
            if (elements != null)
            {
                list.addAll(elements);
            }
        }

        return list;
    }

    /**
     * Answers the question if this MapObjectInterface2 contains any
     * MapGlyph child objects
     *
     * @return true if there are any MapGlyph child objects
     */
    public boolean hasChildGlyphs()
    {
        return _childGlyphs.size() > 0;
    }

    /**
     * Fetches a list of MapGlyph's that should be counted as children to the
     * top level MapGlyph or this MapObjectInterface2.
     *
     * @return the list of child MapGlyph's under this MapGlyph
     */
    public List<MapGlyph> getChildGlyphs()
    {
        // This is the live list, so changes made through it also affect hasChildGlyphs and
        // getExtent.
        return _childGlyphs;
    }

    /**
     * Adds a MapGlyph as a child to the top level MapGlyph.
     *
     * @param mapGlyph the MapGlyph to add
     */
    public void addChildGlyph(MapGlyph mapGlyph)
    {
        // Null glyphs are dropped, so getExtent can call getBounds on every entry.
        if (mapGlyph == null)
        {
            return;
        }

        _childGlyphs.add(mapGlyph);
    }

    /**
     * Answers the coordinate reference system of this MapObjectInterface object
     *
     * @return the object's coordinate reference system
     */
    public CoordinateReferenceSystem getCoordinateReferenceSystem()
    {
        Project project = getProject();
        // Without a project there is no reference system.
        return (project != null) ? project.getCoordinateReferenceSystem() : null;
    }
}
