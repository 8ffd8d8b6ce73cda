/*
 * Tests convergence tracking and paired-data records: full computes of the example simulation
 * check which realizations run and what the convergence record in the simulation DSS file holds,
 * and direct calls check DoubleConvergenceVariable's statistics, how trackers create or extend
 * records, and that every tracker is saved. In the convergence record, row 0 holds each run's
 * value, and the numbers below show rows 1 to 6 as mean, standard deviation, confidence
 * half-width, relative error, lower bound and upper bound. Unfilled statistics read negative
 * infinity, and unfilled value slots read -Float.MAX_VALUE.
 */
package hec2.wat.model.tracking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rma.io.DssFileManagerImpl;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;

import hec2.wat.ExampleProject;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatProject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConvergenceTest
{
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private static PairedDataContainer record(FrmSimulation frm)
    {
        // The record's pathname names the Upper model alternative and the variable "Max flow".
        return DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(
                frm.getSimulationDssFile(), "/Frm/Model-Upper/Realization-Unknown/Convergence/Max flow/Frm/"));
    }

    /** J8: values and statistics per lifecycle in DSS; the compute stops once they converge after the minimum. */
    @Test
    public void stopsOnceTheVariablesConverge() throws Exception
    {
        // Convergence is on with a minimum of 2 and a 5% relative error, and Upper's Max flow is
        // tracked.
        FrmSimulation frm = ExampleProject.openFrm(_folder.getRoot(),
                "SaveEventFolders=\"true\" CalcConvergence=\"true\" MinConvergenceRealization=\"2\"",
                "<ConvergenceVariables><ConvergenceVariable0 Class=\"hec2.wat.model.tracking.DoubleConvergenceVariable\""
                + " Name=\"Max flow\" RelError=\"0.05\"/></ConvergenceVariables>");
        File runs = new File(frm.getSimulationDirectory());
        assertTrue(frm.compute());
        assertTrue(new File(runs, "realization 1/lifecycle 2").exists());
        // The compute stops after realization 1 lifecycle 2, so realization 2 is never started.
        assertFalse(new File(runs, "realization 2").exists());
        assertEquals(2, frm.getLastLifeCycleComputed());
        assertTrue(ExampleProject.read(new File(runs, "realization 1/lifecycle 2/Frm.log")).contains("The simulation has converged"));
        PairedDataContainer pdc = record(frm);
        assertEquals(2, pdc.numberOrdinates);
        assertEquals("Max flow-Upper Conf Bound", pdc.labels[6]);
        double inf = Double.NEGATIVE_INFINITY;
        // Both lifecycles give 20: the first has one value, so its spread rows stay at negative
        // infinity; the second has standard deviation 0, relative error 0 and both bounds at 20,
        // which meets 0.05.
        double[][] rows = {{20, 20}, {20, 20}, {inf, 0}, {inf, 0}, {inf, 0}, {inf, 20}, {inf, 20}};
        for (int row = 0; row < 7; row++)
        {
            assertArrayEquals(rows[row], new double[] {pdc.yOrdinates[row][0], pdc.yOrdinates[row][1]}, 0);
        }

        // After the Upper model file is rewritten, the values no longer agree, so all four
        // lifecycles run with no convergence message.
        ExampleProject.write((WatProject) ExampleProject.frame().getCurrentProject(), "Model/Upper.model",
                ExampleProject.UPPER_MODEL);
        frm.setLastLifeCycleComputed(0);
        assertTrue(frm.compute());
        assertTrue(new File(runs, "realization 2/lifecycle 4").exists());
        assertFalse(ExampleProject.read(new File(runs, "realization 2/lifecycle 4/Frm.log")).contains("converged"));
        pdc = record(frm);
        assertEquals(4, pdc.numberOrdinates);
        // Row 4, the relative error, stays above the 0.05 limit at the fourth lifecycle.
        assertTrue(pdc.yOrdinates[4][3] > 0.05);
    }

    @Test
    public void computesTheIntervalOfTheMeanOverTheValidValues()
    {
        DoubleConvergenceVariable var = new DoubleConvergenceVariable();
        PairedDataContainer pdc = var.getPairedDataContainer();
        pdc.yOrdinates = new double[7][6];
        // Negative infinity and -Float.MAX_VALUE are not counted as values, so the valid values
        // are 1, 2, 3 and 4.
        pdc.yOrdinates[0] = new double[] {1, Double.NEGATIVE_INFINITY, 2, 3, -Float.MAX_VALUE, 4};
        var.setRelError(0.6);
        // At index 0 only the value 1 counts: the mean is 1 and the standard deviation is
        // undefined, so convergence fails.
        assertFalse(var.checkConvergence(0));
        assertEquals(1, pdc.yOrdinates[1][0], 0);
        assertEquals(Double.NEGATIVE_INFINITY, pdc.yOrdinates[2][0], 0);

        // 1, 2, 3, 4: t(0.95, 3 degrees of freedom) = 2.3533634
        assertFalse(var.checkConvergence(5));
        // Mean 2.5, sample standard deviation 1.2909944, half-width 2.3533634 × 1.2909944 / 2 =
        // 1.5190895, relative error 1.5190895 / 2.5 = 0.6076358, bounds 2.5 ± 1.5190895.
        double[] stats = {2.5, 1.2909944, 1.5190895, 0.6076358, 0.9809105, 4.0190895};
        for (int row = 1; row < 7; row++)
        {
            assertEquals(stats[row - 1], pdc.yOrdinates[row][5], 1e-6);
        }
        var.setRelError(0.61);
        // A relative error of 0.6076358 meets 0.61 but not the earlier 0.6.
        assertTrue(var.checkConvergence(5));
        var.setConfidence(95);
        assertFalse(var.checkConvergence(5));
        // At 95 the factor becomes 3.1824463, so 3.1824463 × 0.6454972 / 2.5 = 0.8217041, above
        // 0.61.
        assertEquals(0.8217041, pdc.yOrdinates[4][5], 1e-6);

        pdc.yOrdinates[0] = new double[] {3, 3};
        pdc.yOrdinates[6] = new double[1];
        // Two equal values give standard deviation 0, so the half-width is 0 and the check passes.
        assertTrue(var.checkConvergence(1));
        assertEquals(0, pdc.yOrdinates[2][1], 0);
    }

    @Test
    public void loadsOrCreatesTheRecordOfTheRuns() throws Exception
    {
        FrmSimulation frm = (FrmSimulation) ExampleProject.simulation(ExampleProject.open(_folder.getRoot()), "Frm");
        DSSPathname path = new DSSPathname("/Frm/Model-Upper/Realization-Unknown/Convergence/Max flow/Frm/");
        ConvergenceTracker tracker = new ConvergenceTracker();
        // For 3 runs, a new record has 7 rows of 4 columns, with every statistic starting at
        // negative infinity.
        PairedDataContainer pdc = tracker.loadOrCreatePairedDataContainer(frm, 3, path, "Max flow", "cfs", -1);
        assertEquals(frm.getSimulationDssFile(), pdc.fileName);
        assertEquals(path.getPathname(), pdc.fullName);
        assertEquals(7, pdc.yOrdinates.length);
        assertEquals(4, pdc.yOrdinates[6].length);
        assertEquals(Double.NEGATIVE_INFINITY, pdc.yOrdinates[3][2], 0);

        pdc.numberOrdinates = 2;
        pdc.yOrdinates[1][1] = 7;
        assertEquals(0, DssFileManagerImpl.getDssFileManager().write(pdc));
        // Asking for 4 runs extends the stored 2-ordinate record to 5 ordinates, numbered 1 to 5,
        // and keeps the stored 7.
        pdc = tracker.loadOrCreatePairedDataContainer(frm, 4, path, "Max flow", "cfs", -1);
        assertEquals(5, pdc.numberOrdinates);
        assertArrayEquals(new double[] {1, 2, 3, 4, 5}, pdc.xOrdinates, 0);
        assertEquals(7, pdc.yOrdinates[1][1], 0);
        assertEquals(5, pdc.yOrdinates[6].length);

        // The plain PairedDataTracker creates one row only, the values row, with 2 slots for 1
        // run.
        pdc = new PairedDataTracker<PairedDataVariable>().loadOrCreatePairedDataContainer(frm, 1,
                new DSSPathname("/Frm/b/c/d/e/f/"), "v", "", -1);
        assertEquals(1, pdc.yOrdinates.length);
        assertArrayEquals(new double[] {-Float.MAX_VALUE, -Float.MAX_VALUE}, pdc.yOrdinates[0], 0);
    }

    /** Computing an earlier lifecycle again keeps the values stored for the later ones. */
    @Test
    public void keepsTheLaterLifecyclesWhenAnEarlierOneIsComputedAgain() throws Exception
    {
        FrmSimulation frm = ExampleProject.openFrm(_folder.getRoot(),
                "SaveEventFolders=\"true\" CalcConvergence=\"true\" MinConvergenceRealization=\"5\"",
                "<ConvergenceVariables><ConvergenceVariable0 Class=\"hec2.wat.model.tracking.DoubleConvergenceVariable\""
                + " Name=\"Max flow\"/></ConvergenceVariables><SaveFlagVariables><SaveFlagVariable0"
                + " Class=\"hec2.wat.model.tracking.SaveFlagVariable\" Name=\"Max flow\"/></SaveFlagVariables>");
        assertTrue(frm.compute());
        assertEquals(4, record(frm).numberOrdinates);

        // Only lifecycle 1 runs again, yet the stored record keeps all four lifecycles.
        frm.setSpecifiedLifeCyclesToRun(new ArrayList<Integer>(Arrays.asList(1)));
        assertTrue(frm.compute());
        PairedDataContainer pdc = record(frm);
        assertEquals(4, pdc.numberOrdinates);
        assertArrayEquals(new double[] {20, 20, 20, 20}, pdc.yOrdinates[0], 0);
        pdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(
                frm.getSimulationDssFile(), "/Frm/Model-Upper/Realization-Unknown/Save/Max flow/Frm/"));
        // The save-flag record keeps its four values in the same way.
        assertArrayEquals(new double[] {20, 20, 20, 20}, pdc.yOrdinates[0], 0);
    }

    /** A variable with nothing stored gets a slot for every run, and each run is tracked into its slot. */
    @Test
    public void givesEveryRunASlot() throws Exception
    {
        PairedDataVariable var = new PairedDataVariable();
        var.getPairedDataContainer().fileName = new File(_folder.getRoot(), "none.dss").getPath();
        // The DSS file does not exist, so a new record is made for 2 runs.
        var.loadPDC(2);
        var.setValue(9.0);
        new PairedDataTracker<PairedDataVariable>().trackVariable(2, 1, 0, var);
        PairedDataContainer pdc = var.getPairedDataContainer();
        assertEquals(3, pdc.numberOrdinates);
        // Slots that were never tracked hold -Float.MAX_VALUE, and the tracked value 9 lands in
        // the last slot.
        assertArrayEquals(new double[] {-Float.MAX_VALUE, -Float.MAX_VALUE, 9}, pdc.yOrdinates[0], 0);
    }

    /** Every tracker saves its realizations, also after an earlier one failed. */
    @Test
    public void everyTrackerSavesAfterOneFails()
    {
        int[] saves = new int[1];
        VariableTrackerSupport support = new VariableTrackerSupport();
        // The first tracker reports failure and the second reports success.
        for (boolean saved : new boolean[] {false, true})
        {
            support.addVariableTracker(new VariableTrackerImpl<PairedDataVariable>()
            {
                @Override
                public boolean saveRealizations()
                {
                    saves[0]++;
                    return saved;
                }
            });
        }
        // The combined result is false, but both trackers were still asked to save.
        assertFalse(support.saveRealizations());
        assertEquals(2, saves[0]);
    }
}
