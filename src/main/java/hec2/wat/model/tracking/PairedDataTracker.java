package hec2.wat.model.tracking;

import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatSimulation;

import java.util.Arrays;
import java.util.List;

/**
 * Tracks scalar realization values in one PairedDataContainer per variable. X ordinates hold
 * realization numbers and the first Y curve holds the values. Non-scalar variables write their own
 * container to DSS each time they are tracked.
 */
public class PairedDataTracker<V extends PairedDataVariable> extends VariableTrackerImpl<V> 
{
	/**
	 * Set only by createEmptyPairedVars. The non-scalar branch of trackVariable writes to this
	 * file.
	 */
	protected String _dssFileName;
	
    public PairedDataTracker()
    {
        super();
    }

    @Override
    public void clear()
    {
        super.clear();
    }

    @Override
    public Object clone()
    {
        return super.clone();
    }

    @Override
    protected void trackVariable(int index, int instanceNum, int varNum, V var)
    {
        super.trackVariable(index, instanceNum, varNum, var);
        PairedDataContainer pdc;
        //For a scalar, the value is stored directly in the container's arrays
        if (var.isScalarVariable())
        {
	        pdc = var.getPairedDataContainer();
	        // Only the X array length is checked against index before yOrdinates[0][index] is
	        // written.
	        if (pdc != null 
	        		&& pdc.yOrdinates != null && pdc.yOrdinates.length > 0
	        		&& pdc.xOrdinates != null && pdc.xOrdinates.length > index)
	        {
	        	//xordinates hold the realization numbers 1,2,3... , the value goes into the first yordinate set
	        	pdc.xOrdinates[index] = index+1;
	        	pdc.yOrdinates[0][index] = var.getValue();//This is the double value that is contained within the Double object 
	        	// Counts the runs filled so far or stored. For example, index 4 sets x[4]=5 and
	        	// raises numberOrdinates to at least 5; an earlier run keeps the later ones.
	        	pdc.numberOrdinates = Math.max(pdc.numberOrdinates, index+1);
	        }
	        else
	        {
	        	//Errors
	        	System.out.println("trackVariable: Error accessing the PairedDataContainer "+pdc);
	        }
        }
        else
        {
            if (var instanceof PairedDataVariable)
            {
            	//write out the pdc containing the one set of data
				pdc = var.getPairedDataContainer();
				// Once createEmptyPairedVars has set a file, every non-scalar write goes to it;
				// until then the container keeps its own file.
				if (_dssFileName != null)
				{
					pdc.fileName = _dssFileName;
				}
            	int status = DssFileManagerImpl.getDssFileManager().write(pdc);
            	// A failed write is only printed, and tracking carries on.
            	if (status != 0)
            	{
            		System.out.println("trackVariable:failed to write "+pdc);
            	}
            }
        }
    }
    
    @SuppressWarnings("unchecked")
	@Override
    protected void clearVariable(int index, int instanceNum, int varNum, V var)
    {
        super.clearVariable(index, instanceNum, varNum, var);
        
        if (var != null && var.isScalarVariable())
        {
            PairedDataContainer pdc = var.getPairedDataContainer();
            if (pdc != null
            	&& pdc.yOrdinates != null && pdc.yOrdinates.length > 0 && pdc.yOrdinates[0] != null && pdc.yOrdinates[0].length > index)
            {
                // Marks the run slot as missing. The X ordinate and numberOrdinates are left as
                // they were.
                pdc.yOrdinates[0][index] = Double.NEGATIVE_INFINITY;
            }
            else
            {
		        //Errors
		        System.out.println("clearVariable: Error accessing the PairedDataContainer "+pdc);
            }
        }
    }

