/*
 * Keeps time series and paired data records in one in-process singleton that works on text files
 * named by the caller. Writes first pass each container through normalise, which checks the
 * pathname and file name, copies it and trims its arrays to the stated counts. put then merges the
 * copies into the loaded store, keyed by the trimmed, upper-cased pathname, and save writes the
 * store to a ".tmp" file before moving it over the target. Reads look up that same key and return
 * a copy of the record; readTS also cuts the copy to the identifier's time window. searchDSSPaths
 * turns the pathname parts and "X=pattern" filter terms into wildcard regexes and matches each
 * record's six parts against them.
 */
package com.rma.io;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesCollectionContainer;
import hec.io.TimeSeriesContainer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rma.util.RMAConst;

/**
 * Stand-in for the DSS record store: a "DSS file" is a plain text file of this stand-in's own
 * format holding time series and paired data records keyed by pathname (compared ignoring case).
 * <p>
 * Format: a header "DSSFILE&lt;tab&gt;version" (and "PROGRAM&lt;tab&gt;name"), then one block per
 * record from "RECORD&lt;tab&gt;/A/B/C/D/E/F/" to "END". A time series block has "KIND TIMESERIES",
 * "TYPE" and one "POINT&lt;tab&gt;ddMMMyyyy HHmm&lt;tab&gt;value" line per value; a paired data
 * block has "KIND PAIRED", XPARAM, XUNITS, YPARAM, YUNITS, YTYPE, LABELSUSED, one LABEL line per
 * label, one X line of x ordinates and one Y line per curve (tab separated). Lines starting with
 * '#' are comments. Every call reads the file and every change rewrites it, under one lock.
 */
public class DssFileManagerImpl implements DssFileManager
{
    private static final int REGULAR_TIME_SERIES = 100;
    private static final int IRREGULAR_TIME_SERIES = 110;
    private static final int PAIRED_DATA = 200;
    private static final int NO_RECORD = 0;

    private static final String MAGIC = "DSSFILE";
    private static final Object LOCK = new Object();
    private static final DssFileManagerImpl INSTANCE = new DssFileManagerImpl();
    private static final Pattern FILTER_PART = Pattern.compile("(?i)(?:^|[\\s,;])([A-F])=");

    private int _newFileVersion = 7;

    /** The records of one file, in file order. */
    private static final class Store
    {
        int version;
        String program;
        final Map<String, DataContainer> records = new LinkedHashMap<String, DataContainer>();
    }

    protected DssFileManagerImpl()
    {
    }

    public static DssFileManagerImpl getDssFileManager()
    {
        return INSTANCE;
    }

    /** Version (6 or 7) written into files created from now on. */
    public void setNewFileVersion(int version)
    {
        synchronized (LOCK)
        {
            _newFileVersion = version;
        }
    }

    /**
     * @return the version in the file's header; for an empty file the version it would get; 0 for
     *         a missing or unreadable file
     */
    public int getFileVersion(String fileName)
    {
        Store s = read(fileName);
        return s == null ? 0 : s.version;
    }

    /** Creates the file with only its header when it does not exist. @return 0, or -1 on failure */
    public int createFile(String fileName)
    {
        synchronized (LOCK)
        {
            try
            {
                File f = toFile(fileName);
                if (f == null)
                {
                    return -1;
                }
                if (f.exists())
                {
                    return 0;
                }
                save(f, newStore());
                return 0;
            }
            catch (IOException e)
            {
                return -1;
            }
        }
    }

