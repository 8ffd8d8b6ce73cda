package hec2.wat.model;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.io.FileManagerImpl;
import com.rma.model.AnalysisItem;
import com.rma.model.Project;

import hec2.plugin.DisplayablePlugin;
import hec2.plugin.action.AbstractOutputElement;
import hec2.plugin.lang.OutputException;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.action.SelectFrmResultsAction;
import hec2.wat.client.WatFrame;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Class definition for the outputItem element of an analysis group. In WAT terms, an outputItem
 * is defined by plugin and a command, and what models and simulations it executes against.
 * Each plugin within WAT will implement the DisplayablePlugin interface to interpret an OutputElement
 * to produce output (graphics, charts, maps, etc.)
 * 
 */
public class OutputElementImpl extends AbstractOutputElement implements Serializable, Cloneable
{

	/**
	 * Keep this value fixed. Changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	final static long serialVersionUID = -7077545244579043988L;

	/**
	 * Transient, so it is null after deserialization. actionPerformed then uses the frame's active
	 * simulation instead.
	 */
	private transient WatSimulation simulation = null;

	/**
	 * In runs that involve event lists (example: FRM monte carlo) the default behavior
	 * of an output task is to ask the user to specify an event and to display graphics only
	 * from a single event. However for reports and schematic based output (example: an
	 * event report table), the number of events is known and we want all events to 
	 * simultaneously exist -- one for each row / element on the summary report.
	 * 
	 * This boolean is true for those cases and is false for other cases.
	 */
	private boolean _notEventReport = false;

	/**
	 * Constructor
	 */
	public OutputElementImpl(String label, String pluginName, String command)
	{
		super(label, pluginName, command);
	}

