/*
 * Builds an HTML summary of an FRM simulation's compute settings and writes it to a file.
 * buildReport appends everything to one shared StringBuilder in a fixed order: the time window,
 * the stop, save and recompute flags, and the lifecycles to run as one-based ranges. It then adds
 * the model sequence, optional convergence variables, save flags, time window modifiers, output
 * time windows and keep filters. Each add method writes one HTML table into the builder it is
 * given. writeReport builds the report only while that builder is still empty, then writes it to a
 * time-stamped file in the run directory or to a file the caller supplies.
 */
package hec2.wat.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

import hec2.model.ProgramOrderItem;
import hec2.plugin.timewindow.TimeWindowInfo;
import hec2.plugin.timewindow.TimeWindowManager;
import hec2.plugin.timewindow.modifier.TimeWindowModifier;
import hec2.wat.model.tracking.OutputTracker;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import rma.util.RMAIO;

public class FRMSimulationReport {
	private FrmSimulation simulation;
	/**
	 * Separates some tags with line breaks; this only changes the layout of the HTML source, not
	 * the rendered page.
	 */
	private String newline="\n";
	/**
	 * Background colour for the header rows of every table.
	 */
	private String bgColor="#F0F0F0";
	/**
	 * Accumulates across calls: buildReport appends without clearing, and writeReport uses an
	 * empty buffer as its sign that the report still needs building.
	 */
	private StringBuilder report;
	
	/**
	 * Constructor. Should be called after simulation has been created
	 */
	public FRMSimulationReport(FrmSimulation simulationArg){
		simulation = simulationArg;
		report = new StringBuilder();
	}
	
	/**
	 * Build the report from the simulation object
	 */
	public boolean buildReport(){
		// With no simulation nothing is appended, so the buffer stays empty and writeReport also
		// returns false.
		if( simulation == null ){
			return false;
		}
		
		report.append("<html>");
		report.append(newline);
		report.append("<head><title>Compute Information</title></head>");
		report.append("\n");
		report.append("<body><h1>Compute Information for Simulation " + simulation.getName() + "</h1><hr>");
						report.append(newline);
		
		report.append("<h2>Time Window Information</h2>");
        RunTimeWindow rtw = simulation.getRunTimeWindow();
        report.append("<b>Start Time: </b>");
        report.append( rtw.getStartTimeString() );
        report.append("<br>" );
        report.append("<b>End Time: </b>");
        report.append( rtw.getEndTimeString() );
        report.append("<br>" );
        report.append("<br>" );
                        
        if( simulation.shouldStopOnError() ){
        	report.append("<b>Simulation will stop on first error.</b>" );
        }else{
        	report.append("<b>Simulation will not stop on errors.</b>" );
        }
        report.append("<br>" );
        report.append(newline);
        
        if( simulation.shouldSaveRealizationResults() ){
        	report.append("<b>Simulation will save all results.</b>" );
        }else{
        	report.append("<b>Simulation will only save results specified by save flags.</b>" );
        }
        report.append("<br>" );
        report.append(newline);
        
        if( simulation.getComputeDownstreamAnyway() ){
        	report.append("<b>Simulation will recompute all models.</b>" );
        }else{
        	report.append("<b>Simulation will skip computing upto date models.</b>" );
        }
        report.append("<br>" );
        report.append(newline);
        
        report.append("<h2>Realization Information</h2>");
        report.append(newline);
        report.append("<b>Lifecycles to Run:</b>" );
        // Copied into an indexable list for formatRanges, which needs the values non-empty and in
        // ascending order, because it reads the first element and merges only ascending
        // neighbours.
        List<Integer> nums = new ArrayList<Integer>();
        nums.addAll( simulation.getLifeCyclesToRun() );
        List<String> ranges = formatRanges(nums);
		// Appends the list's toString form, so the output reads like "[1-3, 6-7]", with brackets
		// and comma separators.
		report.append( ranges );

		report.append("<br>" );
        addModelAlternatives( report );
        
        // Boolean.getBoolean reads a JVM system property and is true only when it equals "true",
        // ignoring case; otherwise the convergence section is left out entirely.
        if( Boolean.getBoolean("FRA.UsesConvergence") ){
            report.append("<br>" );
            report.append("<b>Start Checking Convergence at:</b> ");
            report.append( simulation.getNumRealizationsBeforeConverging() );
            report.append("<br>" );
            report.append("<br>" );
            report.append("<br>" );
            addConvergenceVariables( report );
        }
        
        report.append("<br>" );
        addSaveFlagVariables( report );
        report.append("<br>" );
        
        addTimeWindowMod( report );
        
        report.append("<br>" );
        addOutputVaribles( report );
        report.append("<br>" );
        
        addKeepFilters( report );
        // Closes the body and html opened at the top; the tables in between come from the add
        // methods, in the order they are called above.
        report.append("</body></html>");
		
		return true;
	}
	