    @Override
    public TimeSeriesContainer readTS(DSSIdentifier id, boolean trimMissing)
    {
        DataContainer rec = find(id);
        if (!(rec instanceof TimeSeriesContainer))
        {
            return null;
        }
        TimeSeriesContainer tsc = ((TimeSeriesContainer) rec).clone();
        tsc.fileName = id.getFileName();
        HecTime start = id.getStartTime();
        HecTime end = id.getEndTime();
        int lo = start != null && start.isDefined() ? start.value() : Integer.MIN_VALUE;
        int hi = end != null && end.isDefined() ? end.value() : Integer.MAX_VALUE;
        List<Integer> keep = new ArrayList<Integer>();
        for (int i = 0; i < tsc.numberValues; i++)
        {
            if (tsc.times[i] >= lo && tsc.times[i] <= hi)
            {
                keep.add(i);
            }
        }
        if (trimMissing)
        {
            while (!keep.isEmpty() && !RMAConst.isValidValue(tsc.values[keep.get(0)]))
            {
                keep.remove(0);
            }
            while (!keep.isEmpty() && !RMAConst.isValidValue(tsc.values[keep.get(keep.size() - 1)]))
            {
                keep.remove(keep.size() - 1);
            }
        }
        int[] times = new int[keep.size()];
        double[] values = new double[keep.size()];
        for (int i = 0; i < times.length; i++)
        {
            times[i] = tsc.times[keep.get(i)];
            values[i] = tsc.values[keep.get(i)];
        }
        tsc.times = times;
        tsc.values = values;
        tsc.numberValues = times.length;
        setStartEnd(tsc);
        if (times.length == 0)
        {
            tsc.startTime = lo == Integer.MIN_VALUE ? 0 : lo;
            tsc.endTime = hi == Integer.MAX_VALUE ? tsc.startTime : hi;
        }
        return tsc;
    }

    @Override
    public HecTime[] getTSTimeRange(DSSIdentifier id, int searchOption)
    {
        DataContainer rec = find(id);
        if (!(rec instanceof TimeSeriesContainer) || ((TimeSeriesContainer) rec).numberValues == 0)
        {
            return null;
        }
        TimeSeriesContainer tsc = (TimeSeriesContainer) rec;
        HecTime[] range = {new HecTime(), new HecTime()};
        range[0].set(tsc.startTime);
        range[1].set(tsc.endTime);
        return range;
    }

    @Override
    public PairedDataContainer readPairedDataContainer(DSSIdentifier id)
    {
        DataContainer rec = find(id);
        if (!(rec instanceof PairedDataContainer))
        {
            return null;
        }
        PairedDataContainer pdc = new PairedDataContainer();
        ((PairedDataContainer) rec).clone(pdc);
        pdc.fileName = id.getFileName();
        return pdc;
    }

    @Override
    public int write(PairedDataContainer pdc)
    {
        if (pdc == null)
        {
            return -1;
        }
        PairedDataContainer rec = normalise(pdc);
        return rec == null ? -1 : put(pdc.fileName, List.of(rec));
    }

    @Override
    public int write(TimeSeriesContainer tsc)
    {
        if (tsc == null)
        {
            return -1;
        }
        TimeSeriesContainer rec = normalise(tsc);
        return rec == null ? -1 : put(tsc.fileName, List.of(rec));
    }

    /**
     * Stores every member of the collection as its own record in the given file.
     *
     * @return 0, or -1 on failure (then nothing is written)
     */
    public int write(String fileName, TimeSeriesCollectionContainer collection)
    {
        if (collection == null)
        {
            return -1;
        }
        List<DataContainer> recs = new ArrayList<DataContainer>();
        for (TimeSeriesContainer tsc : collection.getContainers())
        {
            TimeSeriesContainer rec = normalise(tsc);
            if (rec == null)
            {
                return -1;
            }
            recs.add(rec);
        }
        return put(fileName, recs);
    }

    @Override
    public int getRecordType(DSSIdentifier id)
    {
        DataContainer rec = find(id);
        if (rec instanceof PairedDataContainer)
        {
            return PAIRED_DATA;
        }
        if (rec instanceof TimeSeriesContainer)
        {
            String[] parts = parts(rec.fullName);
            return parts[4].toUpperCase(Locale.ROOT).startsWith("IR-") ? IRREGULAR_TIME_SERIES : REGULAR_TIME_SERIES;
        }
        return NO_RECORD;
    }

