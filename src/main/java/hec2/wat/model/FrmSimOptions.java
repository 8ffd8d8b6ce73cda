package hec2.wat.model;

import java.util.List;

public class FrmSimOptions extends WatSimOptions {
	private static final long serialVersionUID = 8205409367383774048L;

	/**
	 * Replaces whatever the inherited list holds with the given life cycles.
	 */
	public FrmSimOptions(List<Integer> lifecyclesToCompute, String projectDir, String projectFile, String simName) {
		super(projectDir, projectFile, simName);
		_lifecyclesToCompute.clear();
		_lifecyclesToCompute.addAll(lifecyclesToCompute);
	}

	/**
	 * send compute request to the simulation
	 *
	 *@param  sim  the simulation to compute
	 *@return      the result of the compute
	 */
	@Override
	public boolean compute(WatSimulation	sim) {
		boolean rc = false;
		// Only an FrmSimulation gets the life-cycle list; any other simulation falls back to the
		// inherited compute.
		if(sim instanceof FrmSimulation) {
			FrmSimulation fs = (FrmSimulation)sim;
			fs.setSpecifiedLifeCyclesToRun(_lifecyclesToCompute);
			rc = fs.compute2();	//compute only the specified life cycles through compute2
		}
		else
			rc = super.compute(sim);

		return rc;
	}
}
