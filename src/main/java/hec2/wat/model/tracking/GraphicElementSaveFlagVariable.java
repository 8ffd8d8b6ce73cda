package hec2.wat.model.tracking;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;

import hec2.map.GraphicElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.client.WatFrame;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.util.List;

import org.jdom.Element;

/**
 * Save flag tied to a graphic element. The element is remembered by name, model alternative name
 * and class name so it can be found again after loading.
 */
public class GraphicElementSaveFlagVariable extends SaveFlagVariable
		implements GraphicElementTrackableVariable {

	private GraphicElement _ge; // the graphic element
	private String _geName; // GraphicElement's name
	private String _geMAlt; // GraphicElement's model alternative name
	private String _geClass; // GraphicElement's class name
	
	@Override
	public GraphicElementSaveFlagVariable clone() {
		return (GraphicElementSaveFlagVariable) super.clone();
	}
	
	//zero-argument constructor
	public GraphicElementSaveFlagVariable () {
		
		this._ge = null;
		this._geName = null;
		this._geMAlt = null;
		this._geClass = null;
		
	}
	
	public GraphicElementSaveFlagVariable(GraphicElement ge) {
		// The name fields stay null here; only loadData fills them.
		_ge = ge;
	}

	/**
	 * @return _ge
	 */
	@Override
	public GraphicElement getGraphicElement() {
		//search for the graphic element
		if ( _ge == null && _geName != null ) {
			_ge = findGraphicElement();
		}
		return _ge;
	}

	/**
	 * @param ge is the value to set as _ge
	 */
	@Override
	public void setGraphicElement(GraphicElement ge) {
		this._ge = ge;
	}
	
	/**
	 * Load data from the XML jdom Element.
	 * 
	 * @param element the element to load from
	 * @return the result of the SaveFlagVariable load
	 */
	public boolean loadData(Element element) {
		
		//call the SaveFlagVariable loadData method
		boolean load = super.loadData(element);
		
		//load the name, model alternative and class of the graphic element
		_geName = element.getAttributeValue("GraphicElementName");
		_geMAlt = element.getAttributeValue("GraphicElementMAlt");
		_geClass = element.getAttributeValue("GraphicElementType");
		
		return load;
	}
	
	/**
	 * Find the GraphicElement in the plugin's matching model alternative
	 * of the active simulation.
	 * 
	 * @return the GraphicElement if found; null otherwise
	 */
	private GraphicElement findGraphicElement() {
		// Lookup needs a displayable plugin and an active simulation in a WatFrame; otherwise it
		// returns null.
		SimpleWatPlugin swp = WatPluginManager.getPlugin(getPlugin());
		if (swp instanceof DisplayableWatPlugin) {
			DisplayableWatPlugin dwp = (DisplayableWatPlugin) swp;
			ModelAlternative ma = findModelAlternative();
			if (ma != null) {
				List<GraphicElement> geList = dwp.getGraphicElements(ma);
				for (GraphicElement ge : geList) {
					// Both the name and the exact runtime class name must match; the first match
					// wins.
					if (ge.getName().equals(_geName) && ge.getClass().getName().equals(_geClass)) {
						return ge;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Find the active WatSimulation.
	 * @return the WatSimulation, or null if not found
	 */
	private WatSimulation findActiveSimulation() {
		WatSimulation sim = null;
		//get the browser frame
		BrowserFrame frame = Browser.getBrowserFrame();
		if ( frame instanceof WatFrame ) {
			sim = ((WatFrame)frame).getActiveSimulation();
		}
		
		return sim;
	}
	
	/**
	 * Find the ModelAlternative with name _geMAlt.
	 * @return the ModelAlternative, or null if not found
	 */
	private ModelAlternative findModelAlternative() {
		WatSimulation sim = findActiveSimulation();
		if ( sim != null ) {
			List<ModelAlternative> alts = sim.getModelAlternatives(getPlugin());
			for ( ModelAlternative ma : alts ) {
				// The first alternative with the saved name is used.
				if ( ma.getName().equals(_geMAlt) ) {
					return ma;
				}
			}
		}
		return null;
	}
	
	/**
	 * Saves the GraphicElementSaveFlagVariable.
	 * 
	 * @return the result of the SaveFlagVariable save
	 */
	@Override
	public boolean saveData(Element element) {
		
		//call the SaveFlagVariable saveData method
		boolean save = super.saveData(element);
		
		//save the graphic element's name, model alternative and class (for finding it later),
		//or the stored ones when the element is not found
		GraphicElement ge = getGraphicElement();
		element.setAttribute("GraphicElementName", ge == null ? _geName : ge.getName());
		element.setAttribute("GraphicElementMAlt", ge == null ? _geMAlt : ge.getModelAlternative().getName());
		element.setAttribute("GraphicElementType", ge == null ? _geClass : ge.getClass().getName());
		
		return save;
	}
	
	
	
	
}
