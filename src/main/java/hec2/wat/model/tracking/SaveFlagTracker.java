package hec2.wat.model.tracking;

import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.AccessDeniedException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/** 
 * 
 *  Tracks Save flags.
 *  
 *  The Save Flags are stored in wat.dss.
 *  It also can be used to delete select files & directories from a Realization directory.       
 *  
 *  How Save Flags are used is specific to each model.  This tracker just uses
 *  the model specific SaveFlagPlugin{@link hec2.wat.model.tracking.SaveFlagPlugin} to determine save flag values.
 */
@SuppressWarnings("OverridableMethodCallInConstructor")
public class SaveFlagTracker extends PairedDataTracker<SaveFlagVariable> implements Serializable {

    private final static Logger logger = Logger.getLogger(SaveFlagTracker.class.getName());

    private static final long serialVersionUID = 7194441355845764840L;
	private PairedDataContainer _savePDC = new PairedDataContainer();
    private FrmSimulation _frmSim;	
    /**
     * A value of -1 means no track index has been set since the last clear.
     */
    private transient int trackingIndex = -1;
    private transient Set<Integer> interestingEvents = new HashSet<Integer>();
    /**
     * The lifecycle whose events interestingEvents holds; -1 before the first clear.
     */
    private transient int interestingLifecycle = -1;
    //Files/directories matched by these filters are kept when output is deleted from the output tree.
    private List<FilenameFilter> _keepOutputFilters = null;
    private List<SaveRequest> _retryList = new ArrayList<SaveRequest>();
    /**
     * This is the answer getFlag gives when no flag is recorded for an event.
     */
    private static final boolean SAVE_IF_ERROR = true;
    private static final double PDC_TRUE_VAL = 1.0;
    private static final double PDC_FALSE_VAL = 0.0;
    
    // Thread pool for our retry thread.
    // Cached Thread pool is used, so threads will stick around a minute for re-use.
    // Not serializable, so transient and made again by readResolve.
    private transient ExecutorService executor = null;
    
    
    /**
     * Constructor
     *
     * @param sim the simulation being run (Frm only).
     */    
    public SaveFlagTracker(FrmSimulation sim) {
        super();
        _frmSim = sim;
        executor = Executors.newCachedThreadPool();
    }


	@Override
    public Object clone() {
        return super.clone();
    }

    /**
     * Called by serialization after reading: the transient pool and per-run state would
     * otherwise be missing, so they start again as in a new tracker.
     */
    private Object readResolve() {
        executor = Executors.newCachedThreadPool();
        interestingEvents = new HashSet<Integer>();
        trackingIndex = -1;
        interestingLifecycle = -1;
        return this;
    }
    
    /**
     * Create or load the PairedDataContainer object containing the SaveFlag values (stored in wat.dss).
     * 
     * @param simulation WatSimulation from which to instantiate the Paired Data object
     * @param realizationIndex index of the current realization.
     * @return boolean or error during load.
     */
    @Override
    public boolean loadRealizations(WatSimulation simulation, int realizationIndex) {
    	boolean success = false;
    	
        _savePDC = loadOrCreatePairedDataContainer(simulation, realizationIndex, buildPathname(simulation),
                                                   "SaveFlag", "", -1);
        
        // Reset the PDC because we only ever want one realization in each one.
        resetPairedData();

        if (_varListList != null) {
        	List<ModelAlternative> alternativeList = simulation.getAllModelAlternativeList();
			
        	// Each variable list i needs a matching alternative, so fewer alternatives than lists
        	// fails the load. The loop stops at the first list that fails to load.
        	if ((alternativeList != null) && (alternativeList.size() >= _varListList.size())) {
        		success  = true;

	            for (int i = 0; (i < _varListList.size()) && success; i++) {
		            success = loadTrackableVariableList(simulation,
					                                    realizationIndex,
					                                    alternativeList,
					                                    i);
	            }
            }
        }               
        
        return(success);
    }

