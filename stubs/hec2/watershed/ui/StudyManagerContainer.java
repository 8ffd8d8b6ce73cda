/** Stand-in for the watershed framework's project tree container of the study managers (conditions and measures). */
package hec2.watershed.ui;

import com.rma.ui.ProjectTreeNode;

import hec2.watershed.model.ChannelModManager;
import hec2.watershed.model.ComputationPointManager;
import hec2.watershed.model.ConditionManager;
import hec2.watershed.model.DiversionManager;
import hec2.watershed.model.ImpactAreaManager;
import hec2.watershed.model.LeveeManager;
import hec2.watershed.model.OtherProjectManager;
import hec2.watershed.model.ReservoirManager;
import hec2.watershed.model.StoragePoolManager;

/** The watershed framework's project tree container of the study managers (conditions and measures). */
public class StudyManagerContainer extends ProjectTreeNode
{
    public StudyManagerContainer()
    {
        super("Study", ConditionManager.class, ChannelModManager.class, ComputationPointManager.class,
            DiversionManager.class, ImpactAreaManager.class, LeveeManager.class, OtherProjectManager.class,
            ReservoirManager.class, StoragePoolManager.class);
    }
}
