package hec2.wat.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;

import hec.heclib.dss.DSSPathname;
import hec.model.RunTimeWindow;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.wat.util.WatI18n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

/**
 * Common code for all model compute implementations.
 *
 */
public abstract class AbstractModelCompute {

    /**
     * The run directory for the alternative.
     */
    protected String _runDirectory;

    /**
     * Used by substituteFpart. While this is null, F-parts pass through unchanged.
     */
    protected ProgramOrder _programOrder;

    private RunTimeWindow runTimeWindow;

    /**
     * A List of Compute Progress listeners that receive the messages and progress of the compute
     */
    protected List _computeProgressListeners = new ArrayList();

    //DSS file pathname associated with this model alternative
    private String dssFile;

    /**
     * substituteFpart appends this after a colon to F-parts that match a program short name.
     */
    private String fPart;

    /**
     * Number of time steps in the warmup period.
     */
    private int warmupTimeSteps = 0;

    /**
     * Possible return values for the copyFile method.
     */
    protected final static int COPY_SUCCESSFUL = 0;  // successfully copied
    protected final static int COPY_SKIPPED = 1;     // skipped because the destination is not older
    protected final static int COPY_FAILED = 2;      // failed to copy outright

    protected AbstractModelCompute() {
    }

    public void setProgramOrder(ProgramOrder programOrder) {
        this._programOrder = programOrder;
    }

    public ProgramOrder getProgramOrder() {
        return _programOrder;
    }

    /**
     * Set the run time window for the compute
     * @param runTimeWindow
     */
    public void setRunTimeWindow(RunTimeWindow runTimeWindow){
        this.runTimeWindow = runTimeWindow;
    }

    /**
     * Get the run time window for computes
     * @return the run time window
     */
    public RunTimeWindow getRunTimeWindow(){
        return runTimeWindow;
    }

    /**
     * Set the run directory for the alternative. This directory is used to contain all
     * of the files necessary for a compute.
     * @param runDir
     */
    public void setRunDirectory(String runDir){
        this._runDirectory = runDir;
    }

    /**
     * Sets the DSS input file for this alternative.
     * @param dssFile
     */
    public void setDssFile(String dssFile) {
        this.dssFile = dssFile;
    }

    public String getDssFile() {
        return dssFile;
    }

    /**
     * Add a list of compute progress listeners
     * @param listeners
     */
    public void addComputeListeners(List listeners){
        // A null list is ignored. Entries that are not ComputeProgressListener are dropped, so the
        // casts in the message methods below cannot fail on entries added here.
        if (listeners == null){
            return;
        }

        for (int i = 0; i < listeners.size(); i++){
            Object listener = listeners.get(i);
            if (listener instanceof ComputeProgressListener){
                _computeProgressListeners.add(listener);
            }
        }
    }

    /**
     * With no listeners, the message goes to standard output. Otherwise only the listeners receive
     * it. The error and warning variants follow the same rule.
     */
    public void setStatusMessage(String message){
        int listenerCount = _computeProgressListeners.size();
        if (listenerCount == 0){
            System.out.println(message);
        }
        else {
            for (int i = 0; i < listenerCount; i++) {
                ((ComputeProgressListener) _computeProgressListeners.get(i)).
                        setStatusMessage(message);
            }
        }
    }

    public void addErrorMessage(String message){
        int listenerCount = _computeProgressListeners.size();
        if (listenerCount == 0){
            System.out.println(message);
        }
        else {
            for (int i = 0; i < listenerCount; i++) {
                ((ComputeProgressListener) _computeProgressListeners.get(i)).
                        addErrorMessage(message);
            }
        }
    }

    public void addWarningMessage(String message){
        int listenerCount = _computeProgressListeners.size();
        if (listenerCount == 0){
            System.out.println(message);
        }
        else {
            for (int i = 0; i < listenerCount; i++) {
                ((ComputeProgressListener) _computeProgressListeners.get(i)).
                        addWarningMessage(message);
            }
        }
    }