	/**
	 * Precondition: xOrdinates is at least as long as yOrdinates[0]. Afterwards, x runs 1..n,
	 * every y is 0, and numberOrdinates is 0, so hasFlag is false for every index until something
	 * is tracked.
	 */
	private void resetPairedData() {
		if ((_savePDC != null) && (_savePDC.yOrdinates != null)) {
    		//  we *must* make sure old data doesn't linger around.
    		for (int i = 0; i < _savePDC.yOrdinates[0].length; i++) {
    			_savePDC.xOrdinates[i] = i + 1;
    			_savePDC.yOrdinates[0][i] = 0.;
    		}
    		
    		_savePDC.numberOrdinates = 0;				        			
        }
	}

    
    @Override
    public boolean saveRealizations() {
        //  write Save Flag paired data to DSS
    	if ((_savePDC != null) && (_savePDC.fullName != null) && (!_savePDC.fullName.isEmpty())) {
    		// A non-zero return is only reported as a warning, and the base class save still runs.
    		int rv = DssFileManagerImpl.getDssFileManager().write(_savePDC);
    		
    		if (rv != 0) {
    			if (_frmSim != null) {
    				_frmSim.addWarningMessage("Failed to write Save Flag DSS record to " + _savePDC + " rv=" + rv);
    			}
    		}
    	}
    	
    	return(super.saveRealizations());
    	
    }

    /**
     * Build the full DSS pathname for saving SaveFlags
     *
     * @param simulation WatSimulation from which to instantiate the Paired Data object
     * @return Full DSS pathname
     */
    private DSSPathname buildPathname(WatSimulation simulation) {
        // For example: /<simulation name>/All Models/Realization-Save/Save/SaveFlag/<simulation F
        // part>/, where the D part comes from getType().
        DSSPathname pathname = new DSSPathname();
        
        pathname.setAPart(simulation.getName());
        pathname.setBPart("All Models");
        pathname.setCPart("Realization-Save");
        pathname.setDPart(getType());
        pathname.setEPart("SaveFlag");
        pathname.setFPart(simulation.getFPart());

        return(pathname);
    }
    
    /**
     * Track variable values after they have been updated by a model.
     * The variables are only tracked if the model's SaveFlagPlugin computed the save flag variables.
     * 
     * @param lifecycle index of the lifecycle being tracked.
     * @param loopIdx program order slot whose variables are tracked.
     * @param programOrderItem ProgramOrderItem for the model that has been run.
     * @param modelAlternative ModelAlternative of the model that has run.
     * @param eventIndex index of the event, recorded as interesting when a save flag is set
     */
    public void track(int lifecycle, int loopIdx, ProgramOrderItem programOrderItem,
                      ModelAlternative modelAlternative, int eventIndex) {
        // Flags are computed first, but trackingIndex must be set before super.track, because
        // super.track reaches trackVariable, which records trackingIndex as the interesting event.
        // trackingIndex is updated even when nothing is tracked.
        boolean tracked = computeSaveFlags(loopIdx, programOrderItem, modelAlternative);
        this.trackingIndex = eventIndex;
               
        if (tracked)
            super.track(lifecycle, loopIdx, programOrderItem, modelAlternative);        
    }

    /**
     * Compute the actual save flag variables (top-level method)
     * @param loopIdx program order slot being tracked
     * @param programOrderItem Program order item (may be null)
     * @param modelAlternative ModelAlternative for this call
     * @return logical whether or not the flag variables were computed
     */
	private boolean computeSaveFlags(int loopIdx, ProgramOrderItem programOrderItem,
			ModelAlternative modelAlternative) {
		boolean tracked = false;
    	List<SaveFlagVariable> interestingVars = getVariablesToTrack(loopIdx, programOrderItem, modelAlternative);
    	
    	if (interestingVars != null) {
	    	//  set flags        	
	    	SaveFlagPlugin plugin = getSaveFlagPlugin(programOrderItem);
        	if (plugin != null) {
        		tracked = plugin.computeSaveFlagVariables(interestingVars, modelAlternative);
        	}
    	}
		return tracked;
	}

    
    private SaveFlagPlugin getSaveFlagPlugin(ProgramOrderItem programOrderItem) {
    	SaveFlagPlugin plugin = null;
    	if (programOrderItem != null) {
			SimpleWatPlugin p = WatPluginManager.getPlugin(programOrderItem.getName());

			// Plugins that do not implement SaveFlagPlugin give null, so nothing is tracked for
			// that model.
			if (p instanceof SaveFlagPlugin) {
				plugin = (SaveFlagPlugin) p;
			}
		}
		return plugin;
	}

