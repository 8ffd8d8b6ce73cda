package hec2.wat.model;

import hec.model.RunTimeWindow;

import java.util.Comparator;

/**
 * comparator to sort windows by ascending end time
 */
   final class EndTimeComparator implements Comparator<RunTimeWindow>
   {
       @Override
       public int compare(RunTimeWindow win1, RunTimeWindow win2)
       {
    	   // Orders windows by earliest end time; a stable sort keeps equal ends in their order.
    	   return(win1.getEndTime().compareTo(win2.getEndTime()));
       }
   }