	/**
	 * Collapse consecutive zero-based numbers into one-based ranges,
	 * e.g. [0,1,2,5,6,8] to [1-3, 6-7, 9-9]
	 * @param aList sorted zero-based numbers
	 * @return the one-based ranges
	 */
	private List<String> formatRanges( List<Integer> aList ){
		List<String> ranges = new ArrayList<String>();
		int lastNumber,firstNumber,currentNumber;
		
		// Trace of [0,1,2,5]: first and last start at 0, then 1 and 2 extend the run, 5 closes
		// "1-3", and the final flush adds "6-6". An empty list throws IndexOutOfBoundsException
		// here.
		currentNumber = firstNumber = lastNumber = aList.get(0);
		int size;
		size = aList.size();
		for( int i=1; i<size; i++ ){
			currentNumber = aList.get(i);
			// Any step other than exactly +1 closes the current range, so a duplicate such as
			// [3,3] yields "4-4" twice.
			if( currentNumber != lastNumber +1 ){
				ranges.add( String.valueOf(firstNumber+1) + "-" + String.valueOf(lastNumber + 1) );
				firstNumber = currentNumber;
			}
			lastNumber = currentNumber;
		}
		
		// Flushes the open range after the loop, so the last run is always emitted and a single
		// value becomes "n-n".
		ranges.add( String.valueOf(firstNumber+1) + "-" + String.valueOf(lastNumber + 1) );

		return ranges;
	}
	
	/**
	 * Returns an empty string until buildReport has run.
	 */
	public String getReport(){
		return report.toString();
	}
	
	/**
	 * Add time window modifiers to report
	 */
	protected void addTimeWindowMod( StringBuilder rpt ){
		hec2.plugin.model.ModelAlternative alt;
		TimeWindowInfo info;
		TimeWindowModifier mod;
		TimeWindowManager timeWindowManager;
		List<hec2.plugin.model.ModelAlternative> modelAltList;
		ProgramOrderItem po;
		List<ProgramOrderItem> poList;
		
		timeWindowManager = simulation.getTimeWindowManager();
		modelAltList = simulation.getModelAlternativeList();
		poList = simulation.getProgramOrderItemList();
		rpt.append( "<table border=1>");
		rpt.append( "<TR bgcolor=\"" + bgColor + "\"><TH colspan=4>Time Window Modifiers</TH></TR>");
		rpt.append( "<TR bgcolor=\"" + bgColor + "\"><TH>Model</TH><TH>Alternative</TH><TH>Time Window</TH><TH>Time Window Mod</TH></TR>");
		// Rows follow modelAltList, and poList is read with the same index, so the program order
		// list needs at least as many items, in matching order.
		for(int i=0; i<modelAltList.size(); i++){
			alt = modelAltList.get(i);
			po = poList.get( i );
			info = timeWindowManager.getTimeWindowInfo( po, alt );
			
			rpt.append( "<TR><TD>" );
			rpt.append( alt.getProgram() );
			rpt.append( "</TD><TD>" );
			rpt.append( alt.getName() );
			rpt.append( "</TD><TD>" );
			// Without time window info, the row shows the simulation window and an empty modifier
			// cell.
			if( info == null ){
				rpt.append( "Simulation Window</TD><TD></TD></tr>" );
				continue;
			}
			
			// A missing source alternative still means the simulation window, but a modifier may
			// apply to it.
			if( info.getSourceAlt() == null ){
				rpt.append( "Simulation Window</TD><TD>" );
			}else{
				rpt.append( info.getSourceAlt() + "</TD><TD>" );
			}
			
			mod = info.getModifier();
			if( mod == null ){
				rpt.append( "none</TD></tr>" );
			}else{
				rpt.append( mod.toString() + "</TD></tr>" );
			}
		}
		
		rpt.append( "</table>" );
	}
	