    /* 
     * For this type of tracker, the <code>trackVariable</code> method additionally transfers
     * the flag value to the paired data structure
	 */
	@Override
    protected void trackVariable(int lifecycle, int instanceNum, int varNum, SaveFlagVariable var) {
    	super.trackVariable(lifecycle, instanceNum, varNum, var);
    	
    	var.computeFlag();
    	
    	if (var.getFlag()) {
    		if (_frmSim != null) {
    			_frmSim.addComputeMessage("SaveFlag " + var + " said to save");
    		}
    		
    		// Flags are only ever raised here. The slot goes back to PDC_FALSE_VAL only when
    		// loadRealizations resets the record, so a flag raised by one event stays set for the
    		// whole lifecycle. Precondition: yOrdinates[0].length > lifecycle.
    		_savePDC.yOrdinates[0][lifecycle] = PDC_TRUE_VAL;

    		// make note that something interesting happened at this event
    		interestingEvents.add(trackingIndex);

    	}
    	
    	// Marks the lifecycle as recorded so hasFlag(lifecycle) becomes true. For example, lifecycle
    	// 4 gives numberOrdinates 5.
    	_savePDC.numberOrdinates = lifecycle + 1;
    }
    
    /**
     * 
     * Clear the arrays of variables to track and their contents in preparation for another
     * realization run at a specified event index.
     *         
     * @param lifecycle index of the current lifecycle.
     * @param loopIdx program order slot of the model about to run.
     * @param pOrd ProgramOrderItem of the model
     * @param alternative ModelAlternative of the model
     */      
    @Override
    public void clear(int lifecycle, int loopIdx, ProgramOrderItem pOrd, ModelAlternative alternative) {
    	super.clear(lifecycle, loopIdx, pOrd, alternative);
    	
    	trackingIndex = -1;
    	
    	// The interesting events belong to the whole lifecycle, so they are
    	// reset only when the first model of another lifecycle is cleared. getInterestingEventsSet
    	// returns this same set, so callers must copy it before then.
    	if (lifecycle != interestingLifecycle) {
    		interestingLifecycle = lifecycle;
    		interestingEvents.clear();
    	}
    }


	/* 
	 * Clear any additional data stored with <code>trackVariable</code>
	 * 
	 */
	@Override
    protected void clearVariable(int lifecycle, int instanceNum, int varNum, SaveFlagVariable variable) {
    	super.clearVariable(lifecycle, instanceNum, varNum, variable);
    	// Variable values are reset to the same 0.0 used for an unset flag.
    	variable.setValue(PDC_FALSE_VAL);
    }

    
    /**
     * Indicate, by lifecycle index, whether this lifecycle is to be saved.
     *
     * @param lifecycle lifecycle index of interest
     * @return is it set to be saved?
     */
    public boolean getFlag(int lifecycle) {
    	// Only an exact PDC_TRUE_VAL counts as save. An unrecorded index reports SAVE_IF_ERROR, so
    	// output is kept when no flag exists.
    	return(hasFlag(lifecycle) ? _savePDC.yOrdinates[0][lifecycle] == PDC_TRUE_VAL :
               SAVE_IF_ERROR);
    }

    /**
     * Determine whether this flag tracker value has a value for the specified index
     *
     * @param lifecycle lifecycle index of interest
     * @return whether or not this index has a value.
     */
    public boolean hasFlag(int lifecycle) {
        // keep in mind that yOrdinates is 2-D
        return((_savePDC != null) && (_savePDC.numberOrdinates > lifecycle) &&
               (_savePDC.yOrdinates != null) && (_savePDC.yOrdinates.length > 0) &&
               (_savePDC.yOrdinates[0] != null) && (_savePDC.yOrdinates[0].length > lifecycle));
    }

    /**
     * Get the type of data tracked by this data tracker
     *
     * @return the data type
     */
    @Override
    public String getType() {
        return("Save");
    }

