/*
 * Checks the four directory scanners against files written into a fresh copy of the example
 * project. Each test writes files under the scanners' folders, collects what each scanner returns
 * keyed by file name, and compares names, descriptions and paths. Each test gets its own temporary
 * copy, so files written by one test never reach another.
 */
package hec2.wat.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hec2.wat.ExampleProject;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryScannerTest
{
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private WatProject _project;

    @Before
    public void openExample() throws Exception
    {
        // Opens the copy as the window's current project; later writes resolve their paths against
        // this project's folder.
        _project = ExampleProject.open(_folder.getRoot());
    }

    /** @return the references found, by file name */
    private static Map<String, AlternativeReference> scan(ModelAlternativeDirectoryScanner scanner)
    {
        // The TreeMap sorts by file name, so keySet().toString() gives a stable order, e.g.
        // "[river.p02, river.p10]". Two references with one file name would keep only the last.
        Map<String, AlternativeReference> refs = new TreeMap<String, AlternativeReference>();
        for (Object o : scanner.getModelAlternatives())
        {
            // Assumes every element is an AlternativeReference; any other object throws
            // ClassCastException here.
            AlternativeReference ref = (AlternativeReference) o;
            refs.put(ref.getFilename(), ref);
        }
        return refs;
    }

    /** J18: each scanner lists its folder's alternatives, named by the line its program writes. */
    @Test
    public void namesEachProgramsAlternativesFromTheirFiles() throws Exception
    {
        ExampleProject.write(_project, "fia/base.falt", "Run Name=Base Run\nRun Description=Existing levees\n");
        ExampleProject.write(_project, "hms/storm.run", "Basin: b\nRun: Storm 100yr\n");
        ExampleProject.write(_project, "ras/river.p01", "Plan Title=Steady Plan\n");
        ExampleProject.write(_project, "rss/ops.ralt", "RssAlt Name=Operations\nRssAlt Description=Normal ops\n");

        AlternativeReference fia = scan(new FiaDirectoryScanner()).get("base.falt");
        assertEquals("Base Run", fia.getName());
        assertEquals("Existing levees", fia.getDescription());
        // The directory is the folder alone, while the path joins folder and file name with the
        // platform separator.
        assertEquals("fia", fia.getDirectory());
        assertEquals("fia" + File.separator + "base.falt", fia.getPath());
        assertEquals("Storm 100yr", scan(new HMSDirectoryScanner()).get("storm.run").getName());
        assertEquals("Steady Plan", scan(new RasDirectoryScanner()).get("river.p01").getName());
        AlternativeReference rss = scan(new ResSimDirectoryScanner()).get("ops.ralt");
        assertEquals("Operations", rss.getName());
        assertEquals("Normal ops", rss.getDescription());
    }

    /** Without the line the file name names it; filters pick files by extension; no folder, no alternatives. */
    @Test
    public void fallsBackToTheFileNameAndFiltersTheFolder() throws Exception
    {
        // Checked before any fia file exists, so the scanner has no folder to read and must give
        // an empty list rather than fail.
        assertTrue(new FiaDirectoryScanner().getModelAlternatives().isEmpty());

        // The leading space stops the line from matching, so the name falls back to the file name
        // without extension ("plain") and the description stays null.
        ExampleProject.write(_project, "fia/plain.falt", " Run Name=indented\n");
        // A folder named like an alternative file is expected to be skipped.
        new File(_project.getProjectDirectory(), "fia/folder.falt").mkdirs();
        ExampleProject.write(_project, "hms/bare.run", "");
        // "Plan Name" is not the title line, so this plan is named "river" from its file.
        ExampleProject.write(_project, "ras/river.p02", "Plan Name=x\n");
        ExampleProject.write(_project, "ras/river.p10", "");
        // Its extension is hdf, not p and digits, so the filter leaves it out.
        ExampleProject.write(_project, "ras/river.p01.hdf", "Plan Title=Hdf\n");
        // The trailing space survives in the name.
        ExampleProject.write(_project, "rss/other.ralt", "RssAlt Name=Other \n");
        // Left out by its extension despite holding a name line.
        ExampleProject.write(_project, "rss/notes.txt", "RssAlt Name=Notes\n");

        Map<String, AlternativeReference> fia = scan(new FiaDirectoryScanner());
        assertEquals("[plain.falt]", fia.keySet().toString());
        assertEquals("plain", fia.get("plain.falt").getName());
        assertNull(fia.get("plain.falt").getDescription());
        assertEquals("bare", scan(new HMSDirectoryScanner()).get("bare.run").getName());
        Map<String, AlternativeReference> ras = scan(new RasDirectoryScanner());
        assertEquals("[river.p02, river.p10]", ras.keySet().toString());
        assertEquals("river", ras.get("river.p02").getName());
        Map<String, AlternativeReference> rss = scan(new ResSimDirectoryScanner());
        assertEquals("[other.ralt]", rss.keySet().toString());
        assertEquals("Other ", rss.get("other.ralt").getName());
    }
}
