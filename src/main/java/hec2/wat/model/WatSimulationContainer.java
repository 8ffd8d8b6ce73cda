package hec2.wat.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.model.ProgramOrderManager;
import hec2.wat.command.DeleteSimulationCmd;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Holds a named set of simulations. Its references to the alternative, analysis period, program
 * order and simulations are persisted by name and resolved from the project on first use.
 */
public class WatSimulationContainer extends AbstractManager implements Cloneable
{
	private static final long serialVersionUID = -8930241905318805322L;

	/**
	 * Rebuilt from _simulationNames when the two list sizes differ. The names list is what gets
	 * persisted and serialized.
	 */
	private transient List<WatSimulation> _simulations = new ArrayList<WatSimulation>();

	private List<String> _simulationNames = new ArrayList<String>();

	private transient WatAlternative _alternative;

	private transient WatAnalysisPeriod _analysisPeriod;

	/**
	 * Kept beside the transient objects so they can be looked up again after loading or
	 * deserializing.
	 */
	private String _alternativeName, _analysisPeriodName;

	private transient ProgramOrder _programOrder;

	private String _programOrderName;

	private int _warmupTimesteps;

	/**
	 * read layout data from the current File
	 * @return true if successful
	 */
	public boolean readData()
	{
		RmaFile f = getFile();
		if (f == null)
		{
			System.out.println("readData: no File for SimulationContainer");
			return false;
		}
		if (!f.exists())
		{
			System.out.println("readData:Layout File " + f.getPath() + " doesn't exist");
			return false;
		}
		BufferedReader reader = f.getBufferedReader();
		if (reader == null)
		{
			System.out.println("readData:failed to get reader for " + f.getPath());
			return false;
		}
		Document doc = null;
		try
		{
			SAXBuilder builder = new SAXBuilder();
			// do not resolve external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc = builder.build(reader);
		}
		catch (JDOMException j)
		{
			System.out.println("readData:JDOMException occurred reading " + f.getPath() + "Error:" + j);
			j.printStackTrace();
			return false;
		}
		catch (NullPointerException n)
		{
			System.out.println("readData:NullPointerException occurred reading " + f.getPath() + "Error:" + n);
			n.printStackTrace();
			return false;
		}
		catch (IOException e)
		{
			System.out.println("loadLayout:IOException occurred reading " + f.getPath() + "Error:" + e);
			e.printStackTrace(System.out);
			return false;
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException d)
				{
				}
			}
		}
		// The result of loadDocument is returned, but the simulation list is still resolved and
		// the modified flag cleared either way.
		boolean retval = loadDocument(doc);
		getSimulationList();
		setModified(false);
		return retval;
	}

	/**
	 * read layout data into the current layout from the input document
	 * @param doc XML document with layout data
	 * @return true if successful
	 */
	protected boolean loadDocument(Document doc)
	{
		if (doc == null)
		{
			return false;
		}

		Element rootElem = doc.getRootElement();
		if (!rootElem.getName().equals("SimulationContainer"))
		{
			System.out.println("loadDocument:invalid XML document recieved");
			return false;
		}
		try
		{
			// The finally block restores modified events, even on the early returns below.
			setIgnoreModifiedEvents(true);
			setName(rootElem.getAttributeValue("SimulationContainerName"));
			String desc = rootElem.getAttributeValue("Description");
			if (desc != null)
			{
				setDescription(desc);
			}
			String aps = rootElem.getAttributeValue("AnalysisPeriod");
			if (aps != null)
			{
				_analysisPeriodName = aps;
			}
			String altName = rootElem.getAttributeValue("Alternative");
			if (altName != null)
			{
				_alternativeName = altName;
			}
			String programOrderName = rootElem.getAttributeValue("ProgramOrder");
			if (programOrderName != null)
			{
				_programOrderName = programOrderName;
			}

			Attribute warmAttr = rootElem.getAttribute("WarmupTimeSteps");
			if (warmAttr != null)
			{
				try
				{
					int warmupSteps = warmAttr.getIntValue();
					setWarmupTimesteps(warmupSteps);
				}
				catch (DataConversionException e)
				{
					System.out.println("loadDocument:Error getting warmup steps " + e);
				}
			}

			// The names read replace any names already held. A file without a count loads no
			// simulations and still counts as a successful load.
			_simulationNames.clear();
			Attribute simCountAttr = rootElem.getAttribute("SimulationCount");
			if (simCountAttr == null)
			{
				return true;
			}
			int count = 0;
			try
			{
				count = simCountAttr.getIntValue();
			}
			catch (DataConversionException df)
			{
				System.out.println("loadDocument:DataConversionException on getting Simulation count " + df);
				return false;
			}
			// Children are named Simulation0 to Simulation{count-1}. A missing child or one
			// without a name is skipped. For example, a count of 3 with Simulation1 missing gives
			// 2 names.
			for (int i = 0; i < count; i++)
			{
				Element simElem = rootElem.getChild("Simulation" + i);
				if (simElem != null)
				{
					String simName = simElem.getAttributeValue("SimulationName");
					if (simName != null)
					{
						_simulationNames.add(simName);
					}
				}
			}
		}
		finally
		{
			setIgnoreModifiedEvents(false);
		}
		return true;
	}

	/**
	 * save data to a RmaFile
	 * @param file the RmaFile to save to
	 * @return true if successful
	 */
	public boolean saveData(RmaFile file)
	{
		if (file == null)
		{
			System.out.println("SimulationContainer.saveData: No file!");
			return false;
		}
		Element rootElement = new Element("SimulationContainer");
		Document doc = new Document(rootElement);
		rootElement.setAttribute("SimulationContainerName", getName());
		String desc = getDescription();
		if (desc != null)
		{
			rootElement.setAttribute("Description", desc);
		}
		String aps = getAnalysisPeriodName();
		if (aps != null)
		{
			rootElement.setAttribute("AnalysisPeriod", aps);
		}
		String alt = getAlternativeName();
		if (alt != null)
		{
			rootElement.setAttribute("Alternative", alt);
		}
		String programOrderName = getProgramOrderName();
		if (programOrderName != null)
		{
			rootElement.setAttribute("ProgramOrder", programOrderName);
		}
		// Always written, so a warmup of 0 is saved explicitly.
		rootElement.setAttribute("WarmupTimeSteps", String.valueOf(getWarmupTimesteps()));
		// Only resolved simulations are saved. With 3 names of which 1 cannot be found, the file
		// gets SimulationCount 2, Simulation0 and Simulation1.
		List<WatSimulation> simlist = getSimulationList();
		rootElement.setAttribute("SimulationCount", String.valueOf(simlist.size()));
		for (int i = 0; i < simlist.size(); i++)
		{
			WatSimulation sim = simlist.get(i);
			Element simElem = new Element("Simulation" + i);
			simElem.setAttribute("SimulationName", sim.getName());
			rootElement.addContent(simElem);
		}
		BufferedWriter writer = file.getBufferedWriter();
		if (writer == null)
		{
			System.out.println("saveData:failed to get writer for " + file.getPath());
			return false;
		}
		System.out.println("saveData:writing " + file.getPath());
		XMLOutputter outputter = new XMLOutputter();
		outputter.setFormat(Format.getPrettyFormat());

		try
		{
			outputter.output(doc, writer);
			// The modified flag is cleared only after the whole document has been written.
			setModified(false);
		}
		catch (IOException e)
		{
			System.out.println("saveData:IOException occurred writing to " + file.getPath() + " Error:" + e);
			e.printStackTrace(System.out);
			return false;
		}
		finally
		{
			try
			{
				writer.close();
			}
			catch (IOException ex)
			{

			}
		}
		return true;
	}

	/**
	 * set the Program Order for Simulations to use
	 * @param order the ProgramOrder
	 */
	public void setProgramOrder(ProgramOrder order)
	{
		// Cleared first so that a null order leaves no stale name behind.
		_programOrderName = null;
		_programOrder = order;
		if (_programOrder != null)
		{
			_programOrderName = _programOrder.getName();
		}
		// This setter marks the container modified; setAlternative and setAnalysisPeriod do not.
		setModified(true);
	}

	/**
	 * set the Alternative for the Simulation
	 * @param alt the Alternative for the Simulation
	 */
	public void setAlternative(WatAlternative alt)
	{
		_alternativeName = null;
		_alternative = alt;
		if (_alternative != null)
		{
			_alternativeName = _alternative.getName();
		}
	}

	/**
	 * get the Alternative for the Simulation
	 * @return The Alternative for the Simulation
	 */
	public WatAlternative getAlternative()
	{
		if (_alternative == null)
		{
			// look up the WatAlternative by name
			_alternative = (WatAlternative)getProject().getManager(_alternativeName, WatAlternative.class);
			if (_alternative == null)
			{
				System.out.println(getName() + ".getAlternative: failed to find alternative " + _alternativeName);
			}
		}
		return _alternative;
	}

	/**
	 * find the alternative name - get the name from the Alternative
	 * instead of what's stored to take care of rename.
	 * @return the name of the Alternative for the simulation
	 */
	public String getAlternativeName()
	{
		if (_alternative != null)
		{
			String curname = _alternative.getName();
			// If the alternative was renamed, the stored name is updated and the container marked
			// modified, so the next save writes the new name.
			if (!curname.equals(_alternativeName))
			{
				_alternativeName = curname;
				setModified(true);
			}
			return _alternativeName;
		}
		return _alternativeName;
	}

	/**
	 * set the AnalysisPeriod for the Simulation
	 * @param aps the AnalysisPeriod for the Simulation
	 */
	public void setAnalysisPeriod(WatAnalysisPeriod aps)
	{
		_analysisPeriodName = null;
		_analysisPeriod = aps;
		if (_analysisPeriod != null)
		{
			_analysisPeriodName = _analysisPeriod.getName();
		}
	}

	/**
	 * get the AnalysisPeriod for the Simulation
	 * @return The AnalysisPeriod for the Simulation
	 */
	public WatAnalysisPeriod getAnalysisPeriod()
	{
		if (_analysisPeriod == null)
		{
			_analysisPeriod = (WatAnalysisPeriod)getProject().getManager(_analysisPeriodName, WatAnalysisPeriod.class);
		}
		// Logged on every call while the period cannot be resolved.
		if (_analysisPeriod == null)	// in case it could not be found
		{
			System.out.println(getName() + ".getAnalysisPeriod: failed to find AnalysisPeriod " + _analysisPeriodName);
		}
		return _analysisPeriod;
	}

	/**
	 * get the warmup period for the simulationSet
	 * @return warmup period for the simulationSet
	 */
	public int getWarmupTimesteps()
	{
		return _warmupTimesteps;
	}

	/**
	 * set the warmup period for the simulationSet
	 * @param steps warmup period for the simulationSet
	 */
	public void setWarmupTimesteps(int steps)
	{
		_warmupTimesteps = steps;
	}

	/**
	 * get the name of the AnalysisPeriod - gets the name from the WatAnalysisPeriod
	 * rather than what's stored to take care of rename
	 * @return the name of the AnalysisPeriod for the simulation
	 */
	public String getAnalysisPeriodName()
	{
		if (_analysisPeriod != null)
		{
			String curname = _analysisPeriod.getName();
			if (!curname.equals(_analysisPeriodName))
			{
				_analysisPeriodName = curname;
				setModified(true);
			}
			return _analysisPeriodName;
		}
		return _analysisPeriodName;
	}

	/**
	 * add a WatSimulation to this SimulationSet
	 * @param sim the WatSimulation to add
	 */
	public void addSimulation(WatSimulation sim)
	{
		if (sim == null)
		{
			return;
		}
		// Simulation names are unique in the container; a second simulation with the same name is
		// ignored.
		if (_simulationNames.contains(sim.getName()))
		{
			return;
		}
		// Bound here as findSimulation binds the simulations it reads.
		sim.setSimulationContainer(this);
		_simulations.add(sim);
		_simulationNames.add(sim.getName());
		setModified(true);
	}

	/**
	 * get the  List of WatSimulations
	 * @return the List of WatSimulations
	 */
	public List<WatSimulation> getSimulationList()
	{
		// Only the counts are compared. If a name cannot be resolved the sizes stay unequal, so
		// every call clears the list and looks all names up again, re-reading each simulation.
		if (_simulations.size() != _simulationNames.size())	// need to get objects for names
		{
			_simulations.clear();
			for (int i = 0; i < _simulationNames.size(); i++)
			{
				String simname = _simulationNames.get(i);
				WatSimulation sim = findSimulation(simname);
				if (sim != null)
				{
					_simulations.add(sim);
				}
			}
		}
		// Returns a copy, so callers changing the list do not change the container.
		List<WatSimulation> simlist = new ArrayList<WatSimulation>();
		simlist.addAll(_simulations);
		return simlist;
	}

	/**
	 * find the simulation reading the data so pool data and period data is current
	 * @param simName the name of the simulation to find
	 * @return the requested simulation, null if not found or error reading.
	 */
	public WatSimulation findSimulation(String simName)
	{
		WatSimulation sim = null;
		Project proj = getProject();
		if (proj != null)
		{
			// With no project, sim stays null and the method only logs. Because of that, proj is
			// known to be non-null below.
			sim = (WatSimulation)proj.getManager(simName, WatSimulation.class);
		}
		if (sim != null)
		{
			// The simulation is bound to this container and re-read every time it is found, and
			// its manager proxy is pinned.
			sim.setSimulationContainer(this);
			try
			{
				sim.readData();
				ManagerProxy mp = proj.getManagerProxy(sim);
				if (mp != null)
				{
					mp.setPinned(true);
				}
			}
			catch (Exception e)
			{
				System.out.println("findSimulation:Exception loading simulation " + simName + " Error:" + e);
				e.printStackTrace();
				// A simulation that fails to read is left out of the list, just as an unfound one
				// is.
				return null;
			}
		}
		else
		{
			System.out.println(getName() + ".getSimulationList:failed to find WatSimulation " + simName);
		}
		return sim;
	}

	/**
	 * get the assigned ProgramOrder name - gets the name from ProgramOrder
	 * rather than what's stored to take care of rename
	 * @return the ProgramOrder name
 	 */
	public String getProgramOrderName()
	{
		if (_programOrder != null)
		{
			String curname = _programOrder.getName();
			if (!curname.equals(_programOrderName))
			{
				_programOrderName = curname;
				setModified(true);
			}
			return _programOrderName;
		}
		return _programOrderName;
	}

	/**
	 * get the assigned Program Order
	 * @return the ProgramOrder
	 */
	public ProgramOrder getProgramOrder()
	{
		// Resolved only when the project is a WatProject; otherwise this returns null.
		if (_programOrder == null && getProject() instanceof WatProject)
		{
			_programOrder = ((WatProject)getProject()).getProgramOrderManager().getProgramOrder(_programOrderName);
		}
		return _programOrder;
	}

	/**
	 * get the managers referenced by this SimulationSet
	 * @return List of Managers referenced by this SimulationSet
	 */
	public List getDependentManagers()
	{
		List retlist = new ArrayList();
		WatAnalysisPeriod wap = getAnalysisPeriod();
		if (wap != null)
		{
			retlist.add(wap);
		}
		WatAlternative alt = getAlternative();
		if (alt != null)
		{
			retlist.add(alt);
		}
		// Unlike getProgramOrder, this casts without checking, so the project must be a
		// WatProject. The whole ProgramOrderManager is listed, not just the assigned order.
		ProgramOrderManager pom = ((WatProject)getProject()).getProgramOrderManager();
		if (pom != null)
		{
			retlist.add(pom);
		}
		return retlist;

	}

	/**
	 * get the ProgramOrderItem with the supplied key in the Simulation's ProgramOrder
	 * @param itemName String key of the ProgramOrderItem to get.
	 * @return the requested ProgramOrderItem if it exists. Null otherwise.
	 */
	public ProgramOrderItem getProgramOrderItem(String itemName)
	{
		ProgramOrderItem poi = null;

		ProgramOrder programOrder = getProgramOrder();

		if (programOrder != null)
		{
			poi = programOrder.getProgramOrderItem(itemName);
		}

		return poi;
	}

	/**
	 * deletes the simulations of this container along with it
	 */
	@Override
	public void deleting()
	{
		// Only simulations already resolved into _simulations are deleted. Names that never
		// resolved are not. Each delete removes its simulation from _simulations, so a copy is
		// walked.
		super.deleting();
		List<WatSimulation> sims = new ArrayList<WatSimulation>(_simulations);
		for (int i = 0; i < sims.size(); i++)
		{
			WatSimulation sim = sims.get(i);
			new DeleteSimulationCmd(sim).doCommand();
		}
	}

	/**
	 * delete a Simulation from this container
	 * @param sim WatSimulation to delete
	 */
	public void deleteSimulation(WatSimulation sim)
	{
		if (sim == null)
		{
			return;
		}
		String simName = sim.getName();
		_simulationNames.remove(simName);
		_simulations.remove(sim);
		// When the last simulation is removed, a DeleteManagerRunnable is queued on the event thread and the container
		// is not marked modified.
		if (_simulations.size() == 0 && _simulationNames.size() == 0)
		{
			EventQueue.invokeLater(new DeleteManagerRunnable(this));
			return;
		}
		setModified(true);
	}

	/**
	 * override of clone
	 * @return A clone of this object
	 */
	@Override
	public WatSimulationContainer clone() throws CloneNotSupportedException
	{
		WatSimulationContainer simset = (WatSimulationContainer)super.clone();
		// The clone gets its own name list and its own list of cloned simulations, each of them
		// in the clone.
		simset._simulationNames = new ArrayList<String>(_simulationNames);
		simset._simulations = new ArrayList<WatSimulation>();
		for (int i = 0; i < _simulations.size(); i++)
		{
			WatSimulation sim =_simulations.get(i);
			WatSimulation clone = sim.clone();
			clone.setSimulationContainer(simset);
			simset._simulations.add(clone);
		}
		return simset;
	}

	/**
	 * get the WatSimulation with a specified name
	 * @param simName String name of the WatSimulation to get
	 * @return the WatSimulation with that name, null if not found
	 */
	public WatSimulation getSimulation(String simName)
	{
		if (simName == null)
		{
			return null;
		}
		// Lookup goes through getSimulationList, which may re-resolve and re-read simulations.
		List<WatSimulation> sims = getSimulationList();
		for (int i = 0; i < sims.size(); i++)
		{
			WatSimulation sim = sims.get(i);
			if (simName.equals(sim.getName()))
			{
				return sim;
			}
		}
		return null;
	}

	/**
	 * get the Simulation for a requested AnalysisPeriodEvent
	 * @param aps APS to find Simulation for
	 * @return Simulation for stated AnalysisPeriodEvent
	 */
	public WatSimulation getSimulationForEvent(WatAnalysisPeriodEvent aps)
	{
		if (aps == null)
		{
			return null;
		}
		List<WatSimulation> sims = getSimulationList();
		for (int i = 0; i < sims.size(); i++)
		{
			WatSimulation sim =sims.get(i);
			// Returns the first simulation whose event name matches the event's name.
			if (aps.getName().equals(sim.getAnalysisPeriodEventName()))
			{
				return sim;
			}
		}
		return null;
	}


}
