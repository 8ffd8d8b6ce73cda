/*
 * Builds a graph of compute dependencies among a simulation's model alternatives, with one
 * ComputeDependencyNode per alternative held in nodeMap so both linking passes reuse the same
 * node. buildDependencyGraph makes the first alternative the tree root, then links nodes through
 * each plugin's data locations, making the alternative being linked to the parent. It then calls
 * linkTimeWindowSources, which adds each time-window source alternative as a parent too. getTree
 * exposes the result, reachable from the root through the node links.
 */
package hec2.wat.model;

import com.rma.util.Tree;

import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.PathnameUtilities;
import hec2.plugin.timewindow.TimeWindowInfo;
import hec2.plugin.timewindow.TimeWindowManager;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the ComputeNode structures to maintain the dependencies between
 * different ModelAlternatives. Will maintain an internal tree (Graph) of
 * dependent nodes. (Basically a wrapper around a Tree)
 */
public class ModelDependency
{
    private WatSimulation simulation;
    /**
     * One node per alternative; lookups depend on the alternatives' own equals and hashCode.
     */
    private Map<hec2.plugin.model.ModelAlternative, ComputeDependencyNode<hec2.plugin.model.ModelAlternative>> nodeMap = new HashMap<hec2.plugin.model.ModelAlternative, ComputeDependencyNode<hec2.plugin.model.ModelAlternative>>();
    /**
     * The tree is given only the root; other nodes hang off it through addChild.
     */
    private Tree<hec2.plugin.model.ModelAlternative> tree = new Tree<hec2.plugin.model.ModelAlternative>();

    public ModelDependency(WatSimulation simulation)
    {
        this.simulation = simulation;
    }

    public boolean buildDependencyGraph()
    {
        // Expects at least one alternative, because the first one becomes the root
        // unconditionally.
        List<hec2.plugin.model.ModelAlternative> modelAlternativeList = simulation.getAllModelAlternativeList();
        hec2.plugin.model.ModelAlternative ma;
        
        int size = modelAlternativeList.size();

        ComputeDependencyNode<hec2.plugin.model.ModelAlternative> root = new ComputeDependencyNode<hec2.plugin.model.ModelAlternative>( modelAlternativeList.get( 0 ) );
        nodeMap.put(modelAlternativeList.get(0), root);
        // The root is also registered in nodeMap, so later alternatives can link to it as their
        // upstream model.
        tree.setRootElement(root);

        // skip the first one, it's become the root element
        for (int i = 1; i < size; i++)
        {
            ma = modelAlternativeList.get(i);

            if (ma == null)
                continue;

            WatPlugin wp = getPlugin(ma);

            // Alternatives whose program has no WatPlugin get no node in this pass and no
            // data-location links.
            if (wp != null)
            {
                ComputeDependencyNode<hec2.plugin.model.ModelAlternative> node = new ComputeDependencyNode<hec2.plugin.model.ModelAlternative>(ma);
                nodeMap.put(ma, node);
                // Step 1. Get the DataLocations
                List<DataLocation> dataLocationList = wp.getDataLocations(ma, 0);  // list of data locations for this model
                if (dataLocationList != null)
                {
                    for (int j=0; j<dataLocationList.size(); j++)
                    {
                        // Step 2. Check for a downstream location
                        DataLocation d = dataLocationList.get(j);
                        // Only locations with a downstream location create a dependency; the
                        // others add nothing.
                        if (d.getDownStreamLocation() != null)
                        {
                            // Step 3. Get the ModelAlternative that the
                            // location should be connected to.
                            hec2.plugin.model.ModelAlternative upstreamModel = PathnameUtilities.getModelAltToLinkTo(d.getModelToLinkTo(), modelAlternativeList);

                            // Step 4. Connect dependent nodes in the tree
                            if (upstreamModel != null)
                            {
                                ComputeDependencyNode<hec2.plugin.model.ModelAlternative> upstreamNode = nodeMap.get( upstreamModel );
                                // containsChild prevents a node from being added twice when
                                // several of its data locations point to the same alternative.
                                if (upstreamNode.containsChild(node) == false)
                                {
                                    upstreamNode.addChild(node);
                                }
                            }
                        }
                    }
                }
            }
        }
                
        // Runs after the data-location pass, so it can reuse nodes already in nodeMap and create
        // only the missing ones.
        linkTimeWindowSources();
        
        return true;
    }
    
    /**
     * Links the node of each model alternative with the node of the
     * alternative that is the source of its time window.
     */
    private void linkTimeWindowSources()
    {
        // Uses getModelAlternativeList rather than the getAll list used above, and reads
        // programList at the same index, so the two lists must line up entry for entry.
        List<hec2.plugin.model.ModelAlternative> modelAlternativeList = simulation.getModelAlternativeList();
        List<ProgramOrderItem> programList = simulation.getProgramOrderItemList();
        ComputeDependencyNode<hec2.plugin.model.ModelAlternative> sourceNode;
        ComputeDependencyNode<hec2.plugin.model.ModelAlternative> alternativeNode;
        
        hec2.plugin.model.ModelAlternative altWithSource;
        
        TimeWindowManager twManager = simulation.getTimeWindowManager();
        
        for (int i=0; i<modelAlternativeList.size(); i++)
        {
            hec2.plugin.model.ModelAlternative ma = modelAlternativeList.get(i);
            // A null TimeWindowInfo, or one without a source alternative, adds no link.
            TimeWindowInfo twi = twManager.getTimeWindowInfo(programList.get(i), ma);
            if (twi != null)
            {
                altWithSource = twi.getSourceAlt();
                if (altWithSource != null)
                {
                    sourceNode = nodeMap.get(altWithSource);
                    alternativeNode = nodeMap.get(ma);
                    // Either side may still lack a node, for example an alternative whose program
                    // has no WatPlugin; a new node is made and registered so later links reuse it.
                    if (alternativeNode == null)
                    {
                        alternativeNode = new ComputeDependencyNode<hec2.plugin.model.ModelAlternative>(ma);
                        nodeMap.put(ma, alternativeNode);
                    }
                    if ( sourceNode == null)
                    {
                        sourceNode = new ComputeDependencyNode<hec2.plugin.model.ModelAlternative>(altWithSource);
                        nodeMap.put(altWithSource, sourceNode);
                    }
                    // As with data locations, the source is the parent. Repeated links between the
                    // same nodes add the child only once.
                    if (!sourceNode.containsChild(alternativeNode))
                    {
                        sourceNode.addChild(alternativeNode);
                    }
                }
            }
        }
           
    }
    
    /**
     * Holds the graph once buildDependencyGraph has run; before that, no root has been set on it.
     */
    public Tree<hec2.plugin.model.ModelAlternative> getTree()
    {
        return tree;
    }
    
    public List<hec2.plugin.model.ModelAlternative> getDependiciesFor(hec2.plugin.model.ModelAlternative modelAlternative)
    {
        List<hec2.plugin.model.ModelAlternative> list = new ArrayList<hec2.plugin.model.ModelAlternative>();
        if (modelAlternative == null) return list;
        
        return null;
        
    }

    protected WatPlugin getPlugin(hec2.plugin.model.ModelAlternative modelAlternative)
    {
        WatPlugin watPlugin = null;

        // Returns null when the program has no plugin or its plugin is only a SimpleWatPlugin.
        SimpleWatPlugin plugin = WatPluginManager.getPlugin(modelAlternative.getProgram());

        if (plugin instanceof WatPlugin)
        {
            watPlugin = (WatPlugin)plugin;
        }

        return watPlugin;
    }

  
}
