package hec2.wat.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WatSimOptions implements Serializable, Cloneable {
    private static final long serialVersionUID = 11714273027297114L;

    private String _projectDir; // project directory

    private String _simName;
    protected List<String> _dssFileNames = new ArrayList<String>();
    protected List<Integer> _lifecyclesToCompute = new ArrayList<Integer>();
    private String _projectFile;

    public WatSimOptions(String projectDir, String projectFile, String simName) {
        _projectDir = projectDir;
        _projectFile = projectFile;
        _simName = simName;
        // By default only the first lifecycle (index 0) is computed.
        _lifecyclesToCompute.add(0);
    }

    public String getProjectDir() {
        return _projectDir;
    }
    public boolean shouldSaveResults() {
        return true;
    }

    public String getProjectFile() {
        return _projectFile;
    }

    public String getSimName() {
        return _simName;
    }

    public boolean compute(WatSimulation sim) {
        return sim.compute2();
    }

    /**
     * 0-based lifecycles array
     */
    public List<Integer> getLifecyclesToCompute() {
            // Returns the live list, so a caller's edits change these options. The setter likewise
            // stores the given list without copying it.
            return _lifecyclesToCompute;
    }

    public void setLifecyclesToCompute(List<Integer> lifeCycles) {
            _lifecyclesToCompute = lifeCycles;
    }

    public void addDssFilename(String dssFilename) {
        _dssFileNames.add(dssFilename);
    }
    public List<String> getDssFilenames() { return _dssFileNames; }

    @Override
    public WatSimOptions clone() throws CloneNotSupportedException {
        // super.clone is shallow, so both lists are replaced with copies and the clone never
        // shares them with the original.
        WatSimOptions o = (WatSimOptions)super.clone();
        // do list copy
        o._lifecyclesToCompute = new ArrayList<Integer>(_lifecyclesToCompute);
        o._dssFileNames = new ArrayList<String>(_dssFileNames);

        return o;
    }


    /**
     * This method summarizes a list of 0-based runs as 1-based numbers,
     * compressing them into a single dash-separated range if the
     * runs are contiguous.
     * For example - if the list is "0,1,2,3,4,5" returns the string "[1-6]"
     * @param runs 0-based run numbers
     * @return the summary string
     */
    public static String summarizeLifecycleList(List<Integer> runs) {
        // For example, [0,1,2] becomes [1,2,3] and gives "[1-3]", [0,2,3] gives "[1, 3, 4]", [4]
        // gives "[5]" and an empty list gives "[]". The runs list must not be null.
        String s = null;
        boolean isRange = true;
        List<Integer> adjustedRuns = new ArrayList<Integer>(runs);
        for(int ii=0; ii<runs.size(); ii++) {
            int r = runs.get(ii);
            adjustedRuns.set(ii,r+1);
            if(!isRange || ii+1>=runs.size())
                continue;
            // Each next run must be exactly one more, so duplicates or descending runs break the
            // range. Once false, the flag stays false.
            isRange = (runs.get(ii+1)-r==1); // check the next run to see if the range is still contiguous
        }
        if(isRange && adjustedRuns.size()>1) {
            s = String.format("[%d-%d]", adjustedRuns.get(0), adjustedRuns.get(adjustedRuns.size()-1));
        }
        else
            s = adjustedRuns.toString();
        return s;
    }

    @Override
    public String toString() {
        return String.format("[sim:%s, projectFile:%s, lifecycles:%s]", getSimName(), getProjectFile(), summarizeLifecycleList(getLifecyclesToCompute()));
    }


}
