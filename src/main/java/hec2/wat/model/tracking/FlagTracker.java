/*
 * Tracks flag variables holding double values across simulation cycles, using the generic tracker
 * base. clone copies the tracker through the superclass and then replaces its list of variable
 * lists with a deep clone, while track only delegates to the superclass.
 */
package hec2.wat.model.tracking;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;

import java.io.Serializable;
import java.util.List;

public class FlagTracker extends VariableTrackerImpl<FlagVariable<Double>> implements Serializable {
		
	/**
	 * Clones a FlagTracker. 
	 */
	@Override
	public Object clone () {
		
		// call super method to clone object
		FlagTracker copy = (FlagTracker)super.clone();
		
		// clone varListList
		List<List<FlagVariable<Double>>> varListListClone = null;
		try {
			varListListClone = getVarListListDeepClone();
		}
		catch (CloneNotSupportedException e){
			System.out.println("clone:Caught CloneNotSupportedException.\n" + e.getLocalizedMessage());
		}
		// This assignment runs even after a failed deep clone, which leaves the copy with a null
		// list rather than one shared with the original.
		copy._varListList = varListListClone;
		
		return copy;
	}
	
	@Override
	public void track (int cycle, int loopIdx, ProgramOrderItem program, ModelAlternative ma) {
		
		// call the super track method
		super.track(cycle, loopIdx, program, ma);
			
	}


}