    /**
     * Unlike the three methods above, this one and addComputeMessage skip null entries in the
     * listener list.
     */
    public void addLogMessage(String message) {
        int listenerCount = _computeProgressListeners.size();
        if (listenerCount == 0) {
            System.out.println(message);
        }
        else {
            for (int i = 0; i < listenerCount; i++) {
                ComputeProgressListener listener = (ComputeProgressListener)_computeProgressListeners.
                        get(i);
                if(listener != null){
                    listener.addLogMessage(message);
                }
            }
        }
    }

    public void addComputeMessage(String message) {
        int listenerCount = _computeProgressListeners.size();
        if (listenerCount == 0) {
            System.out.println(message);
        }
        else {
            for (int i = 0; i < listenerCount; i++) {
                ComputeProgressListener listener = (ComputeProgressListener)_computeProgressListeners.
                        get(i);
                if(listener != null){
                    listener.addMessage(message);
                }
            }
        }
    }

    /**
     * There is no standard-output fallback here, so with no listeners the progress value is
     * dropped.
     */
    public void setComputeProgress(int value) {
        for (int i = 0; i < _computeProgressListeners.size(); i++) {
            ( (ComputeProgressListener) _computeProgressListeners.get(i)).
                    setModelPosition(value);
        }
    }

    /**
     * Returns DataSource RmaFile destined for specified subDir
     * @param sourceFile the DataSource file to copy
     * @param subDir     the sub-dir relative to the runDirectory
     * @return           the destination DataSource file or null if sourceFile is null or doesn't exist
     */
    protected RmaFile getDestFileFor(RmaFile sourceFile, String subDir) {
        // Builds runDirectory + separator + [subDir + separator] + file name. For example, run
        // directory "run", subDir "in" and "a.dss" give "run/in/a.dss" where the separator is '/'.
        // _runDirectory must be set first, or concat throws NullPointerException.
        if ( (sourceFile == null) || (!sourceFile.exists()))
            return null;

        String filename = sourceFile.getName();
        String destFilePath = _runDirectory.concat(RmaFile.separator);
        if (subDir != null)
            destFilePath = destFilePath.concat(subDir).concat(RmaFile.separator);
        destFilePath = destFilePath.concat(filename);

        return FileManagerImpl.getFileManager().getFile(destFilePath);
    }

    /**
     * Copy a source file to the destination directory below the run directory,
     * if the modified time of the source file is newer than a file with the
     * same name in the destination directory or the destination file with the
     * same name doesn't yet exist.
     * The dest directory may be the run directory itself (dstDir == null) or
     * a subdirectory (dstDir != null).
     * Return a 0 if file was successfully copied; OR
     * Return a 1 if the file was not copied because the destination is not older; OR
     * Return 2 if the file doesn't exist or the copy failed.
     */
    protected int copyFile(RmaFile sourceFile, String dstDir){
        // Checking the source here also ensures getDestFileFor returns non-null below.
        if (sourceFile == null || !sourceFile.exists()){
            return COPY_FAILED;
        }

        // form the destination file path string
        RmaFile destFile = getDestFileFor(sourceFile, dstDir);

        // see if we need to copy this file (based on modified time)
        if (sourceFile.lastModified() > destFile.lastModified()){
            Object args[] ={sourceFile.getAbsolutePath(), destFile.getPath()};
            addLogMessage(WatI18n.getI18n("Compute.CopyFile").format(args));
            if (FileManagerImpl.getFileManager().copyFile(sourceFile, destFile))
                return COPY_SUCCESSFUL;
            else
                return COPY_FAILED;
        } else {
            // skipped copying because destination file is not older
            System.out.println("copyFile:skipped copying of "+sourceFile);
            return COPY_SKIPPED;
        }
    }

    protected RmaFile getFile(String filePath) {
    	return FileManagerImpl.getFileManager().getFile(filePath);
    }