    @Override
    public Vector<String> searchDSSPaths(DSSIdentifier id, String filter)
    {
        Vector<String> found = new Vector<String>();
        Store s = read(id == null ? null : id.getFileName());
        if (s == null)
        {
            return found;
        }
        Pattern[] pathPattern = null;
        if (id.getDSSPath() != null && !id.getDSSPath().trim().isEmpty())
        {
            pathPattern = wildPatterns(parts(id.getDSSPath()));
        }
        Pattern[] filterPattern = wildPatterns(parseFilter(filter));
        for (DataContainer rec : s.records.values())
        {
            String[] p = parts(rec.fullName);
            boolean ok = true;
            for (int i = 0; i < 6 && ok; i++)
            {
                ok = (pathPattern == null || pathPattern[i].matcher(p[i]).matches())
                    && (filterPattern[i] == null || filterPattern[i].matcher(p[i]).matches());
            }
            if (ok)
            {
                found.add(rec.fullName);
            }
        }
        return found;
    }

    @Override
    public int delete(String fileName, Vector<String> pathnames)
    {
        if (pathnames == null || pathnames.isEmpty())
        {
            return 0;
        }
        synchronized (LOCK)
        {
            try
            {
                Store s = load(fileName);
                if (s == null)
                {
                    return 0;
                }
                int removed = 0;
                for (String path : pathnames)
                {
                    if (path != null && s.records.remove(key(path)) != null)
                    {
                        removed++;
                    }
                }
                if (removed > 0)
                {
                    save(toFile(fileName), s);
                }
                return removed;
            }
            catch (IOException e)
            {
                return 0;
            }
        }
    }

    @Override
    public void close(String fileName)
    {
        // Nothing is held open between calls.
    }

    // ---- store helpers ----

    private DataContainer find(DSSIdentifier id)
    {
        if (id == null || id.getDSSPath() == null)
        {
            return null;
        }
        Store s = read(id.getFileName());
        return s == null ? null : s.records.get(key(id.getDSSPath()));
    }

    private Store read(String fileName)
    {
        synchronized (LOCK)
        {
            try
            {
                return load(fileName);
            }
            catch (IOException e)
            {
                return null;
            }
        }
    }

    private int put(String fileName, List<? extends DataContainer> recs)
    {
        synchronized (LOCK)
        {
            try
            {
                File f = toFile(fileName);
                if (f == null)
                {
                    return -1;
                }
                Store s = load(fileName);
                if (s == null)
                {
                    s = newStore();
                }
                for (DataContainer rec : recs)
                {
                    s.records.put(key(rec.fullName), rec);
                }
                save(f, s);
                return 0;
            }
            catch (IOException e)
            {
                return -1;
            }
        }
    }

    private Store newStore()
    {
        Store s = new Store();
        s.version = _newFileVersion;
        s.program = HecDataManager.getProgramName();
        return s;
    }

    private static File toFile(String fileName)
    {
        if (fileName == null || fileName.trim().isEmpty())
        {
            return null;
        }
        return new File(fileName.trim()).getAbsoluteFile();
    }

    private static String key(String pathname)
    {
        return pathname.trim().toUpperCase(Locale.ROOT);
    }

    /** The six parts of a pathname (missing ones empty). */
    private static String[] parts(String pathname)
    {
        String[] out = new String[6];
        Arrays.fill(out, "");
        String p = pathname == null ? "" : pathname.trim();
        if (p.startsWith("/"))
        {
            p = p.substring(1);
        }
        String[] split = p.split("/", -1);
        for (int i = 0; i < 6 && i < split.length; i++)
        {
            out[i] = split[i];
        }
        return out;
    }

    private static String[] parseFilter(String filter)
    {
        String[] out = new String[6];
        if (filter == null)
        {
            return out;
        }
        Matcher m = FILTER_PART.matcher(filter);
        List<int[]> hits = new ArrayList<int[]>();
        while (m.find())
        {
            hits.add(new int[] {Character.toUpperCase(m.group(1).charAt(0)) - 'A', m.start(), m.end()});
        }
        for (int i = 0; i < hits.size(); i++)
        {
            int end = i + 1 < hits.size() ? hits.get(i + 1)[1] : filter.length();
            out[hits.get(i)[0]] = filter.substring(hits.get(i)[2], end).replaceAll("[\\s,;]+$", "").trim();
        }
        return out;
    }

