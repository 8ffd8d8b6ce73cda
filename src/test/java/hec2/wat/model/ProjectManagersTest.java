/*
 * Checks that the example project's secondary managers (contacts, model alternative info, reports,
 * maps with their schematics, analysis period events and analysis items) load from their files and
 * come back after a save and reopen. Each test starts from a fresh copy of the example opened in a
 * temporary folder, then looks managers up on the project by name and class. Reopened projects are
 * new objects built from the saved files, so every edit checked after a reopen has gone through
 * disk. The map test makes its project changes on the Swing event thread and then runs an empty
 * task there, because the plugin's map list only shows the new map after that queued work has run.
 */
package hec2.wat.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObject;

import hec2.plugin.standin.StandInProgramPlugin;
import hec2.wat.ExampleProject;
import hec2.wat.client.WatAlternativeGlyph;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.reports.WatReport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** J17, J19, J21: the project's other managers, read and saved with the example project. */
public class ProjectManagersTest
{
    /**
     * Each test gets its own folder, deleted afterwards, so project copies never share files
     * between tests.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * Opened again before every test, so state changed by one test cannot reach the next; reopened
     * projects are separate objects made from this one's files.
     */
    private WatProject _project;

    @Before
    public void openExample() throws Exception
    {
        _project = ExampleProject.open(_folder.getRoot());
    }

    /** J17: contacts, alternative information and reports come from their files and go back with the project. */
    @Test
    public void contactsAltInfoAndReportsAreReadAndSavedWithTheProject() throws Exception
    {
        // The contacts file mixes a named Contact element, an unrelated Note element and a
        // lower-case contact element that has only a user name; both contact elements are expected
        // to be read, the Note ignored, and the nameless one listed by its user name.
        ExampleProject.write(_project, "wat/contacts.xml", "<ContactManager><Contact name=\"Ann Lee\" userName=\"alee\""
            + " responsibility=\"Hydrology, routing\"/><Note/><contact userName=\"bo\"/></ContactManager>");
        // Only the imported date is given, so the last-modified date is expected to read as
        // Long.MAX_VALUE.
        ExampleProject.write(_project, "wat/altInfo.xml", "<ModelAltInfoMgr><ModelAltInfo name=\"Upper\" program=\"Model\""
            + " importedBy=\"alee\" dateImported=\"1000\"/></ModelAltInfoMgr>");
        // The project file's RecentSimulation=Plain text is replaced by two manager entries
        // followed by that same text, registering the two files under the names Contacts and
        // AltInfo as class|name|path.
        WatProject project = ExampleProject.reopen(_project, _project.getProjectFile().getName(), "RecentSimulation=Plain",
            "Manager=hec2.wat.model.WatContactManager|Contacts|wat/contacts.xml\n"
            + "Manager=hec2.wat.model.ModelAltInfoMgr|AltInfo|wat/altInfo.xml\nRecentSimulation=Plain");

        WatContactManager contacts = (WatContactManager) project.getManager("Contacts", WatContactManager.class);
        assertEquals("[Ann Lee, bo]", contacts.getContacts().toString());
        // User-name lookup ignores case: the upper-case form still finds the first contact.
        assertEquals("Ann Lee", contacts.getNameForUserName("ALEE"));
        // The responsibility search matches one part of the comma-separated text regardless of
        // case, and only the first contact has it.
        assertEquals("[Ann Lee]", contacts.findPersonsResponsible("ROUTING").toString());
        ModelAltInfoMgr infos = (ModelAltInfoMgr) project.getManager("AltInfo", ModelAltInfoMgr.class);
        // The program is matched regardless of case ("model" finds program Model), while the
        // alternative name must match exactly, as the null result for "upper" shows.
        ModelAltInfo info = infos.getModelAltInfo("Upper", "model");
        assertEquals(1000, info.getImportedDate());
        assertEquals(Long.MAX_VALUE, info.getLastModifiedDate());
        assertNull(infos.getModelAltInfo("upper", "Model"));

        // Both edited lists are passed back through their setters before saveProject, and a new
        // report is added, so the reopen below can check all three edits.
        WatContact bo = contacts.getContacts().get(1);
        bo.setName("Bo");
        contacts.setContacts(contacts.getContacts());
        info.setLastModifiedDate(2000);
        infos.setModelAltInfos(infos.getModelAltInfos());
        WatReport report = new WatReport();
        report.setName("Peaks");
        project.getReportManager().addReport(report);
        assertTrue(project.saveProject());

        // The new project reads the manager entries from the saved project file, so the new name,
        // the new last-modified date and the report must all come from disk.
        project = ExampleProject.reopen(_project);
        contacts = (WatContactManager) project.getManager("Contacts", WatContactManager.class);
        assertEquals("Bo", contacts.getNameForUserName("bo"));
        infos = (ModelAltInfoMgr) project.getManager("AltInfo", ModelAltInfoMgr.class);
        assertEquals(2000, infos.getModelAltInfo("Upper", "Model").getLastModifiedDate());
        ReportManager reports = project.getReportManager();
        assertEquals("Peaks", reports.getWatReports().get(0).getName());
        // A second readData replaces the report list instead of appending to it, so one report
        // remains.
        assertTrue(reports.readData());
        assertEquals(1, reports.getWatReports().size());
    }

