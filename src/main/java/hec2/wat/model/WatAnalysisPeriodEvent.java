package hec2.wat.model;

import hec.lang.NamedType;
import hec.model.RunTimeWindow;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import rma.util.RMAIO;

/**
 * This class represents events for the specified analysis period
 *
 * Events have a name, description, and run time window.
 *
 */
public class WatAnalysisPeriodEvent extends NamedType
{

private static final String EVENT_END = "EventEnd";
private WatAnalysisPeriod _period;
private RunTimeWindow _rtw;

public WatAnalysisPeriodEvent(WatAnalysisPeriod period) {
    this._period=period;
}

public WatAnalysisPeriod getWatAnalysisPeriod() {
    return _period;
}

/**
 * Reads Name=, Description= and RunTimeWindow= lines until a line starting with "EventEnd" in any
 * case, or until the stream ends. Either way it returns true and clears the modified flag.
 */
public boolean readData(BufferedReader br)
        throws IOException {
    String eventEnd = EVENT_END.toLowerCase();
    while(true) {
        String line = br.readLine();
        if(line==null) break;
        if(line.toLowerCase().startsWith(eventEnd))
            break;
        String token = RMAIO.getType(line, "=");
        String data = RMAIO.getParam(line,"=") ;
        if("Name".equalsIgnoreCase(token))
            setName(data);
        else if("Description".equalsIgnoreCase(token)) {
            // Repeated Description lines are joined with newlines, mirroring saveData, which
            // writes one Description line per newline-separated piece.
            String currentDescription = getDescription();
            if(currentDescription==null || currentDescription.length()==0)
                setDescription(data);
            else {
                String descr = currentDescription+"\n"+data;
                setDescription(descr);
            }
        }
        else if("RunTimeWindow".equalsIgnoreCase(token)) {
            _rtw = new RunTimeWindow();
            _rtw.set(data);
            // The start time is shown as the beginning of its day.
            _rtw.getStartTime().showTimeAsBeginningOfDay(true);
        }
    }
    setModified(false);


    return true;
}


public void saveData(BufferedWriter bw) throws IOException {
    bw.write("EventStart");
    bw.newLine();
    bw.write("Name="+getName());
    bw.newLine();
    // ALWAYS WRITE THE DESCRIPTION AS LINES
    String descr = getDescription();
    if(descr!=null) {
        // StringTokenizer skips empty tokens, so blank lines inside a description are not written
        // and are lost on reload.
        StringTokenizer st = new StringTokenizer(descr, "\n");
        while(st.hasMoreTokens()) {
            try { bw.write("Description="+st.nextToken());bw.newLine();}catch(IOException ioe) {throw ioe;}
        }
    }
    try {
        if(_rtw!=null) {
            bw.write("RunTimeWindow="+_rtw.toString());
            bw.newLine();
        }
    }catch(IOException ioe) {
        throw ioe;
    }
    bw.write("EventEnd");
    bw.newLine();
}


/**
 * Returns the property's short name.
 * Provides the name for this property (for use in lists and such)
 *
 * @return The property's shortname.
 * @stereotype query
 */
 public String toString()
 {	return getName();
 }



/**
 * With no window of its own, the event falls back to its period's window; use hasRunTimeWindow to
 * tell the two apart.
 */
public RunTimeWindow getRunTimeWindow() {
    if(_rtw==null && _period!=null)
        return _period.getRunTimeWindow();
    return _rtw;
}

public boolean hasRunTimeWindow() {
    return _rtw!=null;
}

public void setRunTimeWindow(RunTimeWindow rtw) {
    _rtw = rtw;
}

}
