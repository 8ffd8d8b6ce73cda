package hec2.wat.model.tracking;

import com.rma.io.RmaFile;

/**
 * helper class for storing rmaFiles whose contents require deleting
 * @see DeleteRunner
 */
class SaveRequest{
    RmaFile file;
    String name;
    boolean flag;
    final SaveFlagTracker tracker;

    /**
     * Holds the arguments DeleteRunner later passes to SaveFlagTracker.deleteContents on each
     * retry.
     */
    public SaveRequest(SaveFlagTracker tracker, RmaFile file, boolean flag, String name) {
        this.tracker = tracker;
        this.file = file;
        this.flag = flag;
        this.name = name;
    }
}