    /**
     * 	Delete output that is not needed from a life cycle directory.
     * 
     *  If the flag is set, only the event folders of events that are not interesting are deleted
     *  (and optionally their DSS paths).
     *  If the flag is not set, delete ALL but the selected files and directories.
     * 
     *  @param lifecycle life cycle index, also the index of the flag that is checked
     *  @param eventIndex index of the current event
     *  @param dssFilePath path of the DSS file in the realization
     *  @param programOrderItems list of ProgramOrderItems
     *  @param interestingEventsSet indices of the events to keep
     *  @param deleteDssPaths delete DSS paths On Purpose
     */
	public void deleteUnflaggedDir(int lifecycle, int eventIndex, String dssFilePath, 
				        List<ProgramOrderItem> programOrderItems, 
				        Set<Integer> interestingEventsSet, boolean deleteDssPaths) {
    
        // Precondition: a separator must follow the last "realization" (case-sensitive) in
        // dssFilePath, or indexOf gives -1 and substring throws. For example,
        // "/run/realization 3/lifecycle 5/out.dss" gives the base path "/run/realization 3".
        int    endEventPathIndex = dssFilePath.indexOf(RmaFile.separatorChar, dssFilePath.lastIndexOf("realization"));
        String basePath  = dssFilePath.substring(0, endEventPathIndex);
        
        // Close the Dss file so that no deletion protection is present 
        DssFileManagerImpl.getDssFileManager().close(dssFilePath);

        FileManager fileManager = FileManagerImpl.getFileManager();
        // Builds "<base>\<life cycle text> N" with a 1-based number N = lifecycle + 1. For
        // example, lifecycle 0 gives folder number 1.
        String realizationLifeCyclePartialPath = RMAIO.concatPath(basePath, WatI18n.getI18n("FRM.LifeCycleTxt").getText())
															.concat(" ").concat(String.valueOf(lifecycle + 1));
        // Keeps the DSS file name but places it inside the life cycle folder.
        dssFilePath = RMAIO.concatPath(realizationLifeCyclePartialPath, RMAIO.getFileFromPath(dssFilePath));        
        // this directory has a name of the lifecycle folder
        String directoryPartialPath = realizationLifeCyclePartialPath;
        // An eventIndex of -1 means the whole life cycle folder. Otherwise the 1-based event
        // subfolder is used, so eventIndex 2 gives event folder 3.
        if (eventIndex > -1) {
            directoryPartialPath = RMAIO.concatPath(directoryPartialPath, WatI18n.getI18n("FRM.EventTxt").getText())
                                        .concat(" ").concat(String.valueOf(eventIndex + 1));
        }
 
        RmaFile lifeCycleDirectory = fileManager.getFile(directoryPartialPath);
        
        // hasFlag must be checked first because getFlag returns SAVE_IF_ERROR (true) when no flag
        // was recorded; with the guard, an untracked life cycle takes the delete-everything branch
        // instead of the keep branch.
        if (hasFlag(lifecycle) && getFlag(lifecycle)) {
            // delete the event folders & contents of the events that are not interesting
        	Set<String> realizationCollectionParts = getInterestingCollections(interestingEventsSet);
        	
            deleteEventFolders(lifeCycleDirectory, programOrderItems, getInterestingEventFolders(interestingEventsSet));
            
            // getting all the DSS paths that match the realization.
            DSSIdentifier dssPathMatcher = new DSSIdentifier(dssFilePath, "");
            if (deleteDssPaths) {
                // Only the paths matched by this search are candidates. Paths belonging to
                // interesting collections are then dropped from the list.
                Vector<String> vectorPathsToDelete = DssFileManagerImpl.getDssFileManager().searchDSSPaths(dssPathMatcher, "F=C:@");

                if (vectorPathsToDelete != null) {
                    Vector<String> removedPaths = getPathsToDelete(realizationCollectionParts, vectorPathsToDelete);
                    if (_frmSim != null) {
                        _frmSim.addComputeMessage("Deleting " + removedPaths.size() + " from " + dssFilePath); 
                    }
                    DssFileManagerImpl.getDssFileManager().delete(dssFilePath, removedPaths);
                }
            }
            
            // Retries queued by earlier calls are also flushed on the keep branch.
            retryPendingDeletes();
            return;
        }
        
        //  delete everything except that which should not be deleted
        deleteEventFolders(lifeCycleDirectory, programOrderItems, null);
        
        if (!deleteContents(lifeCycleDirectory, deleteDssPaths, dssFilePath)) {
        	// A life cycle directory that could not be fully emptied is queued with the same
        	// arguments for a background retry.
        	_retryList.add(new SaveRequest(this, lifeCycleDirectory, deleteDssPaths, dssFilePath));
        }

        retryPendingDeletes();

    }

