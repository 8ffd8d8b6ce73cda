/*
 * Defines a project type that registers its object factories, tree-node classes and delete
 * commands once, when the class loads, and then builds its per-study managers as a project is
 * read. After the base project file has been read, readProjectFile applies the plugin selection,
 * creates study, schematic and stream-alignment alias managers, loads the program order manager,
 * and queues the program toolbar build on the Swing thread. Map additions and removals are passed
 * on to displayable plugins. Project-file lines in key=value form carry the repository,
 * connection, plugin and recent-simulation settings: writeProject writes them and
 * parseProjectFileLine reads them back.
 */
package hec2.wat.model;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.ToolBarGroup;
import com.rma.event.ProjectListener;
import com.rma.factories.AnalysisNodeFactory;
import com.rma.factories.DeleteManagerFactory;
import com.rma.factories.NewObjectFactoryList;
import com.rma.factories.ProjectNodeFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.ProjectWrapper;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.ProjectTreeNode;
import com.rma.ui.StreamAlignmentContainerNode;

import hec.map.MapIdentifier;
import hec.model.CommonDataListContainer;
import hec.model.DataObject;
import hec.watershed.model.Condition;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderListener;
import hec2.model.ProgramOrderManager;
import hec2.model.StreamAlignAliasManager;
import hec2.wat.client.WatFrame;
import hec2.wat.command.DeleteAlternativeCmd;
import hec2.wat.command.DeleteAnalysisPeriodCmd;
import hec2.wat.command.DeleteSchematicCmd;
import hec2.wat.command.DeleteSimulationCmd;
import hec2.wat.command.NewAlternativeCommand;
import hec2.wat.factories.NewAlternativeFactory;
import hec2.wat.factories.NewAnalysisPeriodFactory;
import hec2.wat.factories.NewSchematicFactory;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.vcs.ConnectionInfoData;
import hec2.wat.plugin.vcs.VCSProject;
import hec2.wat.ui.AlternativeContainerNode;
import hec2.wat.ui.AnalysisPeriodContainerNode;
import hec2.wat.ui.ComponentsContainerNode;
import hec2.wat.ui.ComputeSimulationMenuItem;
import hec2.wat.ui.ModelContainerNode;
import hec2.wat.ui.SchematicContainerNode;
import hec2.wat.ui.SchematicNode;
import hec2.wat.ui.WatAlternativeNode;
import hec2.wat.ui.WatAnalysisPeriodEventNode;
import hec2.wat.ui.WatAnalysisPeriodNode;
import hec2.wat.ui.WatMapContainerNode;
import hec2.wat.ui.WatSimulationAnalysisNode;
import hec2.wat.ui.WatSimulationNode;
import hec2.wat.ui.WatStreamAlignmentContainerNode;
import hec2.wat.ui.WatStudyManagerContainer;
import hec2.wat.ui.WatStudyManagerNode;
import hec2.wat.util.WatI18n;
import hec2.watershed.model.ChannelModManager;
import hec2.watershed.model.ComputationPointManager;
import hec2.watershed.model.ConditionManager;
import hec2.watershed.model.DiversionManager;
import hec2.watershed.model.ImpactAreaManager;
import hec2.watershed.model.LeveeManager;
import hec2.watershed.model.OtherProjectManager;
import hec2.watershed.model.ReservoirManager;
import hec2.watershed.model.StoragePoolManager;
import hec2.watershed.model.StudyProject;
import hec2.watershed.ui.StudyManagerContainer;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.tree.MutableTreeNode;

import rma.util.RMAIO;

