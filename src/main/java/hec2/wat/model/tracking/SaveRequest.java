package hec2.wat.model.tracking;

import com.rma.io.RmaFile;

/**
 * helper class for storing rmaFiles whose contents require deleting
 * @see DeleteRunner
 */
class SaveRequest{
    RmaFile file;
    String dssFilePath;
    boolean deleteDssPaths;
    final SaveFlagTracker tracker;

    /**
     * Holds the arguments DeleteRunner later passes to SaveFlagTracker.deleteContents on each
     * retry.
     */
    public SaveRequest(SaveFlagTracker tracker, RmaFile file, boolean deleteDssPaths, String dssFilePath) {
        this.tracker = tracker;
        this.file = file;
        this.deleteDssPaths = deleteDssPaths;
        this.dssFilePath = dssFilePath;
    }
}