    /**
     * Compiles each wildcard pattern for a whole-text match ignoring case; '@' and '*' stand for
     * any run of characters. A null pattern stays null.
     */
    private static Pattern[] wildPatterns(String[] patterns)
    {
        Pattern[] out = new Pattern[patterns.length];
        for (int i = 0; i < patterns.length; i++)
        {
            if (patterns[i] == null)
            {
                continue;
            }
            StringBuilder re = new StringBuilder();
            for (char c : patterns[i].toCharArray())
            {
                re.append(c == '@' || c == '*' ? ".*" : Pattern.quote(String.valueOf(c)));
            }
            out[i] = Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        }
        return out;
    }

    private static PairedDataContainer normalise(PairedDataContainer pdc)
    {
        if (!DSSPathname.isValidPathname(pdc.fullName) || toFile(pdc.fileName) == null)
        {
            return null;
        }
        int nx = pdc.xOrdinates == null ? 0 : Math.max(0, Math.min(pdc.numberOrdinates, pdc.xOrdinates.length));
        int rows = pdc.yOrdinates == null ? 0 : pdc.yOrdinates.length;
        int nc = pdc.numberCurves > 0 ? Math.min(pdc.numberCurves, rows) : rows;
        PairedDataContainer rec = new PairedDataContainer();
        pdc.clone(rec);
        rec.fullName = pdc.fullName.trim();
        rec.numberOrdinates = nx;
        rec.numberCurves = nc;
        rec.xOrdinates = nx == 0 ? new double[0] : Arrays.copyOf(pdc.xOrdinates, nx);
        rec.yOrdinates = new double[nc][];
        for (int i = 0; i < nc; i++)
        {
            if (pdc.yOrdinates[i] == null || pdc.yOrdinates[i].length < nx)
            {
                return null;
            }
            rec.yOrdinates[i] = Arrays.copyOf(pdc.yOrdinates[i], nx);
        }
        return rec;
    }

    private static TimeSeriesContainer normalise(TimeSeriesContainer tsc)
    {
        if (tsc == null || !DSSPathname.isValidPathname(tsc.fullName) || tsc.times == null || tsc.values == null)
        {
            return null;
        }
        int max = Math.min(tsc.times.length, tsc.values.length);
        int n = tsc.numberValues > 0 && tsc.numberValues <= max ? tsc.numberValues : max;
        TimeSeriesContainer rec = tsc.clone();
        rec.fullName = tsc.fullName.trim();
        rec.times = Arrays.copyOf(tsc.times, n);
        rec.values = Arrays.copyOf(tsc.values, n);
        rec.numberValues = n;
        setStartEnd(rec);
        return rec;
    }

    /** startTime/endTime = earliest/latest of the times. */
    private static void setStartEnd(TimeSeriesContainer tsc)
    {
        if (tsc.times.length == 0)
        {
            return;
        }
        tsc.startTime = Arrays.stream(tsc.times).min().getAsInt();
        tsc.endTime = Arrays.stream(tsc.times).max().getAsInt();
    }

    // ---- file format ----