public class WatProject extends StudyProject implements ProjectListener, CommonDataListContainer, ProgramOrderListener,
								  VCSProject {
	static final String HELP_SET_NAME = "GStarsHelp";
	static final String HELP_TITLE = "GStars - Help";
	private static HelpSet helpSet = null;
	private static HelpBroker helpBroker;
	private static JMenuItem helpMenuItem;
	/**
	 * Guard that limits the body of createStudyManagers to one run per project instance; it is set
	 * only after every step has finished.
	 */
	private boolean studyManagersCreated = false;
	/**
	 * Static, so one toolbar is shared by every WatProject instance; createProgramToolbar replaces
	 * it and closing removes it from the browser frame.
	 */
	private static ToolBarGroup programToolbar;
	/**
	 * Menu items created for launch actions, kept so they can be removed from the menus later;
	 * transient, so they are left out of serialization.
	 */
	private transient List toolBarMenuItems = new ArrayList();
	/**
	 * Cached by getProgramOrderManager, which registers this project as its listener when it is
	 * first obtained.
	 */
	private transient ProgramOrderManager programOrderManager;
	/**
	 * Null or empty means getRepositoryRoot falls back to the project name converted by
	 * RMAIO.userNameToFileName, and the repository lines are not written.
	 */
	private String repositoryRoot;
	/**
	 * Filled field by field from the Host, Port, Path and User lines, and created on the first of
	 * them that is read.
	 */
	private ConnectionInfoData connectionInfo;
	private boolean hasConnectionInfo;
	/**
	 * Null means every plugin is enabled; a list limits the project to the named plugins through
	 * configurePlugins.
	 */
	private ArrayList<String> pluginNames;


	static {
		// Runs once per class load, so these factory and mapping registrations are global and not
		// tied to any one project.
		NewObjectFactoryList.addNewObjectFactory(new NewAlternativeFactory());
		NewObjectFactoryList.addNewObjectFactory(new NewAnalysisPeriodFactory());
		NewObjectFactoryList.addNewObjectFactory(new NewSchematicFactory());

		ProjectNodeFactory.addObjectToNodeMapping(WatAlternative.class,
												  WatAlternativeNode.class);
		ProjectNodeFactory.addObjectToNodeMapping(WatAnalysisPeriod.class,
												  WatAnalysisPeriodNode.class);
		ProjectNodeFactory.addObjectToNodeMapping(WatSimulation.class,
												  WatSimulationNode.class);
		ProjectNodeFactory.addObjectToNodeMapping(WatAnalysisPeriodEvent.class,
												  WatAnalysisPeriodEventNode.class);

		// Simulations also get a node class in the analysis tree, separate from their project-tree
		// node.
		AnalysisNodeFactory.addObjectToNodeMapping(WatSimulation.class,
												   WatSimulationAnalysisNode.class);

		// Delete commands are registered by class-name string; WatSimulation and FrmSimulation
		// share the same command.
		DeleteManagerFactory.addMapping(WatAlternative.class,
										DeleteAlternativeCmd.class.getName());
		DeleteManagerFactory.addMapping(WatAnalysisPeriod.class, DeleteAnalysisPeriodCmd.class.getName());
		DeleteManagerFactory.addMapping(WatSimulation.class, DeleteSimulationCmd.class.getName());
		DeleteManagerFactory.addMapping(FrmSimulation.class, DeleteSimulationCmd.class.getName());
		DeleteManagerFactory.addMapping(SchematicManager.class,
										DeleteSchematicCmd.class.getName());
	}

	public WatProject(Project p, RmaFile file) {
		super(file);

		// Maps are turned off for this project type before the help and map-tool hooks run.
		this.setShouldShowMaps(false);

		buildHelpSet();
		addMapTools();
	}

	protected void addNewObjectFactories() {
		super.addNewObjectFactories();
	}

	/**
	 * Queues one AddMapRunnable on the AWT event thread for each displayable plugin, but only when
	 * the base class accepted the map; for example, three plugins of which two are displayable
	 * queue two runnables. Plugin map work therefore runs after this call returns.
	 */
	public boolean addMap(MapIdentifier mid) {
		if (super.addMap(mid)) {
			List plugins = WatPluginManager.getPlugins();
			for (int i = 0, n = plugins.size(); i < n; i++) {
				SimpleWatPlugin p = (SimpleWatPlugin)plugins.get(i);

				if (p instanceof DisplayableWatPlugin) {
					EventQueue.invokeLater(new AddMapRunnable(this,
															 (DisplayableWatPlugin)
															 p,
															 mid));
				}
			}

			return true;
		}

		return false;
	}

	protected void addContainerNodes() {
		setMapContainer(new WatMapContainerNode());

		addContainer(new AlternativeContainerNode());

		StreamAlignmentContainerNode nacn = new WatStreamAlignmentContainerNode(this);
		// The stream alignment container is registered as a project container but is kept out of
		// the project tree; the study manager container below is handled the same way.
		nacn.setAddToProjectTree(false);
		addContainer(nacn);

		addContainer(new AnalysisPeriodContainerNode());
		addContainer(new SchematicContainerNode());

		StudyManagerContainer smc = new WatStudyManagerContainer();
		smc.setAddToProjectTree(false);
		addContainer(smc);
		addContainer(new ComponentsContainerNode(this));
		addContainer(new ModelContainerNode(this));
		// The order matters here: addMeasuresNodeMappings maps ConditionManager to
		// WatStudyManagerNode, and the two lines after it replace that mapping with SchematicNode.
		// Running them in the other order would leave conditions on the study-manager node.
		addMeasuresNodeMappings();
		ProjectNodeFactory.removeObjectToNodeMapping(ConditionManager.class);
		ProjectNodeFactory.addObjectToNodeMapping(ConditionManager.class, SchematicNode.class);
	}

	/**
	 * Removes, then re-adds, the node mapping for each of the nine measure manager classes, so
	 * that whatever node class was registered before is replaced by WatStudyManagerNode.
	 */
	protected void addMeasuresNodeMappings() {
		ProjectNodeFactory
			.removeObjectToNodeMapping(ChannelModManager.class);
		ProjectNodeFactory
			.removeObjectToNodeMapping(ComputationPointManager.class);
		ProjectNodeFactory
			.removeObjectToNodeMapping(ConditionManager.class);
		ProjectNodeFactory
			.removeObjectToNodeMapping(DiversionManager.class);
		ProjectNodeFactory
			.removeObjectToNodeMapping(ImpactAreaManager.class);
		ProjectNodeFactory
			.removeObjectToNodeMapping(LeveeManager.class);
		ProjectNodeFactory
			.removeObjectToNodeMapping(OtherProjectManager.class);
		ProjectNodeFactory
			.removeObjectToNodeMapping(ReservoirManager.class);
		ProjectNodeFactory
			.removeObjectToNodeMapping(StoragePoolManager.class);

		ProjectNodeFactory.addObjectToNodeMapping(ChannelModManager.class,
											WatStudyManagerNode.class);
		ProjectNodeFactory.addObjectToNodeMapping(ComputationPointManager.class,
											WatStudyManagerNode.class);
		ProjectNodeFactory.addObjectToNodeMapping(ConditionManager.class,
											WatStudyManagerNode.class);
		ProjectNodeFactory.addObjectToNodeMapping(DiversionManager.class,
											WatStudyManagerNode.class);
		ProjectNodeFactory.addObjectToNodeMapping(ImpactAreaManager.class,
											WatStudyManagerNode.class);
		ProjectNodeFactory.addObjectToNodeMapping(LeveeManager.class,
											WatStudyManagerNode.class);
		ProjectNodeFactory.addObjectToNodeMapping(OtherProjectManager.class,
											WatStudyManagerNode.class);
		ProjectNodeFactory.addObjectToNodeMapping(ReservoirManager.class,
											WatStudyManagerNode.class);
		ProjectNodeFactory.addObjectToNodeMapping(StoragePoolManager.class,
											WatStudyManagerNode.class);
	}

	protected static void buildHelpSet() {
	}

	/**
	 * Runs the base manager creation first, because the schematic step that follows reads the
	 * ConditionManager list and the default alignment. It then creates the initial alternative and
	 * makes sure the alias manager exists.
	 */
	public void createStudyManagers(String schematicName) {

		// FileName are still hard coded in here so care should be taken
		if (studyManagersCreated)
			return;

		super.createStudyManagers();

		createSchematicsForConfigurations();
		createExistingConditions(schematicName);
		// Called for its side effect: the alias manager is created and saved if the project has
		// none, and the returned manager is not needed here.
		getStreamalignAliasManager();

		studyManagersCreated = true;
	}

	/**
	 * Creates one starting alternative named after schematicName, and only when the name is
	 * non-null, the project has no WatAlternative yet, and at least one StreamAlignmentContainer
	 * exists. Its file is the project directory plus the converted name with a .walt extension.
	 */
	protected void createExistingConditions(String schematicName) {
		if (schematicName == null)
			return;

		if (getManagerProxyListForType(WatAlternative.class).size() > 0)
			return;

		List l = getManagerListForType(StreamAlignmentContainer.class);

		if (l.size() > 0) {
			StreamAlignmentContainer nac = (StreamAlignmentContainer) l.get(0);

			String s = getProjectDirectory() + RmaFile.separator
					   + RMAIO.userNameToFileName(schematicName) + ".walt";
			RmaFile f = FileManagerImpl.getFileManager().getFile(s);

			// The alternative gets an empty description; when the command produces one, its data
			// is saved to disk at once.
			NewAlternativeCommand cmd = new NewAlternativeCommand(this, schematicName, "", f,
				null);
			WatAlternative alt = cmd.getAlternative();

			if (alt != null) {
				alt.saveData();

				SchematicManager sm = (SchematicManager) this.getManager(alt
					.getName(), SchematicManager.class);
			}

		}
	}

	/**
	 * For each condition in the first ConditionManager, creates, registers and saves a
	 * SchematicManager that has the condition's name. Null conditions and study conditions are
	 * skipped, and so are names that already have a manager. For example, conditions [Base
	 * (study), Future, null] yield at most one new manager, for Future, and a second run adds
	 * nothing for those same conditions.
	 */
	public void createSchematicsForConfigurations() {
		// Nothing is created until the project has a default alignment.
		if (this.getDefaultAlignment() == null)
			return;

		List l = getManagerListForType(ConditionManager.class);

		if (l.size() == 0) {
			System.out
				.println("createSchematicsForConfigurations:failed to find ConditionManager List");
			return;
		}

		ConditionManager cm = (ConditionManager) l.get(0);
		DataObject[] cs = cm.getObjects();

		for (int i = 0; i < cs.length; i++) {
			Condition c = (Condition) cs[i];

			if (c == null || c.isStudyCondition())
				continue;

			SchematicManager sm = (SchematicManager)
														 this.getManager(c.getName(), SchematicManager.class);

			if (sm != null)
				continue; // schematic manager already exists.

			String s = getProjectDirectory() + "/" +
					   RMAIO.userNameToFileName(c.getName())
					   + ".walt";

			sm = new SchematicManager(cm, c);

			// The manager's file name comes from getManagerFileName with the "sch" extension in
			// the project directory.
			s = this.getManagerFileName(getProjectDirectory(),
										RMAIO.userNameToFileName(
											 c.getName()), "sch");
			sm.setFile(FileManagerImpl.getFileManager().getFile(s));
			addManager(sm);
			sm.saveData();
			// Cleared right after saving so that the new manager does not count as unsaved work.
			sm.setModified(false);
		}
	}

	/**
	 * Returns the existing alias manager, loaded through the first proxy found. Otherwise it
	 * creates one at project/shared/<converted name>.sam, registers it, saves it, and marks the
	 * project, but not the manager, as modified.
	 */
	public StreamAlignAliasManager getStreamalignAliasManager() {
		List l = getManagerProxyListForType(StreamAlignAliasManager.class);
		if (l.size() > 0)
			return (StreamAlignAliasManager) ((ManagerProxy) l.get(0)).loadManager();

		String s = getProjectDirectory()
				   + "/shared/" +
				   RMAIO.userNameToFileName("StreamAlignAliasMgr")
				   + ".sam";
		StreamAlignAliasManager m = new StreamAlignAliasManager();
		m.setName("StreamAlignAliasMgr");
		m.setDescription("Streamalignment Reach Alias Manager");
		m.setFile(FileManagerImpl.getFileManager().getFile(s));
		addManager(m);
		m.saveData();
		m.setModified(false);
		this.setModified(true);

		return m;
	}

	/**
	 * Calls the buildHelpSet hook only while no broker is held, then returns whatever broker is
	 * set.
	 */
	public static HelpBroker getWatHelp() {
		if (helpBroker == null) {
			buildHelpSet();
		}
		return helpBroker;
	}

	/**
	 * The base read result decides whether study managers are created, and it is also the value
	 * returned. The plugin, program order, alias manager and toolbar steps run whether or not the
	 * read succeeded.
	 */
	protected boolean readProjectFile(BufferedReader br) {
		boolean b = super.readProjectFile(br);

		// Uses pluginNames, which parseProjectFileLine fills from ProjectPlugin lines.
		this.configurePlugins();

		List l = this.getManagerListForType(WatSimulationContainer.class);
		for (int i = 0; i < l.size(); i++) {
			WatSimulationContainer c = (WatSimulationContainer) l.get(i);

			if (c != null) {
				List sims = c.getSimulationList();
			}
		}

		// The project's own name is passed as the schematic name for the starting alternative.
		if (b)
			this.createStudyManagers(getName());

		// force load the program order manager
		ProgramOrderManager pom = this.getProgramOrderManager();
		StreamAlignAliasManager samm = this.getStreamalignAliasManager();

		// Toolbar creation touches the browser frame's menus and toolbars, so it is deferred to
		// the Swing event thread.
		SwingUtilities.invokeLater(new CreateProgramToolbarRunnable(this));

		return b;
	}

	/**
	 * With no saved plugin list, every plugin is registered again; otherwise only the listed names
	 * are used.
	 */
	public void configurePlugins() {
		if (this.pluginNames == null)
			WatPluginManager.reRegisterAll();
		else
			WatPluginManager.useOnlySpecifiedPlugins(pluginNames);
	}

	/**
	 * Caches the first non-null manager from the base class and adds this project as its listener
	 * only at that moment, so repeat calls never register it twice. While the base class returns
	 * null, each call tries again.
	 */
	public ProgramOrderManager getProgramOrderManager() {
		if (programOrderManager == null) {
			programOrderManager = super.getProgramOrderManager();
			if (programOrderManager != null) {
				programOrderManager.addProgramOrderListener(this);
			}
		}

		return programOrderManager;
	}

	/**
	 * Rebuilds the shared program toolbar. It first removes any earlier toolbar group, and the
	 * stored menu items from the Edit menu, then adds one launch action per displayable plugin
	 * that supplies one. Nothing happens while there is no program order manager.
	 */
	public void createProgramToolbar() {
		if (getProgramOrderManager() == null)
			return;

		BrowserFrame bf = Browser.getBrowserFrame();
		JMenu editMenu = bf.getEditMenu();
		
		if (programToolbar != null) {
			bf.removeToolBarGroup(programToolbar);
			
			if(editMenu != null)
				for (int i = 0; i < toolBarMenuItems.size(); i++) {
					editMenu.remove((JMenuItem) toolBarMenuItems.get(i));
				}
		}

		programToolbar = new ToolBarGroup(WatI18n.getI18n(
											   "ProgramToolbar.Name").getText());

		List plugins = WatPluginManager.getPlugins();
		for (int i = 0; i < plugins.size(); i++) {
			SimpleWatPlugin p = (SimpleWatPlugin) plugins.get(i);

			if (p instanceof DisplayableWatPlugin) {
				LaunchProgramAction action = LaunchProgramAction.getLaunchProgramAction((DisplayableWatPlugin) p);

				if (action != null) {
					programToolbar.add(action);
					// The Tools menu offers each program too; closing removes these items.
					JMenu toolsMenu = bf.getToolsMenu();
					if (toolsMenu != null)
						toolBarMenuItems.add(toolsMenu.add(action));
				}
			}

		}

		// The new group is added only after all actions have been collected, so it appears
		// complete.
		Browser.getBrowserFrame().addToolBarGroup(programToolbar);

	}

	/**
	 * Returns the shared static toolbar, which is null until createProgramToolbar has run in some
	 * instance.
	 */
	public ToolBarGroup getProgramToolbar() {
		return programToolbar;
	}

	/**
	 * Registers this project type with the Browser, under the localized application name, this
	 * class name and the "gpj" file extension.
	 */
	public static void main(String[] argv) {
		ProjectWrapper pw = new ProjectWrapper();
		pw.name = WatI18n.getI18n("Wat.About.AppName").getText();
		pw.className = WatProject.class.getName();
		pw.projectFileExtension = "gpj";
		Browser.addProjectType(pw);
	}

	public MutableTreeNode getTreeNode(ProjectTreeNode node) {
		// Builds a new tree node on every call; nothing is cached.
		return new ProjectTreeNode(this, node);
	}


	public static String getProjectTypeName() {
		return WatI18n.getI18n("Wat.About.AppName").getText();
	  }

	protected void addMapTools() {
	}

	/**
	 * Subdirectories appended to the project directory; "/shared" is where
	 * getStreamalignAliasManager stores its .sam file.
	 */
	private static String[] dirNames = { "/hms",
								  "/fia",
								  "/rss",
								  "/ras",
								   "/maps", "/shared" };

	/**
	 * Creates the six subdirectories under the current project directory, one call to the file
	 * manager each.
	 */
	public void createDirectories() {
		String projectDir = getProjectDirectory();
		for (int i = 0; i < dirNames.length; i++) {
			FileManagerImpl.getFileManager().createDirectory(projectDir + dirNames[i]);
		}
	}

	protected void closing() {
		super.closing();

		BrowserFrame bf = Browser.getBrowserFrame();
		// Clears the shared toolbar and the Tools menu items that createProgramToolbar added for
		// the launch actions.
		bf.removeToolBarGroup(programToolbar);

		JMenu toolsMenu = bf.getToolsMenu();
		if(toolsMenu != null)
			for (int i = 0; i < toolBarMenuItems.size(); i++) {
				toolsMenu.remove((JMenuItem) toolBarMenuItems.get(i));
			}

	}

	/**
	 *  Gets the projectFileExtension attribute of the WatProject class
	 *
	 * @return   The projectFileExtension value
	 */
	public String getProjectFileExtension() {
		// The extension is read from localized resources under the Project.FileExtension key.
		return WatI18n.getI18n("Project.FileExtension").getText();

	}

	/**
	 * Save the Project
	 */
	public boolean saveProject() {
		// Plugins are saved only after the base project save succeeds. A plugin that fails only
		// adds a message and does not change the result: with two plugins where one fails, one
		// message is added and true is returned.
		if (super.saveProject()) {
			// Save all the plugins
			List l = WatPluginManager.getPlugins();
			for (int i = 0, n = l.size(); i < n; i++) {
				SimpleWatPlugin p = (SimpleWatPlugin)l.get(i);

				boolean b = p.saveProject();

				if (!b) {
					addMessage(WatI18n.getI18n(
						"Plugin.Project.FailedToSave").format(p));
				}
			}

			return true;
		}

		return false;
	}

	@Override
	public boolean removeMap(final MapIdentifier path) {
    	if (super.removeMap(path)) {
			List l = getManagerListForType(SchematicManager.class);
			for (int i = 0; i < l.size(); i++)
				((SchematicManager)l.get(i)).removeMap(path);
    		List plugins = WatPluginManager.getPlugins();
    		for (int i = 0, n = plugins.size(); i < n; i++) {
				SimpleWatPlugin p = (SimpleWatPlugin) plugins.get(i);
				if (p instanceof DisplayableWatPlugin) {
					((DisplayableWatPlugin) p).removeMap(path.getPath());
				}
    		}
    		return true;
    	}

		return false;
	}

	/**
	 * Creation and deletion notices need no action here; only programOrderDeleting affects the
	 * outcome.
	 */
	public void programOrderCreated(ProgramOrder op) {
	}

	public void programOrderDeleted(ProgramOrder op) {
	}

	/**
	 * Fixed file name supplied for the program order manager.
	 */
	protected String getProgramOrderManagerFileName() {
		return "watProgramOrder.xml";
	}
	
	/**
	 * Blocks deletion while any simulation container uses the program order, compared with equals.
	 * For example, if container A uses op1 and container B uses op2, deleting op2 returns false. A
	 * null order is always allowed.
	 */
	public boolean programOrderDeleting(ProgramOrder op) {
		if (op == null)
			return true;

		List l = getManagerListForType(WatSimulationContainer.class);
		for (int i = 0; i < l.size(); i++) {
			WatSimulationContainer wsc = (WatSimulationContainer) l.get(i);

			ProgramOrder innerOp = wsc.getProgramOrder();
			if (innerOp != null && innerOp.equals(op))
				return false;
		}

		return true;
	}

	public ConnectionInfoData getConnectionInfo() {
		return this.connectionInfo;
	}

	public void setConnectionInfo(ConnectionInfoData ci) {
		this.connectionInfo = ci;
	}

	/**
	 * Falls back to the project name converted by RMAIO.userNameToFileName when no root is stored,
	 * so callers never get null from this method.
	 */
	public String getRepositoryRoot() {
		if (repositoryRoot == null || repositoryRoot.length() == 0)
			return RMAIO.userNameToFileName(this.getName());

		return repositoryRoot;
	}

	public void setRepositoryRoot(String rr) {
		this.repositoryRoot = rr;
	}

	public boolean hasProjectConnectionInfo() {
		return hasConnectionInfo;
	}

	public void setHasProjectConnectionInfo(boolean hasConnectionInfo) {
		this.hasConnectionInfo = hasConnectionInfo;
	}
	
	protected void readApplicationSpecificInformation(BufferedReader br) throws IOException {
	
	}

	/**
	 * Writes the repository settings between the additional-info begin and end markers. The
	 * settings are written only when a root is set; Host, Port and Path follow when connection
	 * info exists, and User only when it is non-null.
	 */
	protected void writeApplicationSpecificInformation(BufferedWriter fw) {
		super.writeApplicationSpecificInformation(fw);
		writeAdditionalProjectInfoBegin(fw);
		if (repositoryRoot != null && repositoryRoot.length() > 0) {
			RMAIO.fout(fw, "RepositoryRoot=" + repositoryRoot);

			RMAIO.fout(fw, "HasConnectionInfo=" + this.hasConnectionInfo);

			if (this.connectionInfo != null) {
				RMAIO.fout(fw, "Host=" + this.connectionInfo.host);
				RMAIO.fout(fw, "Port=" + this.connectionInfo.port);
				RMAIO.fout(fw, "Path=" + this.connectionInfo.path);
				if (this.connectionInfo.user != null)
					RMAIO.fout(fw, "User=" + this.connectionInfo.user);
			}

		}
		writeAdditionalProjectInfoEnd(fw);		
	}

	/**
	 * Adds key=value lines after a successful base write, in the forms that parseProjectFileLine
	 * understands: repository settings, one ProjectPlugin line per selected plugin, and one
	 * RecentSimulation line per entry in the frame's recent-compute menu.
	 */
	protected boolean writeProject(BufferedWriter fw) {
		if (super.writeProject(fw)) {
			if (repositoryRoot != null && repositoryRoot.length() > 0) {
				RMAIO.fout(fw, "RepositoryRoot=" + repositoryRoot);

				RMAIO.fout(fw, "HasConnectionInfo=" + this.hasConnectionInfo);

				if (this.connectionInfo != null) {
					RMAIO.fout(fw, "Host=" + this.connectionInfo.host);
					RMAIO.fout(fw, "Port=" + this.connectionInfo.port);
					RMAIO.fout(fw, "Path=" + this.connectionInfo.path);
					if (this.connectionInfo.user != null)
						RMAIO.fout(fw, "User=" + this.connectionInfo.user);
				}

			}

			// When no plugin list is set, no ProjectPlugin lines are written, so reading the file
			// back leaves pluginNames null and all plugins enabled.
			if (pluginNames != null) {
				RMAIO.fout(fw, "");
				for (int i = 0; i < pluginNames.size(); i++) {
					RMAIO.fout(fw,
							   "ProjectPlugin=" + pluginNames.get(i));
				}
			}

			// The browser frame is cast to WatFrame to reach its recent-compute menu; menu entries
			// other than ComputeSimulationMenuItem are skipped.
			WatFrame wf = (WatFrame) Browser.getBrowserFrame();
			JMenu m = wf.getRecentComputeMenu();
			if (m != null) {
				Component c[] = m.getMenuComponents();
				if (c != null)
					for (int i = 0; i < c.length; i++) {
						if (c[i] instanceof ComputeSimulationMenuItem) {
							ComputeSimulationMenuItem item = (ComputeSimulationMenuItem) c[i];
							RMAIO.fout(fw, "RecentSimulation=" +
									   item.getSimulation().getName());
						}
					}
			}

			return true;
		}

		return false;
	}

	/**
	 * Splits the line at "=" and matches keys without regard to case. Keys handled here return
	 * true; any other key is passed to the base parser.
	 */
	protected boolean parseProjectFileLine(String s, BufferedReader br)
		throws IOException {
		String type = RMAIO.getType(s, "=");
		String param = RMAIO.getParam(s, "=");

		if ("RepositoryRoot".equalsIgnoreCase(type)) {
			this.repositoryRoot = param;
			return true;
		}

		if ("HasConnectionInfo".equalsIgnoreCase(type)) {
			this.hasConnectionInfo = Boolean.parseBoolean(param);
			return true;
		}

		if ("Host".equalsIgnoreCase(type)) {
			if (this.connectionInfo == null)
				this.connectionInfo = new ConnectionInfoData();

			this.connectionInfo.host = param;
			return true;
		}

		if ("Port".equalsIgnoreCase(type)) {
			if (this.connectionInfo == null)
				this.connectionInfo = new ConnectionInfoData();

			// RMAIO.parseInt is given -1 as its fallback value for the port.
			this.connectionInfo.port = RMAIO.parseInt(param, -1);
			return true;
		}

		if ("Path".equalsIgnoreCase(type)) {
			if (this.connectionInfo == null)
				this.connectionInfo = new ConnectionInfoData();

			this.connectionInfo.path = param;
			return true;
		}

		if ("User".equalsIgnoreCase(type)) {
			if (this.connectionInfo == null)
				this.connectionInfo = new ConnectionInfoData();

			this.connectionInfo.user = param;
			return true;
		}

		if ("RecentSimulation".equalsIgnoreCase(type)) {
			// The simulation is looked up at read time, so it must already be loaded for its
			// recent-menu entry to appear.
			this.addRecentSimulation(param);
			return true;
		}

		if ("ProjectPlugin".equalsIgnoreCase(type)) {
			if (this.pluginNames == null)
				this.pluginNames = new ArrayList();
			// Entries are appended in file order, and repeated ProjectPlugin lines add repeated
			// names.
			this.pluginNames.add(param);
			return true;
		}

		return super.parseProjectFileLine(s, br);
	}

	/**
	 * Searches WatSimulation managers first, then FrmSimulation managers, for the name. A name
	 * matching neither is ignored without notice.
	 */
	private void addRecentSimulation(String name) {
		WatSimulation sim = (WatSimulation) this.getManager(name,
			WatSimulation.class);

		if (sim == null)
			sim = (WatSimulation) this.getManager(name, FrmSimulation.class);

		if (sim == null)
			return;

		((WatFrame)Browser.getBrowserFrame()).addRecentSimulationMenu(sim);
	}

	/**
	 * With no stored list, builds a new list of every plugin's name on each call. Otherwise it
	 * returns the stored list itself, so changes made by a caller change the project's selection.
	 */
	public List<String> getPluginNameList() {
		if (this.pluginNames == null) {
			List l = WatPluginManager.getAllPlugins();
			List names = new ArrayList();

			for (int i = 0; i < l.size(); i++) {
				SimpleWatPlugin p = (SimpleWatPlugin) l.get(i);
				names.add(p.getName());
			}
			return names;
		}

		return this.pluginNames;
	}

	/**
	 * Null goes back to "all plugins"; any other list replaces the stored names. In both cases the
	 * project is marked modified.
	 */
	public void setPluginNameList(List<String> ns) {
		if(ns== null)
		this.pluginNames = null;
		else {
			// ns may be the stored list itself, as getPluginNameList returns it, so it is copied
			// before that list is cleared.
			ns = new ArrayList<String>(ns);
			if (this.pluginNames == null)
				this.pluginNames = new ArrayList();
			else
				this.pluginNames.clear();
	
			this.pluginNames.addAll(ns);
		}
		this.setModified(true);
	}
	
	/**
	 * Loads the report manager through the first proxy found. If there is none, it creates one at
	 * project/wat/reportManager.xml, registers it and saves it at once.
	 */
	public ReportManager getReportManager() {
		ReportManager rm = null;
		List l = this.getManagerProxyListForType(ReportManager.class);
		
		if (l == null || l.isEmpty()) {
			rm = new ReportManager();
			// Modified events are ignored while the name and file are set, so this setup does not
			// count as a user change.
			rm.setIgnoreModifiedEvents(true);
			rm.setName("ReportManager");
			rm.setFile(FileManagerImpl.getFileManager().getFile(this.getProjectDirectory() + "/wat/" +"reportManager.xml"));
			rm.setIgnoreModifiedEvents(false);
			addManager(rm);
			rm.saveData();
		} else {
			ManagerProxy mp = (ManagerProxy)l.get(0);
			rm = (ReportManager) mp.loadManager();
		}
		return rm;
	}

}
