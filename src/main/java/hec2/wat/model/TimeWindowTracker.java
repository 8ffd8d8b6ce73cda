/*
 * Records, for each realization, the start and end of every event time window as an irregular
 * PER-AVER series in a HEC-DSS time-series collection, flagging starts where other windows are
 * already open. init must run first, because it sets the collection pathname and file and deletes
 * any existing record. track then adds one member series per realization, and write finalizes the
 * collection and writes it. The constructor and clear leave an empty container with no pathname or
 * file name.
 */
package hec2.wat.model;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DssDataType;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesCollectionContainer;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

public class TimeWindowTracker implements Serializable {

	private static final String TYPE = DssDataType.PER_AVER.toString();

    private static final long serialVersionUID = -1327577825475511443L;

	/**
	 * Each window gives two points, its start and its end, so n windows fill 2n slots.
	 */
	private static final int VALUES_PER_EVENT = 2;

    private static final String F_PART = "TIMEWINDOW";
    private static final String C_PART = "REALIZATION";
    private static final String A_PART = "All Models";
    private static final String INTERVAL_STRING = "IR-DECADE";
    private static final double INITIAL_VALUE = Double.NEGATIVE_INFINITY;

	private TimeSeriesCollectionContainer _tsColContainer;

	// orders time windows by start time
	private static final Comparator<RunTimeWindow> startTimeComparator = new Comparator<RunTimeWindow>()
	{
		// Compares start times, then the tie-break; a probe with no end time gets Long.MAX_VALUE
		// and sorts after every real window with the same start.
		public int compare(RunTimeWindow timeWindow0, RunTimeWindow timeWindow1) {
			int rc = Integer.compare(timeWindow0.getStartTime().value(), timeWindow1.getStartTime().value());
			return rc != 0 ? rc : Long.compare(tieBreak(timeWindow0, timeWindow0.getEndTime(), Long.MAX_VALUE),
					tieBreak(timeWindow1, timeWindow1.getEndTime(), Long.MAX_VALUE));
		}
	};

	// orders time windows by end time
	private static final Comparator<RunTimeWindow> endTimeComparator = new Comparator<RunTimeWindow>()
	{
		// Mirrors the start comparator on end times; a probe with no start time gets
		// Long.MIN_VALUE and sorts before every real window with the same end.
		public int compare(RunTimeWindow timeWindow0, RunTimeWindow timeWindow1) {
			int rc = Integer.compare(timeWindow0.getEndTime().value(), timeWindow1.getEndTime().value());
			return rc != 0 ? rc : Long.compare(tieBreak(timeWindow0, timeWindow0.getStartTime(), Long.MIN_VALUE),
					tieBreak(timeWindow1, timeWindow1.getStartTime(), Long.MIN_VALUE));
		}
	};

	// Tells apart windows whose compared times are equal, so that a TreeSet keeps each of them. A
	// search bound of countOverlapping, which lacks the other time, sorts at the given end.
	private static long tieBreak(RunTimeWindow timeWindow, HecTime otherTime, long bound) {
		// identityHashCode returns an int, so once widened to long it always lies strictly between
		// Long.MIN_VALUE and Long.MAX_VALUE.
		return otherTime == null ? bound : System.identityHashCode(timeWindow);
	}

	public TimeWindowTracker()
	{
		_tsColContainer = new TimeSeriesCollectionContainer();
	}

	public void track(int realzIndex, RunTimeWindow rtw, List<RunTimeWindow> stateChanges) {

		DSSPathname pn = new DSSPathname(_tsColContainer.fullName);
        // Collection sequences start at 1, so realization index 0 becomes sequence 1 in the F
        // part.
        pn.setCollectionSequence(realzIndex + 1);
        String realzPN = pn.getPathname();

	// stateChanges must hold at least one window, since get(0) here throws on an empty list.
	System.out.println("track: Realization " + realzIndex + "\n" + 
		"rtw   start:" + rtw.getStartTime().dateAndTime() + " end:" + rtw.getEndTime().dateAndTime() + " # events:" + stateChanges.size() + " \n" +
		"event0 start:" + stateChanges.get(0).getStartTime().dateAndTime() + " end:" +  stateChanges.get(0).getEndTime().dateAndTime());

		TimeSeriesContainer tsContainerPartial = new TimeSeriesContainer();
		tsContainerPartial.fullName = realzPN;
		tsContainerPartial.fileName = _tsColContainer.fileName;
		tsContainerPartial.type = TYPE;
		int valuesSize = stateChanges.size() * VALUES_PER_EVENT;
		tsContainerPartial.values = new double[valuesSize];
		tsContainerPartial.times = new int[tsContainerPartial.values.length];
		tsContainerPartial.numberValues = tsContainerPartial.values.length;

		// create sorted sets of start and end time windows
		TreeSet<RunTimeWindow> startTimeSortSet = new TreeSet<RunTimeWindow>(startTimeComparator);
		TreeSet<RunTimeWindow> endTimeSortSet = new TreeSet<RunTimeWindow>(endTimeComparator);

		for (RunTimeWindow runTimeWindow : stateChanges) {
			startTimeSortSet.add(runTimeWindow);
			endTimeSortSet.add(runTimeWindow);
		}

		// start and end time of the lifecycle window
		tsContainerPartial.startTime = rtw.getStartTime().value();
		tsContainerPartial.endTime = rtw.getEndTime().value();

		for (int ii=0; ii < stateChanges.size(); ii++) {
			RunTimeWindow timeWindow = stateChanges.get(ii);

			int startIndex = ii*VALUES_PER_EVENT;
			int endIndex = startIndex + 1;
			// put RTW start time in PerAver DSS TS (test for overlapping; simple count)
			HecTime startHT = timeWindow.getStartTime();
			int dssStartTime = startHT.value();
			int dssEndTime = timeWindow.getEndTime().value();
			// Times and values are interleaved per window, so window ii fills slot 2ii with its
			// start and slot 2ii+1 with its end; 3 windows give 6 points. The end value is always
			// 1.0 and the start value is the overlap flag.
			tsContainerPartial.times[startIndex] = dssStartTime;
			tsContainerPartial.times[endIndex] = dssEndTime;
			tsContainerPartial.values[startIndex] = previousOverlapFlag(startHT, startTimeSortSet, endTimeSortSet);
			tsContainerPartial.values[endIndex] = 1.0;
		}

		_tsColContainer.add(tsContainerPartial);
	}

