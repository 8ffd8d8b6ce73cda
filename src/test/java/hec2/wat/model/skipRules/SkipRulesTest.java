/*
 * Tests the skip-rule engine by building rule tables and evaluating them against the example FRM
 * simulation. Before each test, the example project is opened in a temporary folder, a five-value
 * daily series and a two-point paired-data table are written to its in.dss, and a listener is
 * registered that collects every error message in _errors. Helpers build a table from "HEADING
 * text" rows, evaluate one numeric expression or one condition, or put a table under Routing:Lower
 * and return what it skips. The container keeps its skipped-model list across evaluations until
 * resetModelsSkipped is called, so tests that read that list reset it first.
 */
package hec2.wat.model.skipRules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rma.io.DssFileManagerImpl;

import hec.heclib.util.HecTime;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import hec2.wat.ExampleProject;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatProject;
import hec2.wat.model.progress.AbstractFrmComputeProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SkipRulesTest
{
    /** A daily series 1, 2, NaN, 4, 5 from 02Jan2001, and a table from 0-10 to 0-100, in the project's in.dss. */
    private static final String S = "in.dss|/A/B/FLOW//1DAY/OBS/";
    /**
     * Both paths use the "file|pathname" form the expressions expect, and the part after the bar
     * matches the pathnames written in openExample.
     */
    private static final String TABLE = "in.dss|/A/B/FLOW-STAGE///TABLE/";

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private WatProject _project;
    private FrmSimulation _frm;
    /**
     * One container per test; every helper evaluates against it, so skipped models pile up in it
     * between calls unless reset.
     */
    private final SkipRulesContainer _rules = new SkipRulesContainer();
    /**
     * Filled by the listener added in openExample; tests read it through lastError or check that
     * it stayed empty.
     */
    private final List<String> _errors = new ArrayList<String>();

    @Before
    public void openExample() throws Exception
    {
        // A fresh temporary folder per test keeps DSS writes and saved simulation files from
        // leaking between tests.
        _project = ExampleProject.open(_folder.getRoot());
        _frm = (FrmSimulation) ExampleProject.simulation(_project, "Frm");
        String dss = new File(_project.getProjectDirectory(), "in.dss").getPath();
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fileName = dss;
        tsc.fullName = "/A/B/FLOW//1DAY/OBS/";
        // The NaN sits on 04Jan, so statistics over the series see only 1, 2, 4 and 5: MAX 5, MIN
        // 1, AVG 3.
        tsc.values = new double[] {1, 2, Double.NaN, 4, 5};
        tsc.times = new int[5];
        for (int i = 0; i < 5; i++)
        {
            // HecTime values count minutes, so adding 1440 per step places the five values on
            // 02Jan through 06Jan 2001.
            tsc.times[i] = new HecTime("02Jan2001 0000").value() + i * 1440;
        }
        // numberValues has to agree with the length of times and values.
        tsc.numberValues = 5;
        DssFileManagerImpl.getDssFileManager().write(tsc);
        PairedDataContainer pdc = new PairedDataContainer();
        pdc.fileName = dss;
        pdc.fullName = "/A/B/FLOW-STAGE///TABLE/";
        pdc.xOrdinates = new double[] {0, 10};
        // One curve mapping x 0 to 10 onto y 0 to 100; the tests expect LOOKUP of 5 to give 50 and
        // of -5 to give 0.
        pdc.yOrdinates = new double[][] {{0, 100}};
        pdc.numberOrdinates = 2;
        pdc.numberCurves = 1;
        DssFileManagerImpl.getDssFileManager().write(pdc);

        // The listener is added before the first evaluate so that messages from every later
        // evaluation reach _errors.
        _rules.addComputeListener(new AbstractFrmComputeProgressListener()
        {
            @Override
            public void addErrorMessage(String message)
            {
                _errors.add(message);
            }
        });
        _rules.evaluate(_frm, "Routing:Lower"); // no table yet: only sets the alternative evaluated
    }

    /** @param rows "HEADING text" each, loaded as the simulation file holds them */
    private static SkipRuleTable table(String... rows)
    {
        Element skipTable = new Element("SkipTable");
        for (String row : rows)
        {
            // A row without a space, such as "END" or "ELSE", becomes a bare heading with null
            // text; "IF 1>2" splits at its first space into heading IF and text 1>2.
            int space = row.indexOf(' ');
            Element entry = new Element("SkipRuleTableEntry");
            new SkipRuleTableEntry(space < 0 ? row : row.substring(0, space), space < 0 ? null : row.substring(space + 1))
                    .saveData(entry);
            skipTable.addContent(entry);
        }
        SkipRuleTable table = new SkipRuleTable();
        // The table must load, or the test fails here before the table is used.
        assertTrue(table.loadData(skipTable));
        return table;
    }

    private static String xml(SkipRuleTable table)
    {
        Element skipTable = new Element("SkipTable");
        table.saveData(skipTable);
        // The XML text lets two tables be compared as strings, as savesAndReadsBackTheRules does.
        return new XMLOutputter().outputString(skipTable);
    }

    private Double value(String expression)
    {
        // Returns the expression's value, or null when it cannot be evaluated, as
        // failingRulesEndInMessages expects.
        return new ExpressionTable(expression).evaluate(_frm, _rules, null);
    }

    private Boolean holds(String condition)
    {
        // Returns null rather than false when the condition cannot be evaluated.
        return LogicalExpression.getParsedExpression(condition).evaluate(_frm, _rules, null);
    }

    /** @return the models that Lower's rules skip, after checking that Lower may still compute */
    private String skips(String... rows)
    {
        // Without the reset, models skipped by earlier calls would still appear in the result.
        _rules.resetModelsSkipped();
        _rules.put("Routing:Lower", table(rows));
        // evaluate returns false once the table skips Routing:Lower itself, so tables given here
        // must leave Lower computing.
        assertTrue(_rules.evaluate(_frm, "Routing:Lower"));
        // Skipped models come back joined by semicolons in the order they were skipped, e.g.
        // "X:x;A:a".
        return _rules.getModelsSkipped().toString();
    }

    private String lastError()
    {
        // Callers must have caused at least one message first, or get(-1) throws.
        return _errors.get(_errors.size() - 1);
    }

    /**
     * J7: Lower's rule skips Lower in the events where Upper's maximum passes 200, and only there;
     * Upper's rule, naming an alternative the simulation lacks, ends in a message and skips nothing.
     */
    @Test
    public void skipsTheSecondModelInTheEventsThatPassTheRule() throws Exception
    {
        // Lower's table is the one that skips: it reads Upper's computed FLOW through a model
        // variable.
        _frm.setSkipRulesFor(ExampleProject.alternative(_frm, "Lower"),
                table("IF MAX(Model:Upper[Upper - FLOW])>200", "SKIP Routing:Lower", "END"));
        // Upper's table names an alternative the simulation lacks, which must produce a log
        // message and no skip.
        _frm.setSkipRulesFor(ExampleProject.alternative(_frm, "Upper"),
                table("IF MAX(Routing:Nope[Upper - FLOW])>1", "SKIP Routing:Lower", "END"));
        assertTrue(_frm.compute());
        int skipped = 0;
        // Four lifecycles of three events each give 12 events, the bound checked after the loops.
        for (int lifecycle = 1; lifecycle <= 4; lifecycle++)
        {
            File folder = ExampleProject.lifecycleFolder(_frm, lifecycle);
            for (int event = 1; event <= 3; event++)
            {
                double max = 0;
                for (double v : ExampleProject.series(folder, "Upper", event).values)
                {
                    max = Math.max(max, v);
                }
                // A Lower series is present only in events where Lower was computed.
                boolean computed = ExampleProject.series(folder, "Lower", event) != null;
                assertEquals(max <= 200, computed);
                // An event gets a Routing folder only when Lower was computed in it.
                assertEquals(computed, new File(folder, "event " + event + "/Routing").exists());
                skipped += computed ? 0 : 1;
            }
        }
        // Requiring a count strictly between 0 and 12 shows that the rule depended on the event,
        // skipping some events and not others.
        assertTrue(skipped > 0 && skipped < 12);
        String log = ExampleProject.read(new File(_frm.getSimulationDirectory(), "realization 2/lifecycle 3/Frm.log"));
        assertTrue(log.contains("Skip rules for Routing:Lower: skipping Routing:Lower"));
        assertTrue(log.contains("Unable to find model alternative Routing:Nope"));
    }

    @Test
    public void choosesTheOperatorAndComparesNaN()
    {
        // The two-character operator is matched before "<", so "MAX(x)<=5" splits into MAX(x), <=,
        // 5.
        ComparisonExpression split = new ComparisonExpression("MAX(x)<=5");
        assertEquals("MAX(x)", split.getLHS());
        assertEquals("<=", split.getCompare());
        assertEquals("5", split.getRHS());
        assertEquals(">=", new ComparisonExpression("6>=5").getCompare());

        assertTrue(holds("5<=5") && holds("6>=5") && holds("6!=5") && holds("6>5") && holds("4<5") && holds("5==5.0"));
        assertFalse(holds("5<5") || holds("6==5") || holds("4>=5") || holds("5!=5"));
        // MAX of the file series is 5, and the exponent form 1.0E7 reads as the same number as
        // 10000000.
        assertTrue(holds("MAX(" + S + ")==5") && holds("1.0E7==10000000"));
        // NaN: only "!=" is true
        assertTrue(holds("NaN!=NaN"));
        assertFalse(holds("NaN==NaN") || holds("NaN<1") || holds("NaN>=1") || holds("1<=NaN"));
        // None of these comparisons, the NaN cases included, produce an error message.
        assertTrue(_errors.isEmpty());
    }

    @Test
    public void addsOperandsInTheirOrder()
    {
        // MAX is 5, and 5 + 5 = 10.
        assertEquals(10, value("MAX(" + S + ")+5"), 0);
        // Operands add in order: 1 + 5 + 5 = 11.
        assertEquals(11, value("1+MAX(" + S + ")+5"), 0);
        // MIN 1 plus AVG 3 gives 4; AVG is 12/4 because the NaN is left out.
        assertEquals(4, value("MIN(" + S + ")+AVG(" + S + ")"), 0);
        // The summed series is 2, 4, NaN, 8, 10, so its MAX is 10.
        assertEquals(10, value("MAX(" + S + "+" + S + ")"), 0);
        // Interpolating on the 0-10 to 0-100 table: 5 maps to 50.
        assertEquals(50, value("LOOKUP(@" + TABLE + ";5)"), 0);
        assertEquals(0, value("LOOKUP(@" + TABLE + ";-5)"), 0);
        // LOOKUP over a whole series maps 1, 2, 4, 5 to 10, 20, 40, 50, whose MAX is 50.
        assertEquals(50, value("MAX(LOOKUP(@" + TABLE + ";" + S + "))"), 0);
        assertEquals(-2, value("-2"), 0);

        // a model series before a file series stays an operand of its own
        ExpressionTable mixed = new ExpressionTable("MAX(Model:Upper[Upper - FLOW])+MAX(" + S + ")");
        // Positions 1 and 5 of the parsed expression hold the model series and the file series as
        // separate operands.
        assertEquals(TimeSeriesType.MODEL_TIME_SERIES, ((TimeSeriesOperator) mixed.get(1)).getTimeSeriesType());
        assertEquals(S, mixed.get(5).toString());
        assertTrue(_errors.isEmpty());
    }

    @Test
    public void cutsTheSeriesToTheTimeWindow()
    {
        // DSS at both ends keeps the whole series, so MAX is 5.
        assertEquals(5, value("MAX(TIMEWINDOW(DSS,DSS," + S + "))"), 0);
        // both ends are kept; the year comes from the series
        assertEquals(2, value("MAX(TIMEWINDOW(\"02Jan\",\"03Jan\"," + S + "))"), 0);
        // From 02Jan to the series end the values are 1, 2, NaN, 4, 5, and MIN is 1.
        assertEquals(1, value("MIN(TIMEWINDOW(\"02Jan\",DSS," + S + "))"), 0);
        // Through 05Jan the window holds 1, 2, NaN, 4, and MAX is 4.
        assertEquals(4, value("MAX(TIMEWINDOW(DSS,\"05Jan\"," + S + "))"), 0);
        assertTrue(_errors.isEmpty());

        // beyond the series, between two of its times, or ending before it starts
        assertNull(value("MAX(TIMEWINDOW(\"01Feb\",\"02Feb\"," + S + "))"));
        assertNull(value("MAX(TIMEWINDOW(\"02Jan 1200\",\"02Jan 1300\"," + S + "))"));
        assertNull(value("MAX(TIMEWINDOW(\"05Jan\",\"03Jan\"," + S + "))"));
        // Each of the three empty windows above adds this same message once.
        assertEquals(3, _errors.stream().filter(e -> e.equals("Error evaluating ts time window expression operator")).count());
    }

    @Test
    public void runsTheFirstTrueBranchWithAndBeforeOr()
    {
        // The first true branch wins: IF is false, the first ELSEIF is true, so the later true
        // ELSEIF and the ELSE are not taken.
        assertEquals("B:b", skips("IF 1>2", "SKIP A:a", "ELSEIF 2>1", "SKIP B:b", "ELSEIF 3>1", "SKIP D:d", "ELSE",
                "SKIP C:c", "END"));
        // With IF false and no ELSEIF, the ELSE branch runs.
        assertEquals("C:c", skips("IF 1>2", "SKIP A:a", "ELSE", "SKIP C:c", "END"));
        // AND binds tighter: 1<2 OR (1<2 AND 1>2) is true, so A:a is skipped.
        assertEquals("A:a", skips("IF 1<2", "OR 1<2", "AND 1>2", "SKIP A:a", "END"));
        // With the group, (1<2 OR 1<2) AND 1>2 is false, so nothing is skipped.
        assertEquals("", skips("IF", "( 1<2", "OR 1<2", ")", "AND 1>2", "SKIP A:a", "END"));
        // COMMENT rows add nothing, SKIP rows outside an IF still run, and Y:y under the false
        // condition is left out.
        assertEquals("X:x;A:a", skips("COMMENT any text", "SKIP X:x", "IF 1<2", "IF 2<1", "SKIP Y:y", "END", "SKIP A:a"));

        // a rule that skips its own alternative stops it; Skipped_Model sees the earlier tables of the event
        _rules.resetModelsSkipped();
        _rules.put("Model:Upper", table("SKIP Hms:Other"));
        _rules.put("Routing:Lower", table("IF Skipped_Model Hms:Other", "SKIP Routing:Lower", "END"));
        // Upper's table skips Hms:Other and not Upper itself, so Upper still computes.
        assertTrue(_rules.evaluate(_frm, "Model:Upper"));
        // Skipped_Model sees Hms:Other from the earlier table, Lower's rule skips Lower, and
        // evaluate reports false.
        assertFalse(_rules.evaluate(_frm, "Routing:Lower"));
        assertEquals("Hms:Other;Routing:Lower", _rules.getModelsSkipped().toString());
        _rules.resetModelsSkipped();
        // After the reset, Skipped_Model no longer finds Hms:Other, so Lower computes.
        assertTrue(_rules.evaluate(_frm, "Routing:Lower"));
        assertTrue(_errors.isEmpty());
    }

    /** The rules are written with the simulation and read back the same. */
    @Test
    public void savesAndReadsBackTheRules() throws Exception
    {
        // The table uses every heading kind, quotes and XML-special characters, so the round trip
        // covers escaping.
        SkipRuleTable rules = table("COMMENT a & <b>", "IF", "( MAX(TIMEWINDOW(\"01Mar\",MODEL,Model:Upper[Upper - FLOW]))>200",
                "OR Skipped_Model Hms:Other", ")", "AND LOOKUP(@" + TABLE + ";AVG(" + S + "))<=1.5", "SKIP Routing:Lower",
                "ELSEIF 1!=2", "ELSE", "SKIP A:a;B:b", "END");
        _frm.setSkipRulesFor(ExampleProject.alternative(_frm, "Lower"), rules);
        assertTrue(_frm.saveData());

        // A second simulation object reads the saved file, so the comparison does not rely on
        // state held by the first.
        FrmSimulation copy = new FrmSimulation();
        copy.setProject(_project);
        copy.setFile(_frm.getFile());
        copy.setSimulationContainer(_frm.getContainerParent());
        assertTrue(copy.readData());
        assertEquals(xml(rules), xml(copy.getSkipRulesFor(ExampleProject.alternative(_frm, "Lower"))));
        // Quotes inside a row's text are stored escaped as &quot; in the Text attribute.
        assertTrue(xml(rules).contains("Heading=\"(\" Text=\"MAX(TIMEWINDOW(&quot;01Mar&quot;"));
        // Upper was given no table here, so it reads back empty.
        assertTrue(copy.getSkipRulesFor(ExampleProject.alternative(_frm, "Upper")).isEmpty());
    }

    /** A rule that cannot be evaluated ends in a message: the table skips nothing and the model computes. */
    @Test
    public void failingRulesEndInMessages()
    {
        // A comma inside a number is not accepted.
        assertNull(value("1,000"));
        // The one-day window holds only the NaN on 04Jan, and the whole sum fails with it.
        assertNull(value("MAX(TIMEWINDOW(\"04Jan\",\"04Jan\"," + S + "))+5"));
        assertNull(value("LOOKUP(@in.dss|/A/B/NONE///TABLE/;5)"));
        // A misspelled month cannot be read as a time.
        assertNull(value("MAX(TIMEWINDOW(\"02Jnu\",DSS," + S + "))"));
        // Spaces around the operator make the condition fail to evaluate.
        assertNull(holds("MAX(" + S + ") > 4"));
        assertNull(holds("Skipped_Model nothing"));
        // An unknown alternative leaves the left side undefined, which is the last message checked
        // below.
        assertNull(holds("MAX(Routing:Nope[Upper - FLOW])>1"));
        assertEquals("Comparison evaluate error: LHS undefined", lastError());

        // The failing condition makes the whole table skip nothing, and Lower still computes.
        assertEquals("", skips("IF MAX(Routing:Nope[Upper - FLOW])>1", "SKIP Routing:Lower", "END"));
        assertEquals("Skip rules for Routing:Lower: the condition at row 1 could not be evaluated. No models are skipped.",
                lastError());
        // An ELSE with no IF before it is rejected.
        assertEquals("", skips("ELSE", "SKIP Routing:Lower"));
        assertTrue(lastError().endsWith("row 1 (ELSE) is out of place. No models are skipped."));
        // A "(" row with no ")" row leaves the group open.
        assertEquals("", skips("IF", "( 1<2", "SKIP Routing:Lower", "END"));
        assertTrue(lastError().endsWith("the group opened at row 2 is not closed. No models are skipped."));
        // Inside an IF that already has a condition, a group row must begin with AND or OR.
        assertEquals("", skips("IF 1<2", "( 1<2", "SKIP Routing:Lower", "END"));
        assertTrue(lastError().endsWith("row 2 needs an AND or OR before its condition. No models are skipped."));
    }

    /** A model variable operand keeps its parts. */
    @Test
    public void readsModelVariableOperands()
    {
        ScalarOperator variable = new ScalarOperator("Model:Upper[Upper - FLOW]");
        assertEquals(OperatorScalarType.VARIABLE_FROM_MODEL, variable.getScalarType());
        assertEquals("Model:Upper[Upper - FLOW]", variable.toString());
    }

    /** A comment entry keeps its text through save and load. */
    @Test
    public void aCommentEntryKeepsItsText()
    {
        CommentTableEntry comment = new CommentTableEntry();
        comment.setComments("check the gauge first");
        Element skipTable = new Element("SkipTable");
        comment.saveData(skipTable);
        CommentTableEntry read = new CommentTableEntry();
        assertTrue(read.loadData(skipTable.getChild("COMMENT")));
        assertEquals("check the gauge first", read.getComments());
    }

    /** A copy of a model list, a SKIP entry or a variable reference is its own. */
    @Test
    public void copiesAreTheirOwn()
    {
        ModelAltRefList list = new ModelAltRefList("Model:Upper;Routing:Lower");
        ModelAltRefList copy = list.clone();
        // Adding to the clone leaves the original list unchanged.
        copy.add(new ModelAltRef("A:a"));
        assertEquals("Model:Upper;Routing:Lower", list.toString());
        assertEquals("Model:Upper;Routing:Lower;A:a", copy.toString());

        SkipTableEntry skip = new SkipTableEntry();
        skip.setModelsSkipped(new ModelAltRefList("Routing:Lower").getList());
        SkipTableEntry skipCopy = (SkipTableEntry) skip.clone();
        skipCopy.setModelsSkipped(new ModelAltRefList("Model:Upper").getList());
        // Each entry string shows its own list in brackets, so setting the copy's list did not
        // touch the original's.
        assertEquals("[Routing:Lower] [Model:Upper]", skip.getEntryString() + " " + skipCopy.getEntryString());

        assertEquals("[Upper - FLOW]", new TSVariableRef("[Upper - FLOW]").clone().toString());
    }
}
