/*
 * Tests the catalog that records when each model alternative was last computed, per realization
 * and event. One test computes the example FRM simulation, saves and reopens the project, and
 * selects one event's results. It then checks that pushing the alternative's model file an hour
 * ahead of the stored time makes the alternative compute again. The other tests check the key
 * helpers, lookups by number and by key, and a round trip through an XML element, where both save
 * and load leave the catalog unmodified.
 */
package hec2.wat.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hec.heclib.util.HecTime;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.ExampleProject;

import java.io.File;

import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FrmComputeTimeCatalogTest
{
    /**
     * Gives each test its own folder, which JUnit deletes afterwards; the example project is
     * copied into it.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * The key test finds the stored time through a separately built alternative with the same name
     * and program, and finds nothing when only the program differs.
     */
    private static ModelAlternative alternative(String name, String program)
    {
        ModelAlternative alt = new ModelAlternative();
        alt.setName(name);
        alt.setProgram(program);
        return alt;
    }

    /**
     * J24: the compute times saved with the simulation decide, for the result selected, whether an
     * alternative computes again.
     */
    @Test
    public void storedComputeTimesDecideWhetherTheSelectedResultIsCurrent() throws Exception
    {
        WatProject project = ExampleProject.open(_folder.getRoot());
        // The compute fills the catalog, the save writes it to disk, and the reopen makes `frm`
        // use the catalog loaded from that file rather than the one filled in memory.
        assertTrue(((FrmSimulation) ExampleProject.simulation(project, "Frm")).compute());
        assertTrue(ExampleProject.frame().saveProjectAction());
        FrmSimulation frm = (FrmSimulation) ExampleProject.simulation(ExampleProject.reopen(project), "Frm");

        // Selects realization 1, lifecycle 2, event 3, so `needToCompute` looks up the time stored
        // under those keys.
        File event = new File(frm.getSimulationDirectory(), "realization 1/lifecycle 2/event 3");
        frm.setCurrentResults(new SimulationEvent(frm, event.getPath(), "realization 1", "lifecycle 2", "event 3",
                event.getParent()));
        ModelAlternative upper = frm.getModelAlternativeList().get(0);
        assertFalse(frm.needToCompute(upper));
        // Adding 3600000 ms (one hour) makes the model file newer than any time the compute
        // stored, so the stored time no longer covers it.
        assertTrue(new File(_folder.getRoot(), "Model/Upper.model").setLastModified(System.currentTimeMillis() + 3600000L));
        assertTrue(frm.needToCompute(upper));
    }

    /** Keys are "realization N" and "event N", one-based, for zero-based numbers; others find nothing. */
    @Test
    public void keysAreOneBasedLowerCaseNames()
    {
        // Numbers passed in are zero-based: event index 0 gives "event 1" and realization index 2
        // gives "realization 3". Parsing reverses this, so "event 3" gives 2.
        assertEquals("event 1", FrmComputeTimeCatalog.getEventKey(0));
        assertEquals("realization 3", FrmComputeTimeCatalog.getRealizationKey(2));
        assertEquals(Integer.valueOf(2), FrmComputeTimeCatalog.getEventNum("event 3"));
        assertEquals(Integer.valueOf(0), FrmComputeTimeCatalog.getRealizationNum("realization 1"));
        // Parsing only accepts the exact lower-case prefix of its own kind, and null gives null
        // instead of throwing.
        assertNull(FrmComputeTimeCatalog.getEventNum("Event 3"));
        assertNull(FrmComputeTimeCatalog.getRealizationNum("lifecycle 3"));
        assertNull(FrmComputeTimeCatalog.getRealizationNum(null));

        FrmComputeTimeCatalog catalog = new FrmComputeTimeCatalog();
        HecTime time = new HecTime();
        // An arbitrary raw time value; the save test expects these same digits as text in the Date
        // attribute.
        time.set(1000000);
        // Realization 1 and event 2 by number are the keys "realization 2" and "event 3" read back
        // on the next line. Setting a time marks the catalog modified.
        catalog.setComputeTime(time, alternative("Upper", "Model"), 1, 2);
        assertTrue(catalog.isModified());
        assertEquals(time, catalog.getComputeTime(alternative("Upper", "Model"), "realization 2", "event 3"));
        assertNull(catalog.getComputeTime(alternative("Upper", "Routing"), 1, 2));
        // A lifecycle key in the realization slot matches no entry.
        assertNull(catalog.getComputeTime(alternative("Upper", "Model"), "lifecycle 2", "event 3"));
    }

    /** Saved under the alternative's element and loaded back the same, unmodified. */
    @Test
    public void savesAndLoadsTheTimesOfAnAlternative()
    {
        FrmComputeTimeCatalog catalog = new FrmComputeTimeCatalog();
        ModelAlternative upper = alternative("Upper", "Model");
        HecTime time = new HecTime();
        time.set(1000000);
        // Zero-based realization 0 and event 2 are written under the names "realization 1" and
        // "event 3".
        catalog.setComputeTime(time, upper, 0, 2);
        Element element = new Element("ModelAlternative");
        catalog.saveModelAlternativeComputeTimes(element, upper);
        assertFalse(catalog.isModified());
        Element realization = element.getChild("LastComputeTime").getChild("Realization");
        assertEquals("realization 1", realization.getAttributeValue("Name"));
        assertEquals("event 3", realization.getChild("Event").getAttributeValue("Name"));
        assertEquals("1000000", realization.getChild("Event").getAttributeValue("Date"));

        FrmComputeTimeCatalog loaded = new FrmComputeTimeCatalog();
        // Loading into a fresh catalog restores the time under the same numbers, and the values
        // read from the element do not count as changes.
        loaded.loadModelAlternativeComputeTimes(element, upper);
        assertFalse(loaded.isModified());
        assertEquals(1000000, loaded.getComputeTime(upper, 0, 2).value());
    }
}