    /** @return the file's records, a new empty store for an empty file, null for a missing file */
    private Store load(String fileName) throws IOException
    {
        File f = toFile(fileName);
        if (f == null || !f.isFile())
        {
            return null;
        }
        Store s = newStore();
        boolean header = false;
        DataContainer rec = null;
        List<double[]> curves = new ArrayList<double[]>();
        List<String> labels = new ArrayList<String>();
        List<Integer> times = new ArrayList<Integer>();
        List<Double> values = new ArrayList<Double>();
        int lineNo = 0;
        try (BufferedReader br = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8))
        {
            String line;
            while ((line = br.readLine()) != null)
            {
                lineNo++;
                if (line.trim().isEmpty() || line.startsWith("#"))
                {
                    continue;
                }
                String[] kv = line.split("\t", 2);
                String k = kv[0].trim().toUpperCase(Locale.ROOT);
                String v = kv.length > 1 ? kv[1] : "";
                if (!header)
                {
                    if (!k.equals(MAGIC))
                    {
                        throw new IOException(f + " is not a DSS file of this store");
                    }
                    s.version = Integer.parseInt(v.trim());
                    header = true;
                    continue;
                }
                if (rec == null)
                {
                    if (k.equals("PROGRAM"))
                    {
                        s.program = unescape(v);
                    }
                    else if (k.equals("RECORD"))
                    {
                        rec = new DataContainer();
                        rec.fullName = unescape(v).trim();
                        curves.clear();
                        labels.clear();
                        times.clear();
                        values.clear();
                    }
                    else
                    {
                        throw new IOException(f + ":" + lineNo + ": RECORD expected");
                    }
                    continue;
                }
                if (k.equals("KIND"))
                {
                    String path = rec.fullName;
                    rec = v.trim().equalsIgnoreCase("PAIRED") ? new PairedDataContainer() : new TimeSeriesContainer();
                    rec.fullName = path;
                    rec.fileName = fileName;
                }
                else if (k.equals("END"))
                {
                    finish(rec, curves, labels, times, values);
                    s.records.put(key(rec.fullName), rec);
                    rec = null;
                }
                else if (rec instanceof PairedDataContainer)
                {
                    readPairedLine((PairedDataContainer) rec, k, v, curves, labels);
                }
                else if (rec instanceof TimeSeriesContainer)
                {
                    if (k.equals("TYPE"))
                    {
                        ((TimeSeriesContainer) rec).type = unescape(v);
                    }
                    else if (k.equals("POINT"))
                    {
                        String[] tv = v.split("\t");
                        HecTime t = new HecTime();
                        if (tv.length != 2 || t.set(tv[0]) != 0)
                        {
                            throw new IOException(f + ":" + lineNo + ": bad POINT line");
                        }
                        times.add(t.value());
                        values.add(Double.parseDouble(tv[1].trim()));
                    }
                }
                else
                {
                    throw new IOException(f + ":" + lineNo + ": KIND expected");
                }
            }
        }
        catch (NumberFormatException e)
        {
            throw new IOException(f + ":" + lineNo + ": bad number", e);
        }
        if (rec != null)
        {
            throw new IOException(f + ": record without END");
        }
        return s;
    }

    private static void readPairedLine(PairedDataContainer pdc, String k, String v, List<double[]> curves, List<String> labels)
    {
        switch (k)
        {
            case "XPARAM":
                pdc.xparameter = unescape(v);
                break;
            case "XUNITS":
                pdc.xunits = unescape(v);
                break;
            case "YPARAM":
                pdc.yparameter = unescape(v);
                break;
            case "YUNITS":
                pdc.yunits = unescape(v);
                break;
            case "YTYPE":
                pdc.ytype = unescape(v);
                break;
            case "LABELSUSED":
                pdc.labelsUsed = Boolean.parseBoolean(v.trim());
                break;
            case "LABEL":
                labels.add(unescape(v));
                break;
            case "X":
                pdc.xOrdinates = numbers(v);
                break;
            case "Y":
                curves.add(numbers(v));
                break;
            default:
                break;
        }
    }

    private static void finish(DataContainer rec, List<double[]> curves, List<String> labels, List<Integer> times, List<Double> values)
        throws IOException
    {
        if (rec instanceof PairedDataContainer)
        {
            PairedDataContainer pdc = (PairedDataContainer) rec;
            if (pdc.xOrdinates == null)
            {
                pdc.xOrdinates = new double[0];
            }
            pdc.numberOrdinates = pdc.xOrdinates.length;
            pdc.yOrdinates = curves.toArray(new double[0][]);
            pdc.numberCurves = pdc.yOrdinates.length;
            for (double[] y : pdc.yOrdinates)
            {
                if (y.length != pdc.numberOrdinates)
                {
                    throw new IOException(rec.fullName + ": curve length differs from the x ordinates");
                }
            }
            pdc.labels = labels.isEmpty() ? null : labels.toArray(new String[0]);
            pdc.version = new DSSPathname(pdc.fullName).getFPart();
        }
        else if (rec instanceof TimeSeriesContainer)
        {
            TimeSeriesContainer tsc = (TimeSeriesContainer) rec;
            tsc.times = new int[times.size()];
            tsc.values = new double[values.size()];
            for (int i = 0; i < tsc.times.length; i++)
            {
                tsc.times[i] = times.get(i);
                tsc.values[i] = values.get(i);
            }
            tsc.numberValues = tsc.times.length;
            setStartEnd(tsc);
        }
        else
        {
            throw new IOException(rec.fullName + ": record without KIND");
        }
    }

    private static void save(File f, Store s) throws IOException
    {
        File dir = f.getParentFile();
        if (dir != null)
        {
            dir.mkdirs();
        }
        Path tmp = new File(dir, f.getName() + ".tmp").toPath();
        try (BufferedWriter w = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8))
        {
            w.write("# DSS file of the stand-in record store (plain text): one RECORD ... END block per pathname.\n");
            w.write(MAGIC + "\t" + s.version + "\n");
            if (s.program != null)
            {
                w.write("PROGRAM\t" + escape(s.program) + "\n");
            }
            for (DataContainer rec : s.records.values())
            {
                w.write("RECORD\t" + escape(rec.fullName) + "\n");
                if (rec instanceof PairedDataContainer)
                {
                    writePaired(w, (PairedDataContainer) rec);
                }
                else
                {
                    TimeSeriesContainer tsc = (TimeSeriesContainer) rec;
                    w.write("KIND\tTIMESERIES\n");
                    w.write("TYPE\t" + escape(tsc.type) + "\n");
                    HecTime t = new HecTime();
                    t.showTimeAsBeginningOfDay(true);
                    for (int i = 0; i < tsc.numberValues; i++)
                    {
                        t.set(tsc.times[i]);
                        w.write("POINT\t" + t.dateAndTime() + "\t" + tsc.values[i] + "\n");
                    }
                }
                w.write("END\n");
            }
        }
        try
        {
            Files.move(tmp, f.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        }
        catch (AtomicMoveNotSupportedException e)
        {
            Files.move(tmp, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void writePaired(BufferedWriter w, PairedDataContainer pdc) throws IOException
    {
        w.write("KIND\tPAIRED\n");
        w.write("XPARAM\t" + escape(pdc.xparameter) + "\n");
        w.write("XUNITS\t" + escape(pdc.xunits) + "\n");
        w.write("YPARAM\t" + escape(pdc.yparameter) + "\n");
        w.write("YUNITS\t" + escape(pdc.yunits) + "\n");
        w.write("YTYPE\t" + escape(pdc.ytype) + "\n");
        w.write("LABELSUSED\t" + pdc.labelsUsed + "\n");
        if (pdc.labels != null)
        {
            for (String label : pdc.labels)
            {
                w.write("LABEL\t" + escape(label) + "\n");
            }
        }
        w.write("X" + joined(pdc.xOrdinates) + "\n");
        for (double[] y : pdc.yOrdinates)
        {
            w.write("Y" + joined(y) + "\n");
        }
    }

    private static String joined(double[] values)
    {
        StringBuilder b = new StringBuilder();
        for (double v : values)
        {
            b.append('\t').append(v);
        }
        return b.toString();
    }

    private static double[] numbers(String v)
    {
        String t = v.trim();
        if (t.isEmpty())
        {
            return new double[0];
        }
        String[] items = t.split("\\s+");
        double[] out = new double[items.length];
        for (int i = 0; i < items.length; i++)
        {
            out[i] = Double.parseDouble(items[i]);
        }
        return out;
    }

    private static String escape(String s)
    {
        if (s == null)
        {
            return "";
        }
        return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
    }

    private static String unescape(String s)
    {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length())
            {
                char n = s.charAt(++i);
                b.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            }
            else
            {
                b.append(c);
            }
        }
        return b.toString();
    }
}
