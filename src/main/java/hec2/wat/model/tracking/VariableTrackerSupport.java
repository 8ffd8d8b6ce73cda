/*
 * Composite tracker that forwards each track, clear and save call to every registered tracker in
 * turn. All methods lock this object, and each forwarding loop walks an array snapshot, so a
 * tracker that registers or removes trackers during a callback changes only later calls.
 */
package hec2.wat.model.tracking;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;

import java.util.ArrayList;

public class VariableTrackerSupport implements VariableTracker {
	/**
	 * Kept in registration order, which is call order; a tracker added twice is called twice.
	 */
	private ArrayList<VariableTracker> trackers;
	
	public VariableTrackerSupport() {
		trackers = new ArrayList<VariableTracker>();
	}
	
	public synchronized void addVariableTracker(VariableTracker tracker) {
		trackers.add(tracker);
	}

	public synchronized void removeVariableTracker(VariableTracker tracker) {
		trackers.remove(tracker);
	}
	
	/**
	 * Returns a copy, so changing the array leaves registrations unchanged.
	 */
	public synchronized VariableTracker[] getVariableTrackers() {
		return trackers.toArray(new VariableTracker[trackers.size()]);
	}
	
	public synchronized void track(int cycle, int loopIdx, ProgramOrderItem item, ModelAlternative alt) {
		VariableTracker[] tlist = trackers.toArray(new VariableTracker[trackers.size()]);

		for(VariableTracker t : tlist) {
			t.track(cycle, loopIdx, item, alt);
		}
	}
	
	public synchronized void clear(int cycle, int loopIdx, ProgramOrderItem item, ModelAlternative alt) {
		VariableTracker[] tlist = trackers.toArray(new VariableTracker[trackers.size()]);

		for(VariableTracker t : tlist) {
			t.clear(cycle, loopIdx, item, alt);
		}
	}

	@Override
	public synchronized boolean saveRealizations() {
		boolean result = true;
		VariableTracker[] trackerList = trackers.toArray(new VariableTracker[trackers.size()]);
		for(VariableTracker t : trackerList) {
			// Every tracker saves; false if any of them failed, true for an empty list.
			result = t.saveRealizations() && result;
		}
		return result;
	}
}
