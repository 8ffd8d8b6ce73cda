/*
 * Tests how an Frm simulation's save flags decide which event output is kept. Full computes on an
 * example project in a temporary folder check which event folders, DSS records and flag values
 * remain. Direct calls on a SaveFlagTracker check the lifecycle flags, the interesting events,
 * folders and collections, and path and file deletion under keep-output filters. Further tests
 * reload variables from XML and read back a serialized tracker. flagAbove50 must prepare a tracker
 * before track is used on it, because it adds the variable lists and loads the realizations.
 */
package hec2.wat.model.tracking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rma.io.DssFileManagerImpl;

import hec.io.DSSIdentifier;

import hec2.wat.ExampleProject;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatProject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SaveFlagTest
{
    /**
     * Each test gets a fresh root folder, so example projects and computed output from one test
     * never reach another.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private static boolean hasRecord(File lifecycle, String alt, int event)
    {
        // A null series means nothing was written for that alternative and event in the lifecycle
        // folder, or it was deleted.
        return ExampleProject.series(lifecycle, alt, event) != null;
    }

    private static double[] flags(FrmSimulation frm)
    {
        // Reads the simulation's SaveFlag paired-data record and returns its first row of
        // y-ordinates, one flag value per ordinate.
        return DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(frm.getSimulationDssFile(),
                "/Frm/All Models/Realization-Save/Save/SaveFlag/Frm/")).yOrdinates[0];
    }

    /** J9: output of events no flag keeps is deleted, flagged and filtered output stays, KeepAllResults keeps all. */
    @Test
    public void deletesTheOutputOfEventsNoFlagKeeps() throws Exception
    {
        // The one variable is "Max flow > 50", with the > escaped as &gt; in the XML attribute.
        FrmSimulation frm = ExampleProject.openFrm(_folder.getRoot(), "SaveEventFolders=\"false\"",
                "<SaveFlagVariables><SaveFlagVariable0 Class=\"hec2.wat.model.tracking.SaveFlagVariable\" Name=\"Max flow\""
                + " Statistic=\"None\" Comparison=\"&gt;\" Reference=\"50\"/></SaveFlagVariables>");
        // The "/Routing/" filter keeps Routing folders even for unflagged events, so event 3 keeps
        // Routing/Lower.out but loses its Model folder.
        frm.setUseKeepOutputFilters(true);
        frm.setKeepOutputFilters(Arrays.asList("/Routing/"));
        assertTrue(frm.compute());
        // Lifecycle 3 is the folder that every later assertion in this test inspects.
        File lifecycle = ExampleProject.lifecycleFolder(frm, 3);
        assertTrue(new File(lifecycle, "event 2/Model/Upper.out").exists());
        assertFalse(new File(lifecycle, "event 1/Model").exists());
        assertFalse(new File(lifecycle, "event 3/Model").exists());
        assertTrue(new File(lifecycle, "event 3/Routing/Lower.out").exists());
        assertTrue(hasRecord(lifecycle, "Upper", 2) && hasRecord(lifecycle, "Lower", 2));
        assertFalse(hasRecord(lifecycle, "Upper", 1) || hasRecord(lifecycle, "Lower", 3));
        // Once a kept event exists, all four ordinates read 1.
        assertArrayEquals(new double[] {1, 1, 1, 1}, flags(frm), 0);

        // The property is set only around this compute and cleared in finally, so a failing
        // compute cannot leave KeepAllResults on for later tests in the same JVM.
        System.setProperty("FrmSimulation.KeepAllResults", "true");
        try
        {
            assertTrue(frm.compute());
        }
        finally
        {
            System.clearProperty("FrmSimulation.KeepAllResults");
        }
        // KeepAllResults restores event 1's output, which the first compute deleted.
        assertTrue(new File(lifecycle, "event 1/Model/Upper.out").exists());
        assertTrue(hasRecord(lifecycle, "Upper", 1));

        frm.setUseKeepOutputFilters(false);
        // Raising the reference of slot 1's only variable to 1000 leaves no value above it. With
        // the filters also off, nothing is kept, the folder holds only Frm.dss, and every flag
        // reads 0.
        frm.getSaveTracker().getVarListList().get(1).get(0).setReference(1000);
        assertTrue(frm.compute());
        assertArrayEquals(new String[] {"Frm.dss"}, lifecycle.list());
        assertArrayEquals(new double[] {0, 0, 0, 0}, flags(frm), 0);
    }

    /** Sets the tracking index of the event, then tracks the value for the lifecycle as the compute does. */
    private static void track(SaveFlagTracker tracker, SaveFlagVariable var, int lifecycle, int event, double value)
    {
        // Clearing and then tracking the event sets the tracking index, so the value that
        // trackVariable records is counted against that event.
        tracker.clear(lifecycle, 1, null, null);
        tracker.track(lifecycle, 1, null, null, event);
        var.setValue(value);
        tracker.trackVariable(lifecycle, 1, 0, var);
    }

    /** The variables read from the simulation file stay with their alternative when it lists them out of program order. */
    @Test
    public void readsTheFlagsIntoTheirAlternativesSlot() throws Exception
    {
        WatProject project = ExampleProject.open(_folder.getRoot());
        String upper = "<ModelAlternative Name=\"Upper\" Program=\"Model\" />";
        String lower = "<ModelAlternative Name=\"Lower\" Program=\"Routing\" />";
        // The reopened file lists Lower first and then Upper with its variables, reversing the
        // original order. Slot 1 still gets "Max flow" and slot 2 stays empty, so the slot follows
        // the alternative, not its position in the file.
        FrmSimulation frm = (FrmSimulation) ExampleProject.simulation(ExampleProject.reopen(project, "frm.sim",
                upper + "\n    " + lower, lower + upper.replace(" />", "><SaveFlagVariables><SaveFlagVariable0"
                + " Class=\"hec2.wat.model.tracking.SaveFlagVariable\" Name=\"Max flow\"/></SaveFlagVariables></ModelAlternative>")),
                "Frm");
        assertEquals("Max flow", frm.getSaveTracker().getVarListList().get(1).get(0).getName());
        assertTrue(frm.getSaveTracker().getVarListList().get(2).isEmpty());
    }

    /** @return the flag "above 50" of Upper, given to the tracker, which is loaded for the example's Frm */
    private SaveFlagVariable flagAbove50(SaveFlagTracker tracker) throws Exception
    {
        // The simulation is only needed to load realizations; the tracker under test is the
        // caller's.
        FrmSimulation frm = (FrmSimulation) ExampleProject.simulation(ExampleProject.open(_folder.getRoot()), "Frm");
        SaveFlagVariable var = new SaveFlagVariable();
        var.setComparison(">");
        var.setReference(50);
        // Slot 0 stays empty and slot 1 holds the variable, the slot that track reaches through
        // trackVariable's second argument.
        tracker.getVarListList().add(new ArrayList<SaveFlagVariable>());
        tracker.getVarListList().add(new ArrayList<SaveFlagVariable>(Arrays.asList(var)));
        assertTrue(tracker.loadRealizations(frm, 2));
        return var;
    }

    @Test
    public void keepsTheFlagOfALifecycleUntilTheNextOne() throws Exception
    {
        SaveFlagTracker tracker = new SaveFlagTracker(null);
        SaveFlagVariable var = flagAbove50(tracker);
        // A lifecycle with nothing tracked has no flag, yet getFlag still reports it as flagged
        // (true); lifecycle 2 below shows the same.
        assertFalse(tracker.hasFlag(0));
        assertTrue(tracker.getFlag(0));

        // Event 0 with 60 exceeds 50 and flags lifecycle 0. Event 1 with 10 does not clear that
        // flag, so only event 0 is interesting.
        track(tracker, var, 0, 0, 60);
        track(tracker, var, 0, 1, 10);
        assertTrue(tracker.hasFlag(0) && tracker.getFlag(0));
        assertEquals(Collections.singleton(0), tracker.getInterestingEventsSet());
        // Tracking lifecycle 1 with 10 sets its flag false, leaves lifecycle 0's flag true and
        // empties the interesting events, which are therefore per lifecycle.
        track(tracker, var, 1, 0, 10);
        assertTrue(tracker.hasFlag(1));
        assertFalse(tracker.getFlag(1));
        assertTrue(tracker.getFlag(0));
        assertTrue(tracker.getInterestingEventsSet().isEmpty());
        assertTrue(tracker.getFlag(2));
    }

    @Test
    public void choosesWhatIsDeletedAndWhatIsKept() throws Exception
    {
        // The zero-based event index 1 maps to the folder "event 2" and the collection prefix
        // "C:000002|".
        SaveFlagTracker tracker = new SaveFlagTracker(new FrmSimulation());
        Set<Integer> events = new HashSet<Integer>(Arrays.asList(1));
        assertEquals(Collections.singleton("event 2"), tracker.getInterestingEventFolders(events));
        Set<String> collections = tracker.getInterestingCollections(events);
        assertEquals(Collections.singleton("C:000002|"), collections);
        // Paths in other collections (C:000001, C:000003) are deleted. The interesting collection
        // and the path with no collection part are kept.
        Vector<String> paths = new Vector<String>(Arrays.asList("/A/B/C//1DAY/C:000002|Frm:Upper/",
                "/A/B/C//1DAY/C:000001|Frm:Upper/", "/A/B/C//1DAY/C:000003|X/", "/A/B/C//1DAY/Frm/"));
        assertEquals(Arrays.asList("/A/B/C//1DAY/C:000001|Frm:Upper/", "/A/B/C//1DAY/C:000003|X/"),
                tracker.getPathsToDelete(collections, paths));

        File event = _folder.newFolder("event 1");
        File routing = new File(event, "Routing");
        File model = new File(event, "Model");
        assertTrue(routing.mkdir() && model.mkdir());
        File lower = new File(routing, "Lower.out");
        File upper = new File(model, "Upper.out");
        assertTrue(lower.createNewFile() && upper.createNewFile());
        HashMap<String, SaveFlagPlugin> plugins = new HashMap<String, SaveFlagPlugin>();
        // With no filters, any file may be deleted.
        assertTrue(tracker.isOkToDelete(plugins, upper));
        // "*.out" protects Upper.out by file name and "/Routing/" protects the Routing folder.
        // Model matches neither, so it may still be deleted.
        tracker.setKeepOutputFilters(Arrays.asList("*.out", "/Routing/"));
        assertFalse(tracker.isOkToDelete(plugins, upper));
        assertFalse(tracker.isOkToDelete(plugins, routing));
        assertTrue(tracker.isOkToDelete(plugins, model));

        // With only "/Routing/", deleteFilesInDir removes Model together with Upper.out and leaves
        // Routing/Lower.out in place.
        tracker.setKeepOutputFilters(Arrays.asList("/Routing/"));
        assertTrue(tracker.deleteFilesInDir(event));
        assertTrue(lower.exists());
        assertFalse(model.exists());
    }

    /** Variables read without their optional attributes, or whose graphic element is not found, are saved again. */
    @Test
    public void savesTheVariablesAsTheyWereRead() throws Exception
    {
        // The variable is written without Statistic or Comparison. After save and reopen,
        // Comparison reads "==" and Reference stays 50.
        FrmSimulation frm = ExampleProject.openFrm(_folder.getRoot(), "SaveEventFolders=\"true\"",
                "<SaveFlagVariables><SaveFlagVariable0 Class=\"hec2.wat.model.tracking.SaveFlagVariable\" Name=\"Max flow\""
                + " Reference=\"50\"/></SaveFlagVariables>");
        assertTrue(frm.saveData());
        frm = (FrmSimulation) ExampleProject.simulation(ExampleProject.reopen(
                (WatProject) ExampleProject.frame().getCurrentProject()), "Frm");
        SaveFlagVariable var = frm.getSaveTracker().getVarListList().get(1).get(0);
        assertEquals("==", var.getComparison());
        assertEquals(50, var.getReference(), 0);

        // A DoubleFlagVariable loaded with only a Name saves Comparison ">" and an empty Units
        // attribute.
        DoubleFlagVariable flag = new DoubleFlagVariable();
        flag.loadData(new Element("FlagVariable0").setAttribute("Name", "Max flow"));
        Element saved = new Element("FlagVariable0");
        flag.saveData(saved);
        assertEquals(">", saved.getAttributeValue("Comparison"));
        assertEquals("", saved.getAttributeValue("Units"));

        // "hec2.map.Gone" is not expected to be found, yet saveData writes the graphic element
        // attributes back exactly as they were read.
        GraphicElementSaveFlagVariable ge = new GraphicElementSaveFlagVariable();
        ge.loadData(new Element("SaveFlagVariable0").setAttribute("Plugin", "Model").setAttribute("Name", "Max flow")
                .setAttribute("GraphicElementName", "Upper").setAttribute("GraphicElementMAlt", "Upper")
                .setAttribute("GraphicElementType", "hec2.map.Gone"));
        saved = new Element("SaveFlagVariable0");
        ge.saveData(saved);
        assertEquals("Upper", saved.getAttributeValue("GraphicElementName"));
        assertEquals("hec2.map.Gone", saved.getAttributeValue("GraphicElementType"));
    }

    /** A tracker read back from its serialized form tracks the flags of a lifecycle. */
    @Test
    public void aSerializedTrackerIsReadBackAndTracks() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The tracker is serialized with a null simulation. After it is read back, flagAbove50
        // loads it, and event 1 with 60 flags lifecycle 0 and marks event 1 as interesting.
        new ObjectOutputStream(bytes).writeObject(new SaveFlagTracker(null));
        SaveFlagTracker tracker = (SaveFlagTracker) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))
                .readObject();
        SaveFlagVariable var = flagAbove50(tracker);
        track(tracker, var, 0, 1, 60);
        assertTrue(tracker.getFlag(0));
        assertEquals(Collections.singleton(1), tracker.getInterestingEventsSet());
    }
}
