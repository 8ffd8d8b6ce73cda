/*
 * Tests the reader that scans a simulation log for "-Took" timing lines and sums them per name
 * into a fixed-width table. The log lines are written to a temporary file before processing. The
 * tests check the table's numbers, which lines are skipped or counted, and that a missing file
 * gives null.
 */
package hec2.wat.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogTimingReaderTest
{
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private String summarize(String... lines) throws Exception
    {
        // newFile fails if the name already exists, so each test may call this only once.
        File log = _folder.newFile("sim.log");
        Files.write(log.toPath(), Arrays.asList(lines));
        return new LogTimingReader(log.getPath(), false).processFile();
    }

    /** J14: count, min, max, average and total, in minutes, per alternative and simulation. */
    @Test
    public void summarizesTheTimingLinesOfEachAlternativeAndSimulation() throws Exception
    {
        // Seconds become minutes: 12.5 s is 0.21 and 2 minutes is 2.0. That gives min 0.21, max
        // 2.0, average 1.10 and total 2.21 for the two AltA lines, and the trailing 3 and 4 are
        // dropped from the name.
        String summary = summarize("Computing Model alternative AltA",
                "-Took 12.5 seconds AltA Sim One 3",
                "-Took 2 minutes AltA Sim One 4",
                "-Took 30 seconds AltB Sim 7");
        String[] rows = summary.split("\n");
        // Three heading rows, the third starting with "Type", come before one row per name.
        assertEquals(5, rows.length);
        assertTrue(rows[2].startsWith("Type"));
        assertEquals(String.format("%-40s %3d % 10.2f % 10.2f % 10.2f % 10.2f", "AltA Sim One", 2, 0.21, 2.0, 1.10, 2.21),
                rows[3]);
        assertEquals(String.format("%-40s %3d % 10.2f % 10.2f % 10.2f % 10.2f", "AltB Sim", 1, 0.5, 0.5, 0.5, 0.5),
                rows[4]);
    }

    /** Lines are taken only from column 0, with at least four tokens; a trailing number is kept when only four. */
    @Test
    public void parsesOnlyWholeTimingLines() throws Exception
    {
        // The indented line and "-Took 60 seconds Alt" produce no row. "x" is counted as 0.0
        // minutes, "MINUTES" in capitals counts as minutes, and the name keeps its trailing 7.
        String summary = summarize(" -Took 5 seconds Skipped Sim",
                "-Took 60 seconds Alt",
                "-Took x seconds AltC 7",
                "-Took 6 MINUTES AltC 7");
        String[] rows = summary.split("\n");
        assertEquals(4, rows.length);
        assertEquals(String.format("%-40s %3d % 10.2f % 10.2f % 10.2f % 10.2f", "AltC 7", 2, 0.0, 6.0, 3.0, 6.0), rows[3]);
    }

    @Test
    public void aMissingLogGivesNoSummary()
    {
        assertNull(new LogTimingReader(new File(_folder.getRoot(), "none.log").getPath(), false).processFile());
    }
}
