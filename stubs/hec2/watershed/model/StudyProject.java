/** Stand-in for the study project. */
package hec2.watershed.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.watershed.model.Condition;

import hec2.model.ProgramOrderManager;

import java.util.List;

/**
 * A Project that also holds the study managers (conditions, measure managers, a stream alignment)
 * in its shared/ folder, and a program order manager.
 */
public class StudyProject extends Project
{
    private static final long serialVersionUID = 1L;

    /** Folder, under the project folder, of the study managers' files. */
    public static final String SHARED_DIR = "shared";

    public static final String STUDY_CONDITION = "Study";
    public static final String EXISTING_CONDITION = "Existing";

    private transient StreamAlignmentIfc _defaultAlignment;

    public StudyProject(RmaFile projectFile)
    {
        super(projectFile);
    }

    /**
     * Creates each study manager this project does not have yet, gives it a file in shared/, adds
     * and saves it: the condition manager (conditions "Study" and "Existing"), the measure
     * managers and the stream alignment that becomes the default alignment.
     */
    public void createStudyManagers()
    {
        if (getManagerProxyListForType(ConditionManager.class).isEmpty())
        {
            ConditionManager cm = new ConditionManager();
            cm.addCondition(new Condition(STUDY_CONDITION, "The study condition", true));
            cm.addCondition(new Condition(EXISTING_CONDITION, "Existing condition", false));
            createStudyManager(cm, "Conditions", "conditions", "cnd");
        }
        if (getManagerProxyListForType(StreamAlignmentContainer.class).isEmpty())
        {
            StreamAlignmentContainer sac = new StreamAlignmentContainer();
            createStudyManager(sac, "Stream Alignment", "streamAlignment", "sa");
            _defaultAlignment = sac;
        }
        createIfMissing(new ChannelModManager(), "Channel Modifications", "channelMods", "chm");
        createIfMissing(new ComputationPointManager(), "Computation Points", "computationPoints", "cpt");
        createIfMissing(new DiversionManager(), "Diversions", "diversions", "div");
        createIfMissing(new ImpactAreaManager(), "Impact Areas", "impactAreas", "iar");
        createIfMissing(new LeveeManager(), "Levees", "levees", "lev");
        createIfMissing(new OtherProjectManager(), "Other Projects", "otherProjects", "opr");
        createIfMissing(new ReservoirManager(), "Reservoirs", "reservoirs", "res");
        createIfMissing(new StoragePoolManager(), "Storage Pools", "storagePools", "stp");
    }

    private void createIfMissing(AbstractManager m, String name, String fileName, String ext)
    {
        if (getManagerProxyListForType(m.getClass()).isEmpty())
        {
            createStudyManager(m, name, fileName, ext);
        }
    }

    private void createStudyManager(AbstractManager m, String name, String fileName, String ext)
    {
        m.setIgnoreModifiedEvents(true);
        m.setName(name);
        m.setIgnoreModifiedEvents(false);
        String dir = getProjectDirectory() + RmaFile.separator + SHARED_DIR;
        m.setFile(FileManagerImpl.getFileManager().getFile(getManagerFileName(dir, fileName, ext)));
        addManager(m);
        m.saveData();
    }

    /** @return the stream alignment made by createStudyManagers, else the project's first one, or null */
    public StreamAlignmentIfc getDefaultAlignment()
    {
        if (_defaultAlignment == null)
        {
            List<AbstractManager> alignments = getManagerListForType(StreamAlignmentContainer.class);
            if (!alignments.isEmpty())
            {
                _defaultAlignment = (StreamAlignmentIfc) alignments.get(0);
            }
        }
        return _defaultAlignment;
    }

    /**
     * @return the project's program order manager; made (and saved) when missing, in the file named
     *         by getProgramOrderManagerFileName() under shared/, reading that file if it exists
     */
    public ProgramOrderManager getProgramOrderManager()
    {
        List<ManagerProxy> proxies = getManagerProxyListForType(ProgramOrderManager.class);
        if (!proxies.isEmpty())
        {
            return (ProgramOrderManager) proxies.get(0).loadManager();
        }
        ProgramOrderManager pom = new ProgramOrderManager();
        pom.setIgnoreModifiedEvents(true);
        pom.setName("ProgramOrderManager");
        pom.setIgnoreModifiedEvents(false);
        String path = getProjectDirectory() + RmaFile.separator + SHARED_DIR + RmaFile.separator
            + getProgramOrderManagerFileName();
        RmaFile file = FileManagerImpl.getFileManager().getFile(path);
        pom.setFile(file);
        addManager(pom);
        if (file.isFile())
        {
            pom.readData();
        }
        else
        {
            pom.saveData();
        }
        return pom;
    }

    /** @return the file name of the program order manager, inside shared/ */
    protected String getProgramOrderManagerFileName()
    {
        return "programOrder.xml";
    }
}
