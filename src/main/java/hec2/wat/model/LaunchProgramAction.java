package hec2.wat.model;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;

import hec.map.MapObjectInterface;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.client.SimulationMapGlyph;
import hec2.wat.client.WatFrame;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * 
 * an action to start a ProgramOrderItem.  
 * Like all the Swing actions, show the name and icon of the program to the user rather
 * than the generic action message.
 */
public class LaunchProgramAction  extends AbstractAction implements Action
{

	private ProgramOrderItem _poi;
	private String _pluginName;

	/**
	 * Cache keyed by program order item name, shared by both factories and never cleared. Each
	 * name has exactly one action.
	 */
	static private Map _actions = new HashMap();


	static public LaunchProgramAction getLaunchProgramAction(DisplayableWatPlugin plugin)
	{
		if(plugin == null || plugin.getProgramOrderItem() == null)
			return null;

		ProgramOrderItem poi = plugin.getProgramOrderItem();
		// The first item seen for a name builds the action. A later item with the same name gets
		// that cached action, whose icon and text come from the first item.
		LaunchProgramAction action = (LaunchProgramAction)_actions.get(poi.getName());
		if(action == null)
		{
			action = new LaunchProgramAction(poi);
			_actions.put(poi.getName(), action);
		}

		return action;
	}

	static public LaunchProgramAction getLaunchProgramAction(ProgramOrderItem poi)
	{
		if(poi == null)
			return null;

		LaunchProgramAction action = (LaunchProgramAction)_actions.get(poi.getName());
		if(action == null)
		{
			action = new LaunchProgramAction(poi);
			_actions.put(poi.getName(), action);
		}

		return action;
	}



	private LaunchProgramAction(ProgramOrderItem poi)
	{
		super();
		_poi = poi;
		String msg = WatI18n.getI18n("LaunchProgramAction.ActionName").format(_poi.getName());
		putValue( Action.SMALL_ICON, poi.getIcon() );
		putValue( Action.NAME, msg);
		// DEFAULT holds the raw program name, while NAME holds the localized label.
		putValue( Action.DEFAULT, poi.getName() );
		putValue( Action.SHORT_DESCRIPTION, poi.getDescription());

	}

	public ProgramOrderItem getProgramOrderItem()
	{
		return _poi;
	}



	public void setEnabled(boolean enable)
	{
		super.setEnabled(enable);
	}


	/**
	 * Launch the program, using the model alternative shown in the active map window when it matches this program.
	 */
	public void actionPerformed(ActionEvent e)
	{

		// No active map, no simulation glyph, an unrecognized map object, or no unique match all
		// end in launchProgram(null).
		MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
		if(map == null)
		{
			launchProgram(null);
			return;
		}
		SimulationMapGlyph smg = (SimulationMapGlyph)map.getMapPanel().findGlyphOfClass(SimulationMapGlyph.class.getName());
		if(smg == null)
		{
			launchProgram(null);
			return;
		}
		MapObjectInterface mo = smg.getMap();
		if(mo instanceof WatSimulation)
		{
			//Get a list of all of the alternatives that match this programorderitem		
			WatSimulation ws = (WatSimulation)mo;
			List modelAlts = ws.getModelAlternativeList();
			List selectedAlts = new ArrayList();
			for(int i = 0; i < modelAlts.size(); ++i)
			{
				ModelAlternative ma = (ModelAlternative)modelAlts.get(i);
				ProgramOrderItem poi = ProgramOrderItem.getProgramOrderItem(ma.getProgram());
				if(poi == null)
					continue;

				if(poi.equals(_poi))
					selectedAlts.add(ma);
			}
			// Exactly one matching alternative is required; zero or several matches launch with
			// null.
			if(selectedAlts.size() == 1)
			{
				ModelAlternative ma = (ModelAlternative)selectedAlts.get(0);
				launchProgram(ma);
			}
			else
				launchProgram(null);
		}
		else if(mo instanceof ModelAlternativeManager)
		{
			ModelAlternativeManager mam = (ModelAlternativeManager)mo;
			ModelAlternative ma = mam.getModelAlternative();
			// The manager's program must resolve to this same program order item.
			ProgramOrderItem poi = ProgramOrderItem.getProgramOrderItem(ma.getProgram());
			if(poi != null && poi.equals(_poi))
				launchProgram(ma);
			else
				launchProgram(null);
		}
		else
			launchProgram(null);



	}

	/**
	 * Non-displayable plugins do nothing here. The alternative shown is ma; when ma is null it is
	 * the active simulation's first alternative for this program, or null when there is none.
	 */
	public void launchProgram(ModelAlternative ma)
	{
		//look up the plugin for this program and have it display itself.
		SimpleWatPlugin plugin = WatPluginManager.getPlugin(_poi.getName());
		if(plugin == null)
		{
			System.out.println("launchProgram: failed to find plugin for " + _poi);
			return;
		}
		if(plugin instanceof DisplayableWatPlugin)
		{
			DisplayableWatPlugin dwp = (DisplayableWatPlugin)plugin;
			System.out.println("launchProgram:telling " + dwp + " to display with " + ma);
			WatSimulation sim = ((WatFrame)Browser.getBrowserFrame()).getActiveSimulation();
			if(ma != null)
				dwp.displayApplication(ma);
			else if(sim == null)
				dwp.displayApplication(null);
			else
			{
				List alts = sim.getModelAlternatives(_poi.getName());
				if(alts.size() == 0)
					dwp.displayApplication(null);
				else
					dwp.displayApplication((ModelAlternative)alts.get(0));
			}
		}

	}


	public String toString()
	{
		// Returns the localized label set in the constructor.
		return (String)getValue(Action.NAME);
	}

}
