package hec2.wat.model;

import java.util.HashSet;
import java.util.Set;

/**
 * delete stale directory
 */
   class DeleteUnflaggedDirTask implements Runnable
   {
       final String dirName;
       final int index;
       final int limit;
       final boolean keepFlagged;
	   final FrmSimulation simulation;

       /**
        * All arguments are fixed at construction and passed unchanged to deleteUnflaggedDir when
        * the task runs.
        */
       DeleteUnflaggedDirTask(FrmSimulation thissimulation, int idx,int lmt, String dir, boolean keep)
       {
    	   simulation = thissimulation;
           index = idx;
           limit = lmt;
           dirName = dir;
           keepFlagged = keep;
       }

       @Override
       public void run()
       {
    	    Set<Integer> varset = FrmSimulation.saveTrackerOf(simulation).getInterestingEventsSet();		// the Interesting Simulation Variables
    	    // The variables are copied into a new HashSet, so the call gets its own set rather
    	    // than the one returned by getInterestingEventsSet.
    	    Set<Integer> boolmaxset = new HashSet<Integer>();	// the Set of min/max boolean to use for dss min/max calcs while we are creating dss
    	    boolmaxset.addAll(varset);
           FrmSimulation.saveTrackerOf(simulation).deleteUnflaggedDir(index, limit, dirName, simulation.getProgramOrderItemList(), boolmaxset, keepFlagged);
       }
   }
