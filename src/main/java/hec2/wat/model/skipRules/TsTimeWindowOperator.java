package hec2.wat.model.skipRules;

import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.TimeSeriesContainer;
import hec.model.RunTimeWindow;

import hec2.plugin.model.ModelAlternative;
import hec2.plugin.timewindow.TimeWindowManager;
import hec2.wat.model.FrmSimulation;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TsTimeWindowOperator extends AbstractExpressionOperator {
    public final static Logger logger = Logger.getLogger(TsTimeWindowOperator.class.getName());
    public final static String TsTimeWindowText = "TIMEWINDOW";

    private String start;
    private String end;
    private ModelAltRef modelAltRef;

    //Compiled pattern for regex
    public final static String regex = "(\\s*TIMEWINDOW\\(\\s*(DSS|MODEL|\"[\\w\\s,:]+\")\\s*,\\s*(DSS|MODEL|\"[\\w\\s,:]+\")\\s*,)(.*)";
    /**
     * Group 1 is everything through the comma after the end token, groups 2 and 3 are the start
     * and end tokens (DSS, MODEL or a quoted text of word characters, spaces, commas and colons),
     * and group 4 is whatever follows. Leading whitespace is allowed before TIMEWINDOW.
     */
    static Pattern pattern            = Pattern.compile(regex);

    /**
     * Consult the compiled pattern to determine a basic match of the string. This does not parse the parts of the
     * string.
     *
     * @param aString
     * @return true if the compiled regex pattern matcher matches the sent string
     */
    static boolean matches(String aString) {
        if (aString == null || aString.isEmpty()) {
            return false;
        }
        return pattern.matcher(aString).matches();
    }

    /**
     * Returns the text through the comma after the end token, or "" for null, empty or
     * non-matching input.
     */
    public static String parseTsTimeWindow(String aString) {
        String result = "";
        if (aString == null || aString.isEmpty()) {
            return result;
        } else {
            Matcher matcher = pattern.matcher(aString);
            if (matcher.matches()) {
                result = matcher.group(1);
            }
            return result;
        }
    }

    /**
     * Parse the string into 3 parts: beginning of time window, end of time window, and extra parameters.
     *
     * @param aString
     * @return String[] 3 parts
     */
    static String[] parseParts(String aString) {
        // Returns null when the text does not match, so callers must check before indexing. Start
        // and end are trimmed but keep their quotes; the trailing parameters are not trimmed.
        String[] parsedParts = null;

        Matcher matcher = pattern.matcher(aString);
        if (matcher.matches()) {
            parsedParts                  = new String[3];
            String timeWindowStartPart   = matcher.group(2).trim();
            String timeWindowEndPart     = matcher.group(3).trim();
            String additionalParamsPart  = matcher.group(4);

            parsedParts[0] = timeWindowStartPart;
            parsedParts[1] = timeWindowEndPart;
            parsedParts[2] = additionalParamsPart;
        } else {
            logger.log(Level.WARNING, "Ts Time Window being asked to parse a string that did not match the expected pattern.");
        }

        return parsedParts;
    }

    public TsTimeWindowOperator(String start, String end) {
        this();
        this.start = start;
        this.end = end;
    }

    public TsTimeWindowOperator(String operatorText) {
        this();
        parse(operatorText);
    }

    public TsTimeWindowOperator() {
        clear();
    }

    /**
     * Both bounds default to the "DSS" constant name, which evaluate treats as the series' own
     * start and end.
     */
    public void clear() {
        //Start and End are set to values at evaluate time.
        start = TsTimeWindowType.DSS.getEnumName();
        end = TsTimeWindowType.DSS.getEnumName();
    }

    @Override
    public boolean hasOpeningParen() {
        return true;
    }

    /**
     * The operator text stops after the comma that follows the end token, and whatever comes next
     * supplies the rest, so no closing parenthesis belongs to this operator.
     */
    @Override
    public boolean hasClosingParen() {
        return false;
    }

    @Override
    public void parse(String operatorText) {
        // Reset first, so text that does not match leaves both bounds at DSS instead of values
        // from an earlier parse.
        clear();

        if (operatorText == null || operatorText.isEmpty()) {
            return;
        }

        String[] parsedParts = parseParts(operatorText);
        if (parsedParts != null) {
            // Parts: 0 - beginning of time window
            //        1 - end of time window
            //        2 - extra parameters
            start = parsedParts[0];
            end = parsedParts[1];
        }
    }

    @Override
    public String toString() {
        // Produces "TIMEWINDOW(start,end," so that parse can read the output back.
        StringBuilder builder = new StringBuilder();
        builder.append(TsTimeWindowText);
        builder.append("(");
        builder.append(start);
        builder.append(",");
        builder.append(end);
        builder.append(",");
        return builder.toString();
    }

    public TimeSeriesContainer evaluate(FrmSimulation sim, SkipRulesContainer skipRulesContainer, SkipRuleTable skipRuleTable, TimeSeriesContainer tsc) {
        TimeSeriesContainer answerTsc = null;

        //Get the Timewindow for the model alternative
        TimeWindowManager timeWindowManager = sim.getTimeWindowManager();

        //Find the model alternative referenced by this operator.
        ModelAlternative myModelAlternative = findModelAlt(sim, modelAltRef);
        RunTimeWindow myModelTW = timeWindowManager.getModifiedWindow(sim.getProgramOrderItem(myModelAlternative), myModelAlternative);

        //Resolve the start of the time window.
        HecTime startTime = null;
        // For a specified start, only the month and day come from the text. The year is taken from
        // the series' first time, so "01Mar" on a series starting in 1990 resolves to 1 March
        // 1990.
        TsTimeWindowType startType = getOverrideType(start);
        switch (startType) {
            case DSS:
                startTime = startOf(tsc);
                break;
            case MODEL:
                startTime = myModelTW.getStartTime();
                break;
            case SPECIFIED:
            default:
                startTime = getHecTime(start);
                HecTime dssTimeStart = startOf(tsc);
                startTime.setYearMonthDay(dssTimeStart.year(), startTime.month(), startTime.day());
                break;
        }

        HecTime endTime = null;
        TsTimeWindowType endType = getOverrideType(end);
        switch (endType) {
            case DSS:
                endTime = endOf(tsc);
                break;
            case MODEL:
                endTime = myModelTW.getEndTime();
                break;
            case SPECIFIED:
            // The specified end takes its year from the series' last time, so the same text can
            // give a different year for the start and the end.
            default:
                HecTime dssTimeEnd = endOf(tsc);
                endTime = getHecTime(end);
                endTime.setYearMonthDay(dssTimeEnd.year(), endTime.month(), endTime.day());
                break;
        }

        try {
            TimeSeriesMath tsMath = new hec.hecmath.TimeSeriesMath(tsc);
            tsMath = trimTimeSeries(tsMath, startTime, endTime);
            // Returns null when trimming throws; the exception is only logged.
            answerTsc = tsMath != null ? tsMath.getContainer() : null;

        } catch (hec.hecmath.HecMathException ex) {
            logger.log(Level.SEVERE, null, ex);
        }

        return answerTsc;
    }

    /**
     * Locate the model alternative reference among the simulation's list. The name and program fields are required
     * to find the model. The first matching alternative is returned.
     *
     * @param sim
     * @param modelAltRef
     * @return found model alternative
     */
    protected static ModelAlternative findModelAlt(FrmSimulation sim, ModelAltRef modelAltRef) {
        ModelAlternative found = null;

        if (modelAltRef == null) {
            return found;
        }

        String modelProgramToFind     = modelAltRef.getModelAltProgram();
        String modelAlternativeToFind = modelAltRef.getModelAltName();

        if (modelProgramToFind == null || modelAlternativeToFind == null) {
            return found;
        }

        List<ModelAlternative> searchList = sim.getAllModelAlternativeList();

        for (ModelAlternative ma : searchList) {
            if (ma == null) {
                continue;
            }

            //Do the program and name match?
            if (modelProgramToFind.equals(ma.getProgram())) {
                if (modelAlternativeToFind.equals(ma.getName())) {
                    found = ma;
                    break;
                }
            }
        }

        return found;
    }

    /**
     * Trim a copy of the sent time series to the desired time window.
     *
     * @param inputTsmath
     * @param startTime
     * @param endTime
     * @return trimmed copy of the time series
     */
    protected static TimeSeriesMath trimTimeSeries(TimeSeriesMath inputTsmath, HecTime startTime, HecTime endTime) throws hec.hecmath.HecMathException {
        logger.fine("trimming timeseries to:" + startTime + " - "  + endTime);

        TimeSeriesContainer inputTsc = inputTsmath.getContainer();
        TimeSeriesMath.checkTimeSeries(inputTsc);        //Ensure that internal values are consistent.

        // A time whose text could not be read, e.g. a misspelt date, is undefined and bounds
        // nothing, so the window is refused rather than taken as the whole series.
        if (!startTime.isDefined() || !endTime.isDefined()) {
            String message = "The timewindow (" + startTime + " - " + endTime + ") holds a time that could not be read";
            throw new hec.hecmath.HecMathException("TsTimeWindowOperator.trimTimeSeries: " + message);
        }

        // These checks throw before any copy is made when the window lies completely outside the
        // series.
        if (startTime.value() > (inputTsc.times[inputTsc.numberValues - 1])) {
            HecTime inputEndTime = new HecTime();
            inputEndTime.set(inputTsc.times[inputTsc.numberValues - 1]);
            String message = "Beginning of timewindow (" + startTime + ") exceeds the end time of the time series (" + inputEndTime.toString() + ")";
            throw new hec.hecmath.HecMathException("TsTimeWindowOperator.trimTimeSeries: " + message);
        }

        if (endTime.value() < (inputTsc.times[0])) {
            HecTime inputStartTime = new HecTime();
            inputStartTime.set(inputTsc.times[0]);
            String message = "End of timewindow (" + endTime + ")before the beginning time of the time series (" + inputStartTime + ")";
            throw new hec.hecmath.HecMathException("TsTimeWindowOperator.trimTimeSeries: " + message);
        }

        //Make an output copy of the timeseries container for the output.
        TimeSeriesMath outputTsmath = (TimeSeriesMath) inputTsmath.copy();

        //Find the starting index and the number of values in the output time window.
        int dataLength = 0;
        int startIndex = -1;
        int beginLimit = startTime.value();
        int endLimit = endTime.value();
        // Assumes ascending times. Both bounds are inclusive, and the loop stops at the first time
        // past the end, so the kept points form one contiguous run that starts at startIndex.
        for (int i = 0; i < inputTsc.times.length; i++) {
            if (beginLimit > inputTsc.times[i]) {
                continue;
            }
            if (endLimit < inputTsc.times[i]) {
                break;
            }
            dataLength+=1;
            if (startIndex < 0) {
                startIndex = i;
            }
        }

        // A window that holds no time of the series, e.g. one between two samples.
        if (dataLength == 0) {
            String message = "No time of the time series lies in the timewindow (" + startTime + " - " + endTime + ")";
            throw new hec.hecmath.HecMathException("TsTimeWindowOperator.trimTimeSeries: " + message);
        }

        //Store these values in the output.
        int[] outputTimes = new int[dataLength];
        double[] outputValues = new double[dataLength];
        // The values array is sliced with the same offset and length as the times, which keeps
        // each value paired with its time.
        System.arraycopy(inputTsc.times, startIndex, outputTimes, 0, dataLength);
        System.arraycopy(inputTsc.values, startIndex, outputValues, 0, dataLength);

        //Get the output container and modify the number of values, and contents.
        TimeSeriesContainer outputContainer = (TimeSeriesContainer) outputTsmath.getData();

        //All data should be trimmed to the new time window
        outputContainer.times = outputTimes;
        outputContainer.values = outputValues;
        outputContainer.numberValues = dataLength;
        // Start and end are reset from the slice, so they reflect the trimmed window rather than
        // the input.
        outputContainer.startTime = outputTimes[0];
        outputContainer.endTime = outputTimes[dataLength - 1];

        //Store the results, and return.
        outputTsmath.setData(outputContainer);
        return outputTsmath;
    }

    private static HecTime startOf(TimeSeriesContainer tsc) {
        HecTime h = new HecTime();
        h.set(tsc.startTime);
        return h;
    }

    private static HecTime endOf(TimeSeriesContainer tsc) {
        HecTime h = new HecTime();
        h.set(tsc.endTime);
        return h;
    }

    private HecTime emptyTime(TimeSeriesContainer tsc) {
        return null;
    }

    public void setModelAltRef(ModelAltRef modelAltRef) {
        this.modelAltRef = modelAltRef;
    }

    public ModelAltRef getModelAltRef() {
        return modelAltRef;
    }

    /**
     * valueOf matches only the exact, case-sensitive constant names, so any date text, including
     * quoted text, falls back to SPECIFIED.
     */
    public TsTimeWindowType getOverrideType(String aDateText) {
        TsTimeWindowType type;
        try {
            type = TsTimeWindowType.SPECIFIED;
            type = TsTimeWindowType.valueOf(aDateText);
        } catch (IllegalArgumentException e) {
            type = TsTimeWindowType.SPECIFIED;
        }
        return type;
    }

    /**
     * @return start time text
     */
    public String getStart() {
        return start;
    }

    /**
     * @return end time text
     */
    public String getEnd() {
        return end;
    }

    /**
     * @param start time text
     */
    public void setStart(String start) {
        this.start = start;
    }

    /**
     * @param end time text
     */
    public void setEnd(String end) {
        this.end = end;
    }

    /**
     * To not force a particular dssfile string format, for now wrap in quotes.
     *
     * @param hecTime
     * @return HecTime quoted string format
     */
    public static String getStringFormat(HecTime hecTime) {
        StringBuilder buf = new StringBuilder();
        // Keeps the first five characters and everything from the comma onward, but only when the
        // comma is at index 9. For example, "abcdefghi,rest" becomes "abcde,rest". Otherwise the
        // text passes through unchanged.
        String time = hecTime.toString(4);

        //Drop out the year of the string.
        int comma = time.indexOf(',');
        if (comma == 9) {
            time = time.substring(0,5) + time.substring(comma);
        } else {
            logger.fine("Expected the year to be generated at a fixed index." +
                " TsTimeWindowOperator is not going to parse the string correctly and" +
                " will treat as empty. " + time);
        }

        buf.append("\"");
        buf.append(time);
        buf.append("\"");

        return buf.toString();
    }

    /**
     * Expects the string to be quoted or else automatically generated from the hectime parser.
     *
     * @param dateText
     * @return the parsed string as a HecTime.
     */
    public static HecTime getHecTime(String dateText) {
        HecTime time = null;
        if (dateText == null || dateText.isEmpty()) {
            return time;
        }

        // The surrounding quotes are stripped only when the text both starts and ends with one;
        // otherwise the raw text goes to HecTime.
        if (dateText.charAt(0) == '"' && dateText.charAt(dateText.length() - 1) == '"') {
            String timeStr = dateText.substring(1, dateText.length() - 1);
            time = new HecTime(timeStr);
        } else {
            //Fallback parsing
            time = new HecTime(dateText);
        }
        return time;
    }
}