	private void retryPendingDeletes() {
		if (_retryList.size() != 0) {
        	// The pending retries are copied and the shared list is emptied, so each retry is
        	// handed to exactly one background task. Failures after this point start a new batch.
        	List<SaveRequest> tasks = new ArrayList<SaveRequest>();
        	
        	tasks.addAll(_retryList);
        	_retryList.clear();
        	// run it in the background so the simulation can continue or complete if last simulation.
        	DeleteRunner task = new DeleteRunner(this, tasks);
        	
        	// Retries run on the cached pool so deletion does not hold up the simulation.
        	getExecutor().execute(task);
        }
	}


	private Executor getExecutor() {
		return executor;
	}


	protected boolean deleteContents(RmaFile file, boolean deleteDSSPaths, String dssFilePath) {
		File[] subDirs = file.listFiles();
		boolean success = true;
		
		if (subDirs != null) {
		    for (File child:subDirs) {
		        if (child.isDirectory()) {
		            if (isNotKeptByFilters(child)) {
		                if (!deleteFilesInDir(child)) {
		                	success = false;
		                }
		            }
		        }
		        // When DSS paths are deleted record by record, the DSS file itself is left in
		        // place. Otherwise it is deleted with the other children.
		        if (deleteDSSPaths && RMAIO.pathsEqual(dssFilePath, child.getAbsolutePath())) {
		            //  leave the dss file behind
		            continue;
		        }
		            
		        // Directories are emptied first so the directory entry itself can be deleted.
		        // Children kept by the filters count as success.
		        if (!deleteFile(child)) {
		        	success = false;
		        }
		    }
		}
		
		return success;
	}
	