	// returns 1 if value indicates overlap; 0 otherwise
	private int overlapFlag(HecTime hecTime, TreeSet<RunTimeWindow> startTimeSortSet, TreeSet<RunTimeWindow> endTimeSortSet) {
		int rc = 0;
		int overlapping = countOverlapping(hecTime, startTimeSortSet, endTimeSortSet);
		if (overlapping > 1) {
			rc = 1;
		}
		return rc;		
	}

	// returns 1 if value indicates overlap; 0 otherwise
	private int previousOverlapFlag(HecTime hecTime, TreeSet<RunTimeWindow> startTimeSortSet, TreeSet<RunTimeWindow> endTimeSortSet) {
		// Checks one unit before the start, so the window being flagged, which begins at hecTime,
		// isn't counted itself. With A [100,200], B [150,300] and C [180,250], the check for C at
		// 179 finds A and B, a count of 2, so the flag is 1. The check for B at 149 finds only A,
		// so the flag is 0.
		int rc = 0;
		// shift value for TS snapshot = time -1 minute
		HecTime previousTime = new HecTime(hecTime);
		int nMinutes = -1;
		previousTime.set(previousTime.value() + nMinutes);
		int overlapping = countOverlapping(previousTime, startTimeSortSet, endTimeSortSet);
		if (overlapping > 1) {
			rc = 1;
		}
		return rc;		
	}

	// returns the number of overlapping event windows for the specified timeWindow
	private int countOverlapping(HecTime hecTime, TreeSet<RunTimeWindow> startTimeSortSet, TreeSet<RunTimeWindow> endTimeSortSet)
	{
		// copy the head view so the caller's start set is not modified
		SortedSet<RunTimeWindow> headSet = new TreeSet<RunTimeWindow>(startTimeSortSet.headSet(new RunTimeWindow(hecTime, null, null), true));
		SortedSet<RunTimeWindow> tailSet = endTimeSortSet.tailSet(new RunTimeWindow(null, hecTime, null), true);

		// retainAll tests membership through the end-ordered tail set, whose comparator separates
		// windows with equal ends by identity hash.
		headSet.retainAll(tailSet);

		return headSet.size();
	}

	private boolean isOverlapping(HecTime hecTime, TreeSet<RunTimeWindow> startTimeSortSet, TreeSet<RunTimeWindow> endTimeSortSet)
	{
		int overlapping = countOverlapping(hecTime, startTimeSortSet, endTimeSortSet);
		return ( overlapping > 1);
	}

	// DSS PathNme: /A/B/C/D/E/F/
	// A Part: model name (if given)
	// B Part: all models
	// C Part: realization indicator
	// E Part: irregular interval
	// F Part: collection sequence and time window tag
	private DSSPathname createPathname(String modelName, int nRealization)
	{
		DSSPathname timeSeriesPathname = new DSSPathname();
		String name = modelName;
		if (name != null && !name.isEmpty()) {
			timeSeriesPathname.setAPart(name);
		}
		timeSeriesPathname.setBPart(A_PART);
		timeSeriesPathname.setCPart(C_PART);
		timeSeriesPathname.setEPart(INTERVAL_STRING);
		// The F part carries collection sequence 1 as a template, and track replaces the sequence
		// for each realization.
		String fPart = "C:000001|" + F_PART;
		timeSeriesPathname.setFPart(fPart);
		return timeSeriesPathname;
	}

	public int write()
	{
		int rc = 0;
		HecTimeSeries dss = new HecTimeSeries();
		dss.setDSSFileName(_tsColContainer.fileName);
		dss.setPathname(_tsColContainer.fullName);
		// Marks the collection complete before HecTimeSeries.write takes it; a return code of 0
		// means success, and any other code is logged to stderr and returned.
		_tsColContainer.finishedAdding();
		rc = dss.write(_tsColContainer);
		if(rc != 0) {
			System.err.println("HecTimeSeries.write reported error code:"+rc + ".");
		}
		return rc;
	}

	public void init(String dssFilename, String modelName)
	{
		// Drops any series tracked in an earlier run, so each init starts with an empty
		// collection.
		_tsColContainer = new TimeSeriesCollectionContainer();
		
		int nRealization = 0;

		DSSPathname dssTSPathname = createPathname(modelName, nRealization);
		String pathname = dssTSPathname.getPathname();
		_tsColContainer.fullName = pathname;
		_tsColContainer.fileName = dssFilename;
		
		DssFileManager dfm = DssFileManagerImpl.getDssFileManager();
		Vector<String> pathnames = new Vector<String>();
		HecTimeSeries dss = new HecTimeSeries();
		dss.setDSSFileName(_tsColContainer.fileName);
		dss.setPathname(_tsColContainer.fullName);
		dss.clear();

		// remove any existing record for this pathname
		pathnames.add(_tsColContainer.fullName);
		// Removes any existing record under this pathname through the shared DssFileManager before
		// tracking starts.
		dfm.delete(dssFilename, pathnames);
	}

	public void clear()
	{
		_tsColContainer = new TimeSeriesCollectionContainer();
	}

}