    /**
     * Edits a DSS data file looking for lines that start with the given header
     * string.  For each such line, the F-Part of the DSS pathname following
     * sToFind is passed through substituteFpart (see setFPart).
     * @param dssDataFile - DataSource file
     * @param headerString - start of line String to match
     * @param sToFind - String for which to search
     * @return true when the file was read and written back, false when reading or writing it
     *         failed (a file that could not be read is left as it was)
     */
    protected boolean editTSDataFile(RmaFile dssDataFile,
                                     String headerString, String sToFind){

        // The same file is rewritten in place, so it is read completely and the reader is closed
        // before the writer is opened.
        BufferedReader inFile;
        BufferedWriter outFile;
        String line,tsparam;
        List lines = new ArrayList(100);  // may be big

        // read file completely into memory
        inFile = dssDataFile.getBufferedReader();
        if(inFile == null) {
            return false;
        }
        try{
            while ((line = inFile.readLine()) != null)  {
                lines.add(line);
            }
        }
        catch(IOException ioe) {
            System.out.println("editTSDataFile:IOException reading "+ioe);
            ioe.printStackTrace();
            return false;
        }
        finally{
            try {
                inFile.close();
            } catch (IOException ioe2) {
            }
        }

        // loop through all lines and fill in one fpart
        DSSPathname modpath = new DSSPathname();
        // One DSSPathname is reused for all lines, and setPathname replaces its contents for each
        // matching line.
        int n = lines.size();
        for(int i=0;i<n;i++) {
            line = (String)lines.get(i);
            System.out.println("editTSDataFile:line=["+line+"] lookingfor=["+headerString+"]");
            if(line.startsWith(headerString)){
                tsparam = RMAIO.getParam(line,sToFind);
                String mod = RMAIO.getType(line, sToFind);
                modpath.setPathname(tsparam);

                modpath.setFPart(substituteFpart(modpath.getFPart()));

                // The line is rebuilt from RMAIO.getType's result, sToFind and the updated
                // pathname. It is replaced at the same index, so line order and count are kept on
                // write-back.
                line = mod+sToFind+modpath.getPathname();
                lines.set(i,line);
            }
        }

        // write the changed output file
        outFile = dssDataFile.getBufferedWriter();
        if(outFile == null) {
            return false;
        }
        try {
            for(int i=0;i<n;i++) {
                outFile.write((String) lines.get(i));
                outFile.newLine();
            }
        } catch (IOException ioe) {
            System.out.println("editTSDataFile:IOException writing " + ioe);
            ioe.printStackTrace();
            return false;
        } finally{
            try {
                outFile.close();
            } catch (IOException ioe2)     {
            }
        }


        return true;
    }

    /**
     * If fpart starts with the short name of a program in the program order,
     * appends this alternative's F-Part to it.
     * @param fpart
     * @return the resulting fpart
     */
    protected String substituteFpart(String fpart){
        // Matching is case-insensitive and does not stop at the first hit. Every hit yields the
        // same value, so the F-part is appended at most once. For example, fpart "RAS-a", short
        // name "ras" and F-part "ALT1" give "RAS-a:ALT1". A null or empty fpart is returned
        // unchanged.
        String result = fpart;
        if ((_programOrder != null) && (fpart != null) &&
	    (fpart.length() != 0)) {
		    List orderList = _programOrder.getProgramOrderItemList();

		    for (int i = 0; i < orderList.size(); i++) {
		        ProgramOrderItem poItem =
		            (ProgramOrderItem) orderList.get(i);
		        if (poItem != null){
		            String programShortName = poItem.getShortName();
		            if (programShortName != null){
		                System.out.println("substituteFpart:checking fpart="+fpart+" against "+programShortName);
		                if (fpart.toUpperCase().startsWith(programShortName.toUpperCase())) {
		                    result = fpart+":"+getFPart();
		                }
		            }
		        }
		    }
	    }

	    return result;        
    }

	public void setFPart(String fpart) {
		this.fPart = fpart;
	}
	
	public String getFPart() {
		return fPart;
	}

    /**
     * Sets the number of warm up timesteps needed. Compute processes can use this value when starting computes.
     * @param numWarmupTimeSteps
     */
    public void setWarmupTimeSteps(int numWarmupTimeSteps){
        warmupTimeSteps = numWarmupTimeSteps;
    }

    /**
     * Returns the number of warm up timesteps for this model alternative.
     *
     * @return the number of warm up timesteps
     */
    public int getWarmupTimeSteps(){
        return warmupTimeSteps;
    }

    /**
     * Returns the path of the Run Directory for this alternative
     *
     * @return the run directory
     */
    public String getRunDirectory(){
            return _runDirectory;
      }
}
