/*
 * Background task that retries deleting the contents of queued save requests, asking the tracker
 * once per request each pass and removing those it reports as deleted, for up to 20 passes.
 */
package hec2.wat.model.tracking;

import java.util.Iterator;
import java.util.List;

class DeleteRunner implements Runnable{
    private List<SaveRequest> entries;
    final SaveFlagTracker tracker;

    DeleteRunner(SaveFlagTracker tracker, List entries) {
        this.tracker = tracker;
        this.entries = entries;
    }

    @Override
    public void run(){
        // At most 20 passes with a 2-second pause after each pass that leaves requests, so about
        // 40 seconds of waiting.
        for (int counter = 0;counter < 20;counter++) {
            try {
                deleteEntries(entries);
                if (entries == null || entries.isEmpty()){
                    continue;
                }
                Thread.sleep(2000);		// wait 2 seconds
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
    }

    private void deleteEntries(List<SaveRequest> list){
        Iterator<SaveRequest> it = list.iterator();
        while(it.hasNext()){
            SaveRequest r = it.next();
            if (tracker.deleteContents(r.file,r.deleteDssPaths,r.dssFilePath)){
                it.remove();
            }
        }
    }
}
