package hec2.wat.model;

import hec.model.RunTimeWindow;

import java.util.Comparator;

/**
 * comparator to sort windows by ascending start time
 */
   final class StartTimeComparator implements Comparator<RunTimeWindow>
   {
       @Override
       public int compare(RunTimeWindow win1, RunTimeWindow win2)
       {
    	   // Orders windows by earliest start time; a stable sort keeps equal starts in their
    	   // order.
    	   return(win1.getStartTime().compareTo(win2.getStartTime()));
       }
   }
