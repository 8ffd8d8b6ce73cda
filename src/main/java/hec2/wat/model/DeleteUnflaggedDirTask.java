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
	   final Set<Integer> interestingEvents;

       /**
        * All arguments are fixed at construction and passed unchanged to deleteUnflaggedDir when
        * the task runs, with a copy of the interesting events taken now: the compute thread
        * starts the next lifecycle's set while the task waits.
        */
       DeleteUnflaggedDirTask(FrmSimulation thissimulation, int idx,int lmt, String dir, boolean keep)
       {
    	   simulation = thissimulation;
           index = idx;
           limit = lmt;
           dirName = dir;
           keepFlagged = keep;
           interestingEvents = new HashSet<Integer>(simulation.getSaveTracker().getInterestingEventsSet());
       }

       @Override
       public void run()
       {
           simulation.getSaveTracker().deleteUnflaggedDir(index, limit, dirName, simulation.getProgramOrderItemList(), interestingEvents, keepFlagged);
       }
   }
