/*
 * Tests the dependency graph built over a simulation's alternatives by printing it as nested text.
 * In the plain simulation, Lower hangs under Upper through their data locations, and a time window
 * link between the same pair adds no second edge. In the FRM simulation the graph holds only its
 * Events root until an alternative's time window takes the hydrologic alternative as its source.
 */
package hec2.wat.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hec2.plugin.model.ModelAlternative;
import hec2.plugin.timewindow.TimeWindowInfo;
import hec2.wat.ExampleProject;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModelDependencyTest
{
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private WatProject _project;

    @Before
    public void openExample() throws Exception
    {
        _project = ExampleProject.open(_folder.getRoot());
    }

    /** @return the graph from its root, as "root(child(...) ...)" */
    private static String graph(WatSimulation sim)
    {
        ModelDependency dependency = new ModelDependency(sim);
        // The graph must build successfully before its tree is read.
        assertTrue(dependency.buildDependencyGraph());
        return text((ComputeDependencyNode<?>) dependency.getTree().getRootElement());
    }

    /**
     * Recursive: a leaf prints as its node text, and children follow in parentheses, separated by
     * spaces. The trailing space is overwritten with ')', giving for example "Upper(Lower)".
     */
    private static String text(ComputeDependencyNode<?> node)
    {
        StringBuilder sb = new StringBuilder(node.toString());
        List<? extends ComputeDependencyNode<?>> children = node.getChildren();
        if (!children.isEmpty())
        {
            sb.append('(');
            for (ComputeDependencyNode<?> child : children)
            {
                sb.append(text(child)).append(' ');
            }
            sb.setCharAt(sb.length() - 1, ')');
        }
        return sb.toString();
    }

    /** J25: Lower takes its inflow from the Model program, so its node hangs under Upper's. */
    @Test
    public void linksAlternativesByTheirDataLocations()
    {
        assertEquals("Upper(Lower)", graph(ExampleProject.simulation(_project, "Plain")));
    }

    /** A time window source is its alternative's parent, and a pair already linked is linked once. */
    @Test
    public void linksTimeWindowSourcesAsParents()
    {
        WatSimulation plain = ExampleProject.simulation(_project, "Plain");
        List<ModelAlternative> alts = plain.getModelAlternativeList();
        // Lower's window source is Upper, a pair already linked by data, so the printed graph is
        // unchanged.
        plain.getTimeWindowManager().setTimeWindowInfo(alts.get(1), new TimeWindowInfo(alts.get(0), null));
        assertEquals("Upper(Lower)", graph(plain));

        FrmSimulation frm = (FrmSimulation) ExampleProject.simulation(_project, "Frm");
        assertEquals("Events", graph(frm));
        frm.getTimeWindowManager().setTimeWindowInfo(frm.getModelAlternativeList().get(0),
                new TimeWindowInfo(frm.getHydroAlt(), null));
        assertEquals("Events(Upper(Lower))", graph(frm));
    }
}