    /**
     * Only scalar variables are prepared here. Blank container fields are filled and set fields
     * are kept, then the container is replaced by one sized for at least numberRuns + 1 runs, read
     * from DSS through loadOrCreatePairedDataContainer.
     */
    public void loadVariable(WatSimulation sim, int numberRuns, ModelAlternative modelAlt, List<V> varList, int varNum)
    {
        V pdVar = null;
        if(varList.get(varNum).isScalarVariable())
        {
            pdVar = varList.get(varNum);
        }
        else
        {
            return;
        }
	    PairedDataContainer pdc = pdVar.getPairedDataContainer();
	    if (pdc == null)
	    {
	    	pdc = new PairedDataContainer();
	    }
	    //fill in the blanks on the container
	    if (pdc.fileName == null || pdc.fileName.equals(""))
	    {
	    	pdc.fileName = sim.getSimulationDssFile();
	    }
	    DSSPathname pathname = null;
	    if (pdc.fullName == null || pdc.fullName.equals("") )
	    {
	        //Build a dss pathname for the paired data
	    	pathname = buildDSSPathname(sim, modelAlt, pdVar);
	        pdc.fullName = pathname.getPathname();
	    }
	    else
	    {
	    	// An existing pathname is kept as it is, even if the simulation or alternative has
	    	// since been renamed.
	    	pathname = new DSSPathname(pdc.fullName);
	    }
	    
	    if (pdc.xparameter == null || pdc.xparameter.equals(""))
	    {
	    	pdc.xparameter = "Realization";
	    }
	    if (pdc.yparameter == null || pdc.yparameter.equals("") )
	    {
	    	pdc.yparameter = pdVar.getName();
	    }
	    if (pdc.yunits == null || pdc.yunits.equals(""))
	    {
	    	pdc.yunits = pdVar.getUnits();
	    }
	    // A param id of -1 means unknown, so ytype stays blank.
	    if ((pdc.ytype == null || pdc.ytype.equals("")) && pdVar.getParamId() != -1)
	    {
	    	pdc.ytype = Parameter.getParamString(pdVar.getParamId());
	    }
	    if (pdc.labels == null || pdc.labels.length == 0)
	    {
	    	pdc.labels = new String[]{pdVar.getName()};
	    }
	    pdc.labelsUsed = true;
	    if (pdc.numberCurves == 0)
	    {
	    	pdc.numberCurves = 1;
	    }

        // The stored values are read from the simulation DSS file into a container with a slot
        // for each of the numberRuns + 1 runs, or a new one is made when nothing is stored.
        pdVar.setPairedDataContainer(loadOrCreatePairedDataContainer(sim, numberRuns, pathname,
                pdc.yparameter, pdc.yunits, pdVar.getParamId()));
    }

    /**
     * Reads the record from the simulation DSS file. If the file is absent or the record has no
     * ordinates, a fresh container with numberRuns+1 slots is built instead.
     */
    protected PairedDataContainer loadOrCreatePairedDataContainer(WatSimulation simulation, int numberRuns, DSSPathname pdcName, String yParam, String yUnits, int yParamId)
    {
        PairedDataContainer pdc = null;
        String filename = simulation.getSimulationDssFile();
        RmaFile dssFile = FileManagerImpl.getFileManager().getFile(filename);

		DSSIdentifier id = new DSSIdentifier();
		id.setFileName(filename);
		id.setDSSPath(pdcName.getPathname());

        if (dssFile.exists())
        {
            pdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(id);
            if (pdc != null && pdc.numberOrdinates > 0)
            {
                readPairedVarsFromFile(numberRuns, pdc);
            }
            else
            {
                pdc = createEmptyPairedVars(numberRuns, filename, pdcName, yParam, yUnits, yParamId);
            }
        }
        else
        {
        	//create the Paired Data
            pdc = createEmptyPairedVars(numberRuns, filename, pdcName, yParam, yUnits, yParamId);
        }

        return pdc;
    }
    
    /**
     * Parts are A=simulation, B=program-name, C="Realization-"+parameter, D=getType(), E=variable
     * name, F=simulation F part. getType() returns "" here, so D stays empty unless a subclass
     * overrides it.
     */
    protected DSSPathname buildDSSPathname(WatSimulation sim, ModelAlternative modelAlt,  PairedDataVariable pdVar)
    {
        DSSPathname pathname = new DSSPathname();
        pathname.setAPart(sim.getName());
        pathname.setBPart(modelAlt.getProgram()+"-"+modelAlt.getName());
        String cPart = "Realization-"+Parameter.getParamString(pdVar.getParamId());
        pathname.setCPart(cPart);
        pathname.setDPart(getType()); 
        pathname.setEPart(pdVar.getName());
        pathname.setFPart(sim.getFPart());
        return pathname;
    }
    
    /**
     * Also records filename in _dssFileName as a side effect. Both arrays have numberRuns+1 slots.
     */
    protected PairedDataContainer createEmptyPairedVars(int numberRuns, String filename, DSSPathname pdcName, String yParam, String yUnits, int yParamId)
    {
    	_dssFileName = filename;
    	PairedDataContainer pdc = new PairedDataContainer();
    	pdc.fileName = filename;
    	pdc.fullName = pdcName.getPathname();
    	pdc.version = pdcName.fPart();
    	pdc.xparameter = "Realization";
    	pdc.xunits = "";
    	pdc.yparameter = yParam;
    	pdc.yunits = yUnits;
    	if (yParamId != -1)
    	{
    		pdc.ytype = Parameter.getParamString(yParamId);
    	}
    	pdc.numberCurves = 1;
    	pdc.labels = new String[]{yParam};
    	pdc.labelsUsed = true;
    	pdc.xOrdinates = new double[numberRuns+1];
    	pdc.yOrdinates = new double[1][];
    	pdc.yOrdinates[0] = new double[numberRuns+1];
    	for (int i = 0; i < pdc.xOrdinates.length; i++)
    	{
    		pdc.xOrdinates[i] = i+1;
    	}
    	// Every slot ends as -Float.MAX_VALUE, the same missing marker PairedDataVariable writes
    	// in loadPDC and clear().
    	Arrays.fill(pdc.xOrdinates, -Float.MAX_VALUE);
    	Arrays.fill(pdc.yOrdinates[0], -Float.MAX_VALUE);
    	return pdc;
    }
    
