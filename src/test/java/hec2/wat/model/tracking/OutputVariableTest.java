/*
 * Tests output variables. A full compute writes each lifecycle's per-event values of each output
 * variable as a paired-data record in the simulation DSS file, with event numbers as x and the
 * lifecycle in the pathname's last part. The output tracker then reads those records back, and
 * PairedDataTracker.track writes a record variable to the file named in its own container.
 */
package hec2.wat.model.tracking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.io.DssFileManagerImpl;

import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;

import hec2.wat.ExampleProject;
import hec2.wat.model.FrmSimulation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OutputVariableTest
{
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /** J10: each lifecycle's event values of the output variables written as paired data and read back. */
    @Test
    public void writesTheEventValuesOfEachLifecycle() throws Exception
    {
        // Two output variables are defined: Max flow with units cfs, and Mean flow.
        FrmSimulation frm = ExampleProject.openFrm(_folder.getRoot(), "SaveEventFolders=\"true\"",
                "<OutputVariables><OutputVariable0 Class=\"hec2.wat.model.tracking.OutputVariableImpl\" Name=\"Max flow\""
                + " Units=\"cfs\"/><OutputVariable1 Class=\"hec2.wat.model.tracking.OutputVariableImpl\" Name=\"Mean flow\"/>"
                + "</OutputVariables>");
        assertTrue(frm.compute());
        for (int lifecycle = 1; lifecycle <= 4; lifecycle++)
        {
            PairedDataContainer pdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(
                    frm.getSimulationDssFile(), "/Frm/Model-Upper/Event-Unknown/Output/Max flow/L:00000" + lifecycle + "|Frm/"));
            assertEquals("Event", pdc.xparameter);
            assertEquals("cfs", pdc.yunits);
            assertArrayEquals(new double[] {1, 2, 3}, pdc.xOrdinates, 0);
            // Every lifecycle gives the same event maxima, 45, 75 and 20.
            assertArrayEquals(new double[] {45, 75, 20}, pdc.yOrdinates[0], 0);
        }

        OutputTracker<?> tracker = frm.getOutputTracker();
        assertTrue(tracker.loadRealizations(frm, 2));
        // The second output variable of the list at index 1 is Mean flow, as the name check
        // confirms.
        PairedDataVariable mean = (PairedDataVariable) ((List<?>) tracker.getVarListList().get(1)).get(1);
        assertEquals("Mean flow", mean.getName());
        assertEquals("/Frm/Model-Upper/Event-Unknown/Output/Mean flow/L:000003|Frm/", mean.getPairedDataContainer().fullName);
        // Mean flow comes out at half of Max flow in each event: 22.5, 37.5 and 10.
        assertArrayEquals(new double[] {22.5, 37.5, 10}, mean.getPairedDataContainer().yOrdinates[0], 0);
    }

    /** A record variable tracked before any record was created is written to its own file. */
    @Test
    public void writesARecordVariableToItsOwnFile()
    {
        DssOutputVariableImpl var = new DssOutputVariableImpl();
        PairedDataContainer pdc = var.getPairedDataContainer();
        pdc.fileName = new File(_folder.getRoot(), "out.dss").getPath();
        pdc.fullName = "/Frm/Model-Upper/Event/Output/Curve/Frm/";
        pdc.numberOrdinates = 2;
        pdc.numberCurves = 1;
        pdc.xOrdinates = new double[] {1, 2};
        pdc.yOrdinates = new double[][] {{3, 4}};
        PairedDataTracker<PairedDataVariable> tracker = new PairedDataTracker<PairedDataVariable>();
        tracker.getVarListList().add(new ArrayList<PairedDataVariable>(Arrays.asList(var)));
        // No record was created beforehand, so tracking writes the container as it stands to
        // out.dss under its own pathname.
        tracker.track(0, 0, null, null);
        pdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(pdc.fileName, pdc.fullName));
        assertArrayEquals(new double[] {3, 4}, pdc.yOrdinates[0], 0);
    }
}