	protected void addOutputVaribles( StringBuilder rpt ){
		hec2.plugin.model.ModelAlternative alt;
		RunTimeWindow timeWindow;
		OutputTracker outputTracker;
		List<hec2.plugin.model.ModelAlternative> modelAltList;
		HecTime hecTime;
		
		outputTracker = simulation.getOutputTracker();
		
		modelAltList = simulation.getModelAlternativeList();
		rpt.append( "<table border=1>");
		rpt.append( "<TR bgcolor=\"" + bgColor + "\"><TH colspan=3>Output Variable Time Window</TH></TR>");
		rpt.append( "<TR bgcolor=\"" + bgColor + "\"><TH>Model</TH><TH>Alternative</TH><TH>Time Window</TH></TR>");
		for(int i=0; i<modelAltList.size(); i++){
			alt = modelAltList.get(i);
			// An alternative with no tracked window gets "Not Set" and no start or end times.
			timeWindow = outputTracker.getTimeWindowFor( alt );
			
			rpt.append( "<TR><TD>" );
			rpt.append( alt.getProgram() );
			rpt.append( "</TD><TD>" );
			rpt.append( alt.getName() );
			rpt.append( "</TD><TD>" );
			
			if( timeWindow == null ){
				rpt.append( "Not Set</TD></tr>" );
				continue;
			}
			
			hecTime = timeWindow.getStartTime();
			// An undefined start or end is shown as the forecast boundary, so an open window
			// reads, for example, "Start of Forecast to End of Forecast".
			if( hecTime.isDefined() ){
				rpt.append( hecTime.dateAndTime(104) );
			}else{
				rpt.append( "Start of Forecast" );
			}
			rpt.append( " to " );
			hecTime = timeWindow.getEndTime();
			if( hecTime.isDefined() ){
				rpt.append( hecTime.dateAndTime(104) );
			}else{
				rpt.append( "End of Forecast" );
			}
			rpt.append( "</TD></TR>" );
		}
		
		rpt.append( "</table>" );
	}
	
	protected void addKeepFilters( StringBuilder rpt ){
		// When keep filters are off, one bold line replaces the table.
		if( simulation.useKeepOutputFilters() ){
			rpt.append( "<table border=1>");
			rpt.append( "<TR bgcolor=\"" + bgColor + "\"><TH colspan=3>File Filters to keep</TH></TR>");
			rpt.append( "<TR bgcolor=\"" + bgColor + "\"><TH>Filter</TH></TR>");
			List<String> filters;
			filters = simulation.getKeepOutputFilters();
			for(int i=0; i<filters.size(); i++){
				rpt.append( "<TR><TD>");
				rpt.append( filters.get(i) );
				rpt.append( "</TD></TR>" );
			}
			
			rpt.append( "</table>" );
		}else{
			rpt.append( "<b>No extra files-to-keep-filters defined.</b><br>");
		}
	}
	
	protected void addSaveFlagVariables( StringBuilder rpt ){
		// The comparison text is escaped because its < and > characters would otherwise be parsed
		// as HTML tags; the lambda returns four cells, matching the four headings.
		addVariables( rpt, "Save Flag Variables", new String[]{ "Variable", "Statistic", "Comparison", "Reference" },
				simulation.getSaveTracker().getVarListList(),
				sf -> "<TD>" + sf.getName() + "</TD><TD>" + sf.getStatistic() + "</TD><TD>"
					+ sf.getComparison().replace( "<", "&lt;" ).replace( ">", "&gt;" ) + "</TD><TD>" + sf.getReference() + "</TD>" );
	}
	
	protected void addConvergenceVariables( StringBuilder rpt ){
		// The "<=" is written as an entity for the same reason; two cells match the two headings.
		addVariables( rpt, "Convergence Variables", new String[]{ "Variable", "Constraint" },
				simulation.getConvergenceTracker().getVarListList(), cv -> "<TD>" + cv.getName() + "</TD><TD>relative error &lt;= "
					+ cv.getRelError() + " at confidence " + cv.getConfidence() + "</TD>" );
	}
	