    private boolean deleteFile(File child) {
		if (!isNotKeptByFilters(child)) {
			//  kept files count as handled
			return true;
		}

		boolean wasDeleted = false;
		String extension = RMAIO.getFileExtension(child.getAbsolutePath());
		if (".dss".equalsIgnoreCase(extension)) {
			// The DSS file is closed first so an open handle does not block its deletion.
			DssFileManagerImpl.getDssFileManager().close(child.getAbsolutePath());
		}
		// AccessDeniedException and NoSuchFileException are subclasses of FileSystemException, so
		// they must stay caught before it. An access-denied failure gets one retry after a one
		// second pause.
		try {
			Files.delete(child.toPath());
			wasDeleted = true;
		} catch (AccessDeniedException e) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				//  restore the interrupt status
				Thread.currentThread().interrupt();
			}
			try {
				//  maybe that fixed the problem, try again.
				Files.delete(child.toPath());
				wasDeleted = true;
			} catch (NoSuchFileException e2) {
				wasDeleted = true;//  someone else deleted it first - not really deleted by me but still count it as deleted
			} catch (Exception e3) {
				logger.log(Level.INFO, "deleteFile: failed to delete file (2nd attempt) " + child.getAbsolutePath(), e3);
			}	
		} catch (NoSuchFileException e) {
			wasDeleted = true;//  someone else deleted it first - not really deleted by me but still count it as deleted
		} catch (FileSystemException e) {
			String msg = e.getMessage();
			// A file still held open by another process is not logged here. It is reported as not
			// deleted, so the caller can queue it for a background retry.
			boolean openElsewhere = msg.contains("The process cannot access the file because it is being used by another process.");
			wasDeleted = false;
			if (!openElsewhere) {
				logger.log(Level.INFO, "deleteFile: failed to delete file " + child.getAbsolutePath(), e);
			}
		} catch (Exception e) {
			logger.log(Level.INFO, "deleteFile: failed to delete file " + child.getAbsolutePath(), e);
		}
		if (wasDeleted == false) {
			// A file that is already gone counts as deleted, whichever catch branch set wasDeleted
			// to false.
			if (child.exists()) {
				String message = describeDeleteFailure(child);
				logger.log(Level.INFO, "Failed to delete:{0} IsDir:{1} list:{2} message:{3}", new Object[]{child.getAbsolutePath(), Boolean.valueOf(child.isDirectory()), Arrays.toString(child.list()), message});
			} else {
				wasDeleted = true;//  someone else deleted it first - not really deleted by me but still count it as deleted				
			}
		}
		logger.log(Level.FINEST, "wasDeleted:{0} Path:{1}", new Object[]{Boolean.valueOf(wasDeleted), child.getAbsolutePath()});
		
		return wasDeleted;
	}

	private String describeDeleteFailure(File file) {
		String message = null;
		if (file == null) {
			message = "Delete failed because file object was null";
		} else {
			try {
				if (!file.exists()) {
					message = "File "+file.getPath()+" can not be deleted because it doesn't exist.";
				} else if (file.isDirectory() && file.list().length>0) {
					message = "Directory "+file.getPath()+" can not be deleted because it is not empty. Contains:"+Arrays.toString(file.list());
				} else {
					message = "File "+file.getPath()+" can not be deleted.   Perhaps the file is currently open?";
				}
			} catch (SecurityException ex) {
				message = "File "+file.getPath()+" can not be deleted.  Is this runtime sandboxed and missing filesystem access? "+ex.getMessage();
			}
		}
		
		return message;
	}

	/**
     * delete the contents of the specified directory, recursively
     * @param dir directory to empty
     * @return false if a file or directory could not be deleted
     */
    protected boolean deleteFilesInDir(File dir) {
		boolean success = true;
		
		if ((dir != null) && dir.isDirectory()) {
			File[] files = dir.listFiles();
			
			if (files != null) {
				if (files.length == 0) {
					success = true;
				} else {
					for (File child : files) {
						// A directory kept by the filters keeps its contents too.
						if (child.isDirectory() && isNotKeptByFilters(child)) {
							deleteFilesInDir(child);
						}
						if (!deleteFile(child)) {
							success = false;
						}
					}
				}
			}
		}
		
		return success;
	}

    /**
     * Build the event folder names for the given event indices.
     * @param savedEvents event indices
     * @return event folder names
     */
    protected Set<String> getInterestingEventFolders(Set<Integer> savedEvents) {
        Set<String> folders = new HashSet<String> ();
        String eventName = WatI18n.getI18n("FRM.EventTxt").getText().concat(" ");
        for (Integer index : savedEvents) {
        	// Folder names are 1-based: index 0 gives "<event text> 1".
        	String folderName = eventName.concat(String.valueOf(index + 1));
            folders.add(folderName);
        }
        return folders;
    }

    /**
     * Build the DSS collection F parts for the given event indices.
     * @param interestingEvents event indices
     * @return collection F parts
     */
	protected Set<String> getInterestingCollections(Set<Integer> interestingEvents) {
		Set<String> collectionParts = new HashSet<String>();
		
        for (Integer index : interestingEvents) {
        	if (_frmSim != null) {
        		//  don't pass a collection part - just the event number, 1-based as in the
        		//  models' F parts.
        		String collectionPart = FrmSimulation.buildDSSCollectionFPart("", index + 1);
        		
        			collectionParts.add(collectionPart);        		
        	}
		}
        
		return collectionParts;
	}


	/**
	 * returns a list of paths to delete, leaving out the paths of the given collections
	 * and the paths with an F part shorter than 10 characters.
	 * @param collectionParts collection F parts to keep
	 * @param vectorPathsToDelete candidate paths; modified in place
	 * @return the paths to delete
	 */
	protected Vector<String> getPathsToDelete(Set<String> collectionParts,
	                    Vector<String> vectorPathsToDelete) {
		DSSPathname pathObject = new DSSPathname();
		for (Iterator<String> iterator = vectorPathsToDelete.iterator(); iterator.hasNext();) {
		    String path= iterator.next();
		    pathObject.setPathname(path);
		    String fPart = pathObject.getFPart();
		    // Paths whose F part is shorter than 10 characters are never deleted. Longer F parts
		    // are compared by their collection part, up to and including the first '|':
		    // "C:000002|Frm:Upper" is matched as "C:000002|".
		    if (fPart.isEmpty() || fPart.length() < 10) {
		        iterator.remove();
		        continue;
		    }
		    String fPartShortened = fPart.substring(0, fPart.indexOf('|') + 1);
		    if (collectionParts.contains(fPartShortened)) {
		        iterator.remove();
		    }
		}
		// This is the same Vector that was passed in, with the kept paths removed.
		return vectorPathsToDelete;
	}

	
    /**
     * get the list of event folders to be removed, excluding the hydrologic alternative's program directory
     * @param folder folder whose subdirectories are listed
     * @param eventFolderNames if non-null, exclude from the list
     * @return folders to remove
     */
    protected Collection<? extends File> getEventFoldersToRemove(RmaFile folder, Set<String> eventFolderNames) {
        // list the subdirectories
        Collection<? extends File> liveFolders = listSubdirectories(folder);
        
        // With no folder names to keep, every subdirectory is returned, including the program
        // output folder.
        if (eventFolderNames == null || eventFolderNames.isEmpty()) {
            return liveFolders;
        }
        
        // remove the program output folder if present.
        String hydroProgramDirName = null;
        Iterator<? extends File> iter = liveFolders.iterator();
        if (_frmSim != null) {
            // The hydrologic alternative's program directory is never removed when folder names
            // are supplied.
            hydroProgramDirName = WatPluginManager.getPlugin(_frmSim.getHydroAlt().getProgram()).getDirectory();
        }
        while (iter.hasNext()) {
            File dir = iter.next();
            if (!dir.isDirectory()) {
                continue;
            }
            if (eventFolderNames.contains(dir.getName())) {
                iter.remove();
            }
            if (dir.getName().equals(hydroProgramDirName)) {
                iter.remove();
            }
        }        
        
        return liveFolders;
    }	
	
    /**
     * Deletes the per-model folders inside each selected event folder, not the event folders
     * themselves. Returns true when at least one folder was kept.
     */
    private boolean deleteEventFolders(RmaFile directory, List<ProgramOrderItem> programOrderItems, Set<String> savedEvents) {
        // get folders in realization directory
    	boolean retaining = false;

        Collection<? extends File> eventFolders = getEventFoldersToRemove(directory, savedEvents);
        List<File> outputFolders = new ArrayList<File>();
        Iterator<? extends File> iterator = eventFolders.iterator();
        while (iterator.hasNext()) {
            File eventFolder = iterator.next();
			outputFolders.addAll(listSubdirectories(eventFolder));
        }
        
        
        
        Map<String, SaveFlagPlugin> pluginMap = buildPluginMap(programOrderItems);
 
        // exclude from deletion the folders that contain files that should not be deleted
        for (File dir : outputFolders) {
        	if (isOkToDelete(pluginMap, dir)) {
        		deleteFilesInDir(dir);
        		deleteDirectoryEntry(dir);
        	} else {
        		//  a folder is kept, so something is retained
        		retaining = true;
        	}
        }
        
        return retaining;
	}

    /**
     * Get whether this file is ok to delete.
     * Uses the name of the file to look up the plugin that can examine it and make that decision.
     * Files without a plugin are ok to delete unless they match a keep output filter.
     * 
     * @param pluginMap map to use to look up plugins
     * @param file File to look up
     * @return true if it qualifies for deletion
     */
	protected boolean isOkToDelete(Map<String, SaveFlagPlugin> pluginMap, File file) {
		String programName = file.getName();
		boolean okToDelete = true;
		if (programName != null) {
			// Folder names are looked up in lower case to match the keys built by buildPluginMap,
			// so the match ignores case.
			SaveFlagPlugin plugin = pluginMap.get(programName.toLowerCase());
			if (plugin != null) {
				okToDelete = plugin.isDeletable(file);
			}
		}
		// A plugin's decision to keep a folder is final. The keep filters can only turn a
		// deletable folder into a kept one.
		if (okToDelete) {
			if (_keepOutputFilters != null) {
				okToDelete = isNotKeptByFilters(file);
			}
		}
			
		return okToDelete;
	}


	/**
	 * @param child one child of a per-model output directory
	 * @return true if no keep output filter matches it
	 */
    private boolean isNotKeptByFilters(File child) {
        boolean deletable = true;
        // With no filters, everything is deletable. Otherwise the first matching filter keeps the
        // file.
        if (_keepOutputFilters == null)
            return(deletable);
        boolean result;
        int listSize = _keepOutputFilters.size();
        for (int i=0; i<listSize; i++) { 
            FilenameFilter filter = _keepOutputFilters.get(i);
            result = filter.accept(child, child.getName());
            if (result) {
                deletable = false;
                break;
            }
        }
        return deletable;
    }

    /**
     * delete directory for a ProgramOrderItem in LifeCycle dir
     * @param directory directory to delete
     */
    private void deleteDirectoryEntry(File directory) {
		String path = directory.getAbsolutePath();
		boolean wasDeleted=FileManagerImpl.getFileManager().deleteDirectory(directory);
		if (!wasDeleted) {
			try {
				path=directory.getCanonicalPath();
			} catch (IOException ex) {
				System.out.println("deleteDir: Caught IOException.\n"+ex.getLocalizedMessage());
			}
			String message = describeDeleteFailure(directory);
			System.out.println(message);
		}
		logger.log(Level.FINEST, "wasDeleted:{0} Path:{1}", new Object[]{Boolean.valueOf(wasDeleted), path});
    }

    /**
     * build a map to use to quickly look up a savePlugin definition
     * @param programOrderItems program order items whose plugins are mapped
     * @return map of lower case program directory name to plugin
     */
    private Map<String, SaveFlagPlugin> buildPluginMap(List<ProgramOrderItem> programOrderItems) {
    	Map<String, SaveFlagPlugin> saveFlagMap = new HashMap<String, SaveFlagPlugin>();
    	if (programOrderItems != null && !programOrderItems.isEmpty()) {
	        for (ProgramOrderItem pitem : programOrderItems) {
	        	SimpleWatPlugin plugin = WatPluginManager.getPlugin(pitem.getName());
	        
	            if (plugin == null) {
	                continue;
	            }
	
	        	if (plugin instanceof SaveFlagPlugin) {    		
	                SaveFlagPlugin saveFlagPlugin = (SaveFlagPlugin) plugin;
	                String programName = plugin.getName();
	                // File.getName keeps only the last path segment of the plugin name, so a name
	                // with a path prefix maps to its final folder name.
	                File exampleFile = new File(programName);
	                String lowercaseProgramName = exampleFile.getName().toLowerCase();
	                saveFlagMap.put(lowercaseProgramName, saveFlagPlugin);
	    		}
	        }
    	}
    	return saveFlagMap;
    }
    

    /**
     * list subdirectories as files
     * @param numberedEventFolder folder to list
     * @return its subdirectories
     */
    private Collection<? extends File> listSubdirectories(File numberedEventFolder) {
        List<File> dirs = new ArrayList<File>();
        File []subfolders = numberedEventFolder.listFiles();
        if (subfolders == null)
            return dirs;
        for (File file: subfolders) {
            if (file.isDirectory()) {
                dirs.add(file);
            }
        }
        return dirs;
    }


	public Set<Integer> getInterestingEventsSet() {
		return interestingEvents;
	}
	
	/**
	 * @param newKeepOutputFilters wildcard patterns of output to keep; a pattern enclosed in '/' also matches directories
	 */
	public void setKeepOutputFilters(List<String> newKeepOutputFilters) {
		// A null list turns off keep filtering, so every file and folder becomes deletable.
		if (newKeepOutputFilters != null) {
			//  turn the strings into instances
			_keepOutputFilters = new ArrayList<FilenameFilter>();
			for (int i=0; i<newKeepOutputFilters.size(); i++) {
				String key = newKeepOutputFilters.get(i);
				// Only patterns wrapped in '/' accept directories. The slashes are stripped before
				// the pattern is built.
				boolean onlyFolder = key.startsWith("/") && key.endsWith("/");
				if (onlyFolder) {
					key = RMAIO.removeChar(key, '/');
				}
		        WildCardFileFilter filter = new WildCardFileFilter(key);
		        filter.setAcceptDirectories(onlyFolder);
		        _keepOutputFilters.add(filter);
		    }
		} else {
			//  just null out the pointer - gc will make it go away.
			_keepOutputFilters = null;
		}
	}

}
