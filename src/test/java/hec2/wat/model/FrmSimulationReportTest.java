/*
 * Tests the HTML settings report written for an FRM simulation. Before each test the example
 * project is opened in a fresh temporary folder. Tests then adjust save flags, lifecycles to run,
 * time window modifiers or convergence variables, build or write the report, and look for exact
 * fragments of the markup. The JDK's HTML parser checks that the page parses without complaints,
 * and a report with no simulation must fail without creating a file.
 */
package hec2.wat.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rma.io.FileManagerImpl;

import hec2.wat.ExampleProject;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.DoubleConvergenceVariable;
import hec2.wat.model.tracking.SaveFlagVariable;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FrmSimulationReportTest
{
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * Replaced before every test by the example's simulation named Frm; one test swaps it for the
     * simulation of a reopened project.
     */
    private FrmSimulation _frm;

    @Before
    public void openExample() throws Exception
    {
        _frm = (FrmSimulation) ExampleProject.simulation(ExampleProject.open(_folder.getRoot()), "Frm");
    }

    /** @return the complaints of the JDK's HTML parser about the page */
    private static List<String> parseErrors(String html) throws Exception
    {
        List<String> errors = new ArrayList<String>();
        // The `true` argument tells the parser to ignore charset directives. Each complaint keeps
        // its character position, so a failed assertion shows where the page went wrong.
        new ParserDelegator().parse(new StringReader(html), new HTMLEditorKit.ParserCallback()
        {
            @Override
            public void handleError(String msg, int pos)
            {
                errors.add(msg + " @" + pos);
            }
        }, true);
        return errors;
    }

    /** J15: the settings page of a computed FRM simulation, written to its run folder, parses cleanly. */
    @Test
    public void writesTheSettingsPageIntoTheRunFolder() throws Exception
    {
        // The compute runs first so the run folder the report is written into exists.
        assertTrue(_frm.compute());
        SaveFlagVariable flag = new SaveFlagVariable();
        flag.setName("Max flow");
        flag.setComparison(">=");
        flag.setReference(200);
        // List 1 belongs to Upper, because list 0 is the hydrologic alternative's; the save flag
        // row checked below shows Model and Upper.
        _frm.getSaveTracker().getVarListList().get(1).add(flag);
        assertTrue(new FRMSimulationReport(_frm).writeReport());
        File[] pages = new File(_frm.getRunDirectory()).listFiles((dir, name) -> name.endsWith(".html"));
        assertEquals(1, pages.length);
        // The file name is a time stamp: two digits, three word characters, four digits, a dash
        // and four digits, then .html.
        assertTrue(pages[0].getName().matches("\\d\\d\\w{3}\\d{4}-\\d{4}\\.html"));
        String html = ExampleProject.read(pages[0]);
        assertEquals(new ArrayList<String>(), parseErrors(html));
        assertTrue(html.contains("<h1>Compute Information for Simulation Frm</h1>"));
        assertTrue(html.contains("<b>Simulation will only save results specified by save flags.</b>"));
        // By default all four lifecycles run, shown one-based as a single range.
        assertTrue(html.contains("<b>Lifecycles to Run:</b>[1-4]"));
        assertTrue(html.contains("<TR><TD>Model</TD><TD>Upper</TD></TR><TR><TD>Routing</TD><TD>Lower</TD></TR>"));
        // The comparison ">=" is escaped as &gt;= in its cell, and the reference 200 is printed as
        // a double.
        assertTrue(html.contains("<TR><TD>Model</TD><TD>Upper</TD><TD>Max flow</TD><TD>None</TD><TD>&gt;=</TD><TD>200.0</TD></TR></table>"));
        assertTrue(html.endsWith("</body></html>"));
    }

    /** Lifecycle ranges are one-based runs; time window rows show the source and the modifier. */
    @Test
    public void reportsRangesAndTimeWindowSettings() throws Exception
    {
        String lower = "<ModelAlternative Name=\"Lower\" Program=\"Routing\" />";
        // The reopen replaces Lower's plain element in frm.sim with one holding a time window that
        // takes Upper as its source, from 1440 minutes before to 0 minutes after.
        _frm = (FrmSimulation) ExampleProject.simulation(ExampleProject.reopen((WatProject) _frm.getProject(), "frm.sim",
                lower, lower.replace(" />", "><TimeWindow SourceName=\"Upper\" SourceProgram=\"Model\" StartOffset=\"-1440\""
                + " EndOffset=\"0\" /></ModelAlternative>")), "Frm");
        // Zero-based 0, 1 and 3 become one-based 1, 2 and 4, grouped into runs "1-2" and "4-4"; a
        // single lifecycle is still written as a range.
        _frm.setSpecifiedLifeCyclesToRun(new ArrayList<Integer>(Arrays.asList(0, 1, 3)));
        // With realization results saved, the report says all results are saved, and the empty
        // save flag table gets its placeholder row.
        _frm.setSaveRealizationResults(true);
        FRMSimulationReport report = new FRMSimulationReport(_frm);
        assertTrue(report.buildReport());
        String html = report.getReport();
        assertTrue(html.contains("[1-2, 4-4]"));
        assertTrue(html.contains("<b>Simulation will save all results.</b>"));
        assertTrue(html.contains("<TR><TD colspan=6>No Save Flag Variables</td></tr></table>"));
        // Upper has no modifier, so it follows the simulation window with an empty offset cell.
        // Lower's row names its source, and the end offset keeps its sign as +0.
        assertTrue(html.contains("<TD>Upper</TD><TD>Simulation Window</TD><TD></TD></tr>"));
        assertTrue(html.contains("<TD>Lower</TD><TD>Upper</TD><TD>start -1440 min, end +0 min</TD></tr>"));
    }

    /** Convergence list i belongs to alternative i of all alternatives, the hydrologic one first; each row has its constraint. */
    @Test
    public void labelsConvergenceVariablesWithTheirAlternatives() throws Exception
    {
        List<List<ConvergenceVariable>> lists = new ArrayList<List<ConvergenceVariable>>();
        // The null slot leaves the hydrologic alternative's list empty, so each variable lands in
        // the row of the alternative at its position.
        for (String name : new String[] { null, "Peak Upper", "Peak Lower" })
        {
            List<ConvergenceVariable> list = new ArrayList<ConvergenceVariable>();
            if (name != null)
            {
                DoubleConvergenceVariable var = new DoubleConvergenceVariable();
                var.setName(name);
                list.add(var);
            }
            lists.add(list);
        }
        _frm.getConvergenceTracker().setVarListList(lists);
        // Set only around the build and cleared in finally, even when the build fails, so the
        // property cannot reach other tests in the same JVM.
        System.setProperty("FRA.UsesConvergence", "true");
        FRMSimulationReport report = new FRMSimulationReport(_frm);
        try
        {
            assertTrue(report.buildReport());
        }
        finally
        {
            System.clearProperty("FRA.UsesConvergence");
        }
        String html = report.getReport();
        // Only names were set, so the 0.05 and 0.9 in each row are what a new
        // DoubleConvergenceVariable holds.
        assertTrue(html.contains("<TR><TD>Model</TD><TD>Upper</TD><TD>Peak Upper</TD><TD>relative error &lt;= 0.05 at"
                + " confidence 0.9</TD></TR><TR><TD>Routing</TD><TD>Lower</TD><TD>Peak Lower</TD><TD>relative error &lt;="
                + " 0.05 at confidence 0.9</TD></TR></table>"));
        assertEquals(new ArrayList<String>(), parseErrors(html));
    }

    @Test
    public void writesNoFileWithoutASimulation()
    {
        File page = new File(_folder.getRoot(), "none.html");
        // With a null simulation, writeReport returns false and the target file is never created.
        assertFalse(new FRMSimulationReport(null).writeReport(FileManagerImpl.getFileManager().getFile(page.getPath())));
        assertFalse(page.exists());
    }
}