    /**
     * Resizes the first curve to numberRuns+1, or to the stored count if more, and keeps every
     * stored value. For example, 5 stored with numberRuns 10 gives 11 slots: 5 copied, 6 left at
     * -Float.MAX_VALUE, X renumbered 1..11. Other curves are not resized.
     */
    protected void readPairedVarsFromFile(int numberRuns, PairedDataContainer pdc)
    {
        //resize the arrays to hold all runs, and the runs stored after them
        int size = Math.max(pdc.numberOrdinates, numberRuns + 1);
        double[] xNew = new double[size];
        double[] yNew = new double[size];
        Arrays.fill(yNew, -Float.MAX_VALUE);
        int min = pdc.numberOrdinates;
        System.arraycopy(pdc.xOrdinates, 0, xNew, 0, min);
        System.arraycopy(pdc.yOrdinates[0], 0, yNew, 0, min);
        pdc.xOrdinates = xNew;
        for (int i = 0; i < pdc.xOrdinates.length; i++)
        {
            pdc.xOrdinates[i] = i+1;
        }
        pdc.yOrdinates[0] = yNew;
        pdc.numberOrdinates = size;
    }

    /**
     * Writes every variable's container. Returns false when there are no variable lists or a
     * write failed.
     */
    @Override
    public boolean saveRealizations()
    {
        List<List<V>> varListList = getVarListList();
        if (varListList == null)
        {
            return false;
        }

        boolean written = true;
        for (int i = 0; i < varListList.size(); i++)
        {
            List<V> varList = varListList.get(i);
            if (varList != null)
            {
                for (int j = 0; j < varList.size(); j++)
                {
                	PairedDataVariable var = varList.get(j);
                	if (DssFileManagerImpl.getDssFileManager().write(var.getPairedDataContainer()) != 0)
                	{
                		written = false;
                	}
                }
            }
        }
        return written;
    }

    @SuppressWarnings("unchecked")
	public boolean loadRealizations(WatSimulation sim, int numberRuns)
    {
        if (_varListList == null)
        {
            return false;
        }

        // Variable list i belongs to model alternative i (slot 0 to an FRM simulation's hydrologic
        // event alternative), so there must be at least as many alternatives as lists.
        List<ModelAlternative> modelAltList = sim.getAllModelAlternativeList();
        if (modelAltList == null || modelAltList.size() < _varListList.size())
        {
            return false;
        }

        boolean retStatus = true;
        // Stops at the first alternative that fails to load.
        for (int alt = 0; alt < _varListList.size() && retStatus; alt++)
        {
            retStatus = loadTrackableVariableList(sim, numberRuns, modelAltList, alt);
        }
        return retStatus;
    }

    @SuppressWarnings("unchecked")
	protected boolean loadTrackableVariableList(WatSimulation sim, int numberRuns, List<ModelAlternative> modelAltList, int alt)
    {
        ModelAlternative modelAlt = modelAltList.get(alt);
        // A null alternative fails the whole load. A null variable list counts as success.
        if (modelAlt == null)
        {
            return false;
        }

        List<V> varList = _varListList.get(alt);
        if (varList != null)
        {
            for (int varNum = 0; varNum < varList.size(); varNum++)
            {
                loadVariable(sim, numberRuns, modelAlt, varList, varNum);
            }
        }
        
        return true;
    }
    
    public String getType()
    {
    	return "";
    }

	@SuppressWarnings("unchecked")
	public void releasePDCArrays()
	{
		List<List<V>> varListList = getVarListList();
		if (varListList == null || varListList.isEmpty())
		{
			return;
		}
		for (List<V> varList : varListList)
		{
			if (varList == null || varList.isEmpty())
			{
				continue;
			}
			for (V variable : varList)
			{
				if (variable != null)
				{
					variable.releasePDCArrays();
				}
			}
		}
	}
}