	/**
	 * Appends a table of a tracker's variables: one row per variable with its model, its
	 * alternative and the cells that cells gives, or one placeholder row when there are none.
	 * @param headings the headings after Model and Alternative
	 */
	private <V> void addVariables( StringBuilder rpt, String title, String[] headings, List<List<V>> varListList,
			Function<V, String> cells ){
		hec2.plugin.model.ModelAlternative alt;
		List<V> varList;
		List<hec2.plugin.model.ModelAlternative> modelAltList;
		boolean hasNoVars;
		// Adds the Model and Alternative columns, so four headings give a six-column title row and
		// placeholder row.
		int columns = headings.length + 2;
		
		rpt.append( "<table border=1>" );
		rpt.append( newline );
		rpt.append( "<TR BGCOLOR=\"" + bgColor + "\"><TH colspan=" + columns + ">" + title + "</th></tr>" );
		rpt.append( newline );
		rpt.append( "<TR BGCOLOR=\"" + bgColor + "\"><TH>Model</TH><TH>Alternative</TH>" );
		for( String heading : headings ){
			rpt.append( "<TH>" + heading + "</TH>" );
		}
		rpt.append( "</TR>" );
		rpt.append( newline );
		// Uses the full alternative list, unlike the other tables, because variable lists are
		// indexed against it.
		modelAltList = simulation.getAllModelAlternativeList();
		hasNoVars = true;
		// Lists that are all null or empty count as no variables, and so does a null or empty
		// outer list.
		if( varListList != null && varListList.size() != 0){
			for( int i=0; i< varListList.size(); i++ ){
				varList = varListList.get(i);
				if( varList != null && varList.size() > 0 ){
					hasNoVars = false;
				}
			}
		}
		
		if( hasNoVars ){
			rpt.append( "<TR><TD colspan=" + columns + ">No " + title + "</td></tr>" );
		}else{
			for( int i=0; i< varListList.size(); i++ ){
				// Variable lists are matched by index to all the alternatives, the hydrologic
				// alternative first, so there must be no more lists than alternatives. A null
				// alternative leaves the model and name cells blank.
				alt = modelAltList.get(i);
				varList = varListList.get(i);
				// A null list is skipped while the index still advances, which keeps the later
				// lists aligned with their alternatives.
				if( varList == null ){
					continue;
				}
				for( int v=0; v<varList.size(); v++ ){
					rpt.append( "<TR><TD>" );
					rpt.append( alt != null ? alt.getProgram() : "" );
					rpt.append( "</TD><TD>" );
					rpt.append( alt != null ? alt.getName() : "" );
					rpt.append( "</TD>" );
					rpt.append( cells.apply( varList.get(v) ) );
					rpt.append( "</TR>" );
				}
			}
		}
		
		rpt.append( "</table>" );
	}
	
	protected void addModelAlternatives( StringBuilder rpt ){
		List<hec2.plugin.model.ModelAlternative> modelAltList;
		hec2.plugin.model.ModelAlternative alt;
		
		modelAltList = simulation.getModelAlternativeList();
		
		rpt.append( "<table border=1>" );
		rpt.append( newline );
		rpt.append( "<TR BGCOLOR=\"" + bgColor + "\"><TH colspan=2>Model Sequence</th></tr>" );
		rpt.append( newline );
		rpt.append( "<TR BGCOLOR=\"" + bgColor + "\"><TH>Model</TH><TH>Alternative</TH></TR>" );
		rpt.append( newline );
		for( int i=0; i<modelAltList.size(); i++ ){
			alt = modelAltList.get(i);
			rpt.append( "<TR><TD>" );
			rpt.append( alt.getProgram() );
			rpt.append( "</TD><TD>" );
			rpt.append( alt.getName() );
			rpt.append( "</TD></TR>" );
		}
		
		rpt.append( "</table>" );
	}
	
	/**
	 * Write the compute report to the run-directory
	 */
	public boolean writeReport(){
		// The file name comes from the current local time: day, abbreviated month, year, hour and
		// minute. Two writes within the same minute therefore resolve to the same path.
		String runDirectory = simulation.getRunDirectory();
		String fileName;
		String filePath;
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat( "ddMMMyyy-HHmm" );
		fileName = dateFormat.format( now );
		
		filePath = RMAIO.concatPath(runDirectory, fileName + ".html" );
		
		return writeReport( FileManagerImpl.getFileManager().getFile(filePath ) );
	}
	
	/**
	 * write the report to specified file.
	 */
	public boolean writeReport( RmaFile file ){
		// Builds only when nothing has been appended yet; a report built earlier is written
		// unchanged.
		if( report.length() == 0 ){
			if( !buildReport() ){
				return false;
			}
		}
		
		BufferedWriter writer = file.getBufferedWriter();
		// Failures are printed to standard output and returned as false rather than thrown.
		if( writer == null ){
			System.out.println( "outputReport: Failed to get writer for " + file.getAbsolutePath() );
			return false;
		}
		
		try {
			writer.write( report.toString() );
		} catch (IOException e1) {
			System.out.println( "writeReport:error writing report to file " + file.getAbsolutePath() + " Error:" + e1 );
			return false;
		}finally{
			// Closing in finally releases the writer after a failed write too; close errors are
			// ignored, so true only means the write call itself succeeded.
			try {
				writer.close();
			} catch (IOException e) {
			}
		}
		
		return true;
	}
	
}