    /** J19: a map added to the project reaches the plugins; a schematic keeps its maps until the project drops the map. */
    @Test
    public void mapsReachThePluginsAndTheSchematicsKeepTheirMaps() throws Exception
    {
        // The identifier's path is the string the plugin keeps in its map list.
        MapIdentifier rivers = new MapIdentifier(new File(_project.getProjectDirectory(), "maps/rivers.shp").getPath());
        rivers.setName("Rivers");
        StandInProgramPlugin model = (StandInProgramPlugin) WatPluginManager.getPlugin("Model");
        SchematicManager existing = (SchematicManager) _project.getManager("Existing", SchematicManager.class);
        // Schematic managers are expected to be drawn with the WAT alternative glyph.
        assertEquals(WatAlternativeGlyph.class.getName(), MapGlyphFactory.getMapping(SchematicManager.class.getName()));

        // The schematic holds the map before the project does, so the later removeMap can show
        // that dropping it from the project also clears the schematic.
        existing.addMap(new MapObject(rivers));
        // While this task runs on the event thread, the first add succeeds, the duplicate add
        // returns false, and the plugin's list does not yet hold the path.
        SwingUtilities.invokeAndWait(() ->
        {
            assertTrue(_project.addMap(rivers));
            assertFalse(_project.addMap(rivers));
            assertFalse(model.getMaps().contains(rivers.getPath()));
        });
        // The empty task returns only after the tasks queued before it have run; the plugin then
        // holds the path exactly once despite the duplicate add.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, Collections.frequency(model.getMaps(), rivers.getPath()));
        assertTrue(_project.saveProject());

        WatProject project = ExampleProject.reopen(_project);
        existing = (SchematicManager) project.getManager("Existing", SchematicManager.class);
        assertEquals(Arrays.asList(new MapObject(rivers)), existing.getMapsList());
        assertEquals(1, project.getMaps().size());

        // removeMap clears the map from the schematic, from the plugin fetched before the reopen
        // and from the schematic's file; a second remove finds nothing and returns false.
        assertTrue(project.removeMap(rivers));
        assertTrue(existing.getMapsList().isEmpty());
        assertFalse(model.getMaps().contains(rivers.getPath()));
        assertFalse(ExampleProject.read(existing.getFile()).contains("rivers"));
        assertFalse(project.removeMap(rivers));
    }

    /** J21: an analysis period's events read back as written; an analysis item finds its simulation by name. */
    @Test
    public void eventsReadBackAsWrittenAndAnalysisItemsFindTheirSimulation() throws Exception
    {
        WatAnalysisPeriod period = (WatAnalysisPeriod) _project.getManager("Period", WatAnalysisPeriod.class);
        WatAnalysisPeriodEvent flood = period.getEvent("Flood2005");
        // An event just read is unmodified, and its window prints with 2400 as the end of the last
        // day.
        assertFalse(flood.isModified());
        assertEquals("01Jun2005 0000 to 15Jun2005 2400", flood.getRunTimeWindow().toString());

        // The event is made with the period as owner; with no window of its own, getRunTimeWindow
        // returns the period's window object itself.
        WatAnalysisPeriodEvent dry = new WatAnalysisPeriodEvent(period);
        dry.setName("Dry");
        dry.setDescription("line one\nline two");
        period.addEvent(dry);
        assertSame(period.getRunTimeWindow(), dry.getRunTimeWindow());
        // The save and read round trip must keep the two-line description, leave the new event
        // with no window of its own, and leave the existing event's window, description and
        // unmodified flag as they were.
        assertTrue(period.saveData());
        assertTrue(period.readData());
        assertEquals("line one\nline two", period.getEvent("Dry").getDescription());
        assertFalse(period.getEvent("Dry").hasRunTimeWindow());
        assertEquals(flood.getRunTimeWindow().toString(), period.getEvent("Flood2005").getRunTimeWindow().toString());
        assertEquals(flood.getDescription(), period.getEvent("Flood2005").getDescription());
        assertFalse(period.getEvent("Flood2005").isModified());

        // The item goes through Java serialization; the read-back item reports the simulation's
        // name, and getSimulation returns the very same simulation object, not a copy.
        WatSimulation frm = ExampleProject.simulation(_project, "Frm");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(new WatAnalysisItem(frm));
        WatAnalysisItem item = (WatAnalysisItem) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))
            .readObject();
        assertEquals("Frm", item.getAnalysisObjectName());
        assertSame(frm, item.getSimulation());
    }
}