	/**
	 * actionPerformed
	 *
	 * Tell the plugin to display this output element
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Plugins that do not implement DisplayablePlugin are ignored, and nothing is displayed.
		SimpleWatPlugin plugin = WatPluginManager.getPlugin(getPluginName());
		if (plugin instanceof DisplayablePlugin)
		{
			DisplayablePlugin dplugin = (DisplayablePlugin) plugin;

			// Find the List of alternatives
			ModelAlternative aAlt = null;
			// The primary alternative is chosen in this order: this element's own alternative,
			// then the first alternative of the first selected analysis item that has any, then
			// the frame's active alternative for the plugin.
			ModelAlternative primaryAlt = getModelAlternative();
			if (primaryAlt != null)
			{
				aAlt = primaryAlt;
			}
			// force to use this alternative - it's the one user wants to use (context sensitive)
			List<ModelAlternative> alternativeList = new ArrayList<ModelAlternative>();
			WatFrame wframe = (WatFrame) Browser.getBrowserFrame();
			WatSimulation primarySim = getSimulation();
			if (primarySim == null)
			{
				primarySim = wframe.getActiveSimulation();
			}
			ModelAlternative activeAlt = wframe.getActiveModelAlternative(getPluginName());

			// See if we have alternatives defined for this analysis group
			MapSchematic currentMap = wframe.getActiveMapWindow();
			Project proj = wframe.getCurrentProject();
			if (currentMap != null)
			{
				List analysisItems = currentMap.getAnalysisGroup().getAnalysisItems();
				if (analysisItems.size() > 0)
				{
					for (int idx = 0; idx < analysisItems.size(); idx++)
					{
						AnalysisItem analysisItem = (AnalysisItem) analysisItems.get(idx);
						if (analysisItem.isSelected())
						{
							WatSimulation sim = (WatSimulation) proj.getManager(analysisItem.getAnalysisObjectName(), WatSimulation.class);
							if (sim != null)
							{
								List simAlts = sim.getModelAlternatives(plugin.getName());
								if (simAlts != null)
								{
									// The first selected item with alternatives supplies the
									// primary alternative when none is set. Its alternatives are
									// then skipped by the continue rather than added as
									// comparisons.
									if (simAlts.size() > 0)
									{
										if (aAlt == null)
										{
											aAlt = (ModelAlternative) simAlts.get(0);
											continue;
										}
									}
									// Remove comparison alternatives not 
									// related to the "selected" primary alternative
									for (int varIdx = simAlts.size() - 1; varIdx >= 0; varIdx--)
									{
										ModelAlternative varMA = (ModelAlternative) simAlts.get(varIdx);
										if (!aAlt.getName().equals(varMA.getName()))
										{
											// The loop walks backward so each removal shifts only
											// entries already visited. Only alternatives named
											// like the primary remain.
											simAlts.remove(varIdx);
										}
									}
									// save the info
									for (int mIdx = 0; mIdx < simAlts.size(); mIdx++)
									{
										ModelAlternative comparisonAlt = (ModelAlternative) simAlts.get(mIdx);
										// Each comparison alternative records the F part and name
										// of the simulation it came from.
										comparisonAlt.setFpart(sim.getFPart(comparisonAlt));
										comparisonAlt.getComputeOptions().setSimulationName(sim.getName());
									}
									alternativeList.addAll(simAlts);
								}
							}
						}
					}
				}
				try
				{
					// Why did this test do nothing???
					boolean localTest = (!alternativeList.contains(activeAlt) && activeAlt != this.getModelAlternative());
				}
				catch (OutputException oe)
				{
					throw oe;
				}
			}

			// Falls back to the active alternative when no element alternative or first selected
			// item supplied one.
			if (aAlt == null)
			{
				aAlt = activeAlt;
			}

			// Here is our primary (first) alternative - update the ComputeOptions for this element
			if (aAlt != null)
			{
				// Update the compute options with the necessary specific data
				ComputeOptions opts = (ComputeOptions) aAlt.getComputeOptions();
				// Options are created on demand and stored on the alternative, so later reads of
				// getComputeOptions return this same object.
				if (opts == null)
				{
					opts = new ComputeOptions();
					aAlt.setComputeOptions(opts);
				}
				if (primarySim instanceof FrmSimulation)
				{
					FrmSimulation frmSim = (FrmSimulation) primarySim;
					opts.setIsFrmCompute(true);

					// If this is an FRM run and specific realization was not selected for output, 
					// prompt the user
					if (frmSim.getCurrentResults() == null)
					{
						// Interactively Prompt the User
						SelectFrmResultsAction action = new SelectFrmResultsAction();
						action.setSimulation(frmSim);
						action.displaySelectResultsDialog();
						// Re-read after the dialog, in case it replaced the alternative's options.
						opts = (ComputeOptions) aAlt.getComputeOptions();
					}
					// False by default, so a single event is required. When true, event indices
					// and the event-specific F part are not set, so all events are addressed.
					if (!_notEventReport)
					{
						// The default behavior is to produce event specific paths for any Frm Simulation.
						// In some cases there is a need for 'all' events (Example: a summary table
						// needs to produce graphics but based on <all> events -- drive entire process from an Analysis 'List'.
						SimulationEvent simEvent = frmSim.getCurrentResults();
						// Returns before the glass pane is shown, so there is nothing to restore.
						if (simEvent == null)
						{
							JOptionPane.showMessageDialog(wframe, "<html>No Event Results Selected.<br> Please Select an Event's Results under <b>Results->Select Results</b>", "No Results Selected", JOptionPane.INFORMATION_MESSAGE);
							return;
						}
						// The realization is stored one lower than the event's value (realization
						// 1 becomes 0). Lifecycle and event numbers pass unchanged.
						opts.setCurrentRealizationNumber(simEvent.getRealizationNumber() - 1);
						opts.setCurrentLifecycleNumber(simEvent.getLifecycleNumber());
						opts.setCurrentEventNumber(simEvent.getEventNumber());

						// The F part is rebuilt from the current options F part and the event
						// number.
						String fpartKey = FrmSimulation.buildDSSCollectionFPart(opts.getFpart(), simEvent.getEventNumber());
						opts.setFpart(fpartKey);
					}
					opts.setNumberLifecycles(frmSim.getNumberLifeCycles());
					opts.setYearsInLifeCycle(frmSim.getYearsInRealization());
					opts.setRunTimeWindow(frmSim.getRunTimeWindow());
					opts.setSimulationTimeWindow(frmSim.getRunTimeWindow());
				}
				else
				{
					opts.setIsFrmCompute(false);
					// -1 marks that no realization, lifecycle or event applies to a non-FRM run.
					opts.setCurrentRealizationNumber(-1);
					opts.setCurrentLifecycleNumber(-1);
					opts.setCurrentEventNumber(-1);
					opts.setNumberLifecycles(0);
				}
				// Needs a simulation, either set on this element or active in the frame.
				opts.setRunTimeWindow(primarySim.getRunTimeWindow());
				opts.setRunDirectory(this.getSimulationDirectory());
				opts.setSimulationName(primarySim.getName());
				opts.setDssFilename(primarySim.getSimulationDssFile());

				// Display the output for this alternative behind a glass pane with a wait cursor
				ModelAlternative primary = aAlt;
				if (primary == null)
				{
					primary = (ModelAlternative) alternativeList.get(0);
				}
				// The glass pane blocks input during display. The finally block always hides it
				// and restores the cursor, including when display throws.
				Browser.getBrowserFrame().getGlassPane().setVisible(true);
				Browser.getBrowserFrame().getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				System.out.println("actionPerformed:primary alt is " + primary);
				System.out.println("actionPerformed:found " + alternativeList.size() + " comparison alternatives");
				try
				{
					// The plugin receives a copy of this element, not the element itself, holding the
					// primary alternative whose options were set above.
					OutputElementImpl element = this.clone();
					element.setModelAlternative(primary);
					if (!dplugin.displayOutput(element, alternativeList))
					{
						String msg;
						String title;
						int type;
						// No results folder exists for this simulation
						if (!FileManagerImpl.getFileManager().fileExists(this.getSimulationDirectory()))
						{
							// A false result with no simulation directory is reported as a
							// warning. Otherwise it is reported as a generic error.
							msg = WatI18n.getI18n("OutputElement.Msg.NoResultsFolder").format(new Object[]
							{
								this.getPluginName(), this.toString()
							});
							title = "";
							type = JOptionPane.WARNING_MESSAGE;
						}
						else
						{
							msg = WatI18n.getI18n("OutputElement.Msg.OutputFailed").format(this);
							title = WatI18n.getI18n("OutputElement.Msg.OutputFailed.Title").getText();
							type = JOptionPane.ERROR_MESSAGE;
						}
						JOptionPane.showMessageDialog(wframe, msg, title, type);
					}
				}
				catch (OutputException oe)
				{
					// Output failures are shown to the user and not propagated.
					JOptionPane.showMessageDialog(wframe, oe.getMessage(), WatI18n.getI18n("OutputElement.Msg.OutputFailed.Title").getText(), JOptionPane.ERROR_MESSAGE);
				}
				finally
				{
					Browser.getBrowserFrame().getGlassPane().setVisible(false);
					Browser.getBrowserFrame().getGlassPane().setCursor(Cursor.getDefaultCursor());
				}
			}
			else
			{
				System.out.println("actionPerformed:no Alternatives found");
			}

		}
	}

	public void setSimulation(WatSimulation sim)
	{
		simulation = sim;
	}

	public WatSimulation getSimulation()
	{
		return simulation;
	}

	/**
	 * Builds the copy through the constructor and copies the fields one by one. Key values are
	 * shared, not deep-copied. _notEventReport is not copied, so the copy has it false.
	 */
	@Override
	public OutputElementImpl clone()
	{
		OutputElementImpl newElement = new OutputElementImpl(getLabel(), this.getPluginName(), getCommand());
		newElement.setSimulationName(getSimulationName());
		newElement.setModelAlternative(getModelAlternative());
		newElement.setSimulationDirectory(getSimulationDirectory());
		newElement.setGraphicElement(getGraphicElement());
		newElement.setAlternativeName(getAlternativeName());
		newElement.setSimulation(getSimulation());
		Object[] keys = getKeys();
		if (keys != null)
		{
			for (int i = 0; i < keys.length; i++)
			{
				// Every key returned by getKeys must be a String, or the cast throws.
				Object obj = getValue((String) keys[i]);
				newElement.putValue((String) keys[i], obj);
			}
		}
		return newElement;
	}

	/**
	 * Set true for report-style output that needs all events at once.
	 */
	public void setNotEventReport(boolean reportFlag)
	{
		_notEventReport = reportFlag;
	}

	public boolean notEventReport()
	{
		return _notEventReport;
	}
}
