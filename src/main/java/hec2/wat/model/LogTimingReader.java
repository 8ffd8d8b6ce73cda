/*
 * Reads a log file and summarizes every line that starts with "-Took". Each line is split into a
 * time, a unit, a type name and a simulation name, and timings that share a type and simulation
 * name are gathered in one TimingStats. processFile calls readFile and then writeOutput, returning
 * null if the file cannot be opened or read. Otherwise it returns a table with a header that holds
 * the file's path and modification time, followed by one line from each TimingStats.
 */
package hec2.wat.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.Formatter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import rma.util.RMAIO;

public class LogTimingReader {
	private String path;
	/**
	 * LinkedHashMap keeps the keys in first-seen order, which sets the order of the output rows.
	 */
	private Map<String, TimingStats> timings = new LinkedHashMap<String, TimingStats>();
	private long lastModified;
	private boolean verbose;
	
	public LogTimingReader(String path, boolean verbose) {
		this.verbose = verbose;
		this.path = path;
	}
	
	public static void main(String[] args) {
		if (args == null || args.length == 0) {
			System.exit(1);
		}

		// Build the path
		String path = args[0];
		// The arguments are joined with single spaces, so a path that holds a space and is passed
		// unquoted still arrives whole: "C:/my" and "logs/a.log" become "C:/my logs/a.log".
		for (int i = 1; i < args.length; i++) {
			path = path.concat(" ").concat(args[i]);
		}
		
		LogTimingReader ltr = new LogTimingReader(path, true);
		ltr.processFile();
	}

	public String processFile() {
		if (readFile()) {
			String s = writeOutput();
			if (verbose) {
				System.out.println(s);
			}
			return s;
		} else {
			return null;
		}
	}
	
	protected String writeOutput() {
		Iterator<TimingStats> itTimings = timings.values().iterator();
		
		Formatter f = new Formatter();
		
		Date d = new Date(lastModified);

		f.format("Log File: %s\n", path);
		f.format("Log File Time: %s\n", d.toString());
		f.format("%-40s %3s %10s %10s %10s %10s\n", "Type", "Cnt", "Min", "Max", "Ave", "Total");

		while (itTimings.hasNext()) {
			itTimings.next().writeOutput(f);
		}
		return f.toString();
	}

	protected boolean readFile() {
		FileReader fr = null;
		BufferedReader br = null;

		try {
			File f = new File(path);

			// File.lastModified gives 0 for a missing file, but in that case FileReader then
			// throws and the method returns false.
			lastModified = f.lastModified();

			fr = new FileReader(f);
			br = new BufferedReader(fr);
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
			return false;
		}

		try {
			if (br == null)
				return false; // error

			String line = null;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("-Took")) {
					if (verbose) {
						System.out.println(line);
					}
					// substring(6) drops "-Took" and the character after it. "-Took 12.5 ms
					// Compute My Sim 3" splits into 12.5, ms, Compute, My, Sim, 3. Runs of spaces
					// give empty tokens.
					String[] tokens = line.substring(6).trim().split(" ");
					if (tokens != null && tokens.length >= 4) {
						double took = RMAIO.parseDouble(tokens[0].trim(), 0);
						String unit = tokens[1];
						String atname = tokens[2];
						String simname = tokens[3];

						if (tokens.length > 4) {
							int maxIndex = tokens.length;
							// A trailing integer is left out of the simulation name. In the
							// example above the key becomes "Compute My Sim", and the 3 is
							// dropped.
							if (RMAIO.parseInt(tokens[tokens.length - 1]) != Integer.MIN_VALUE) { 
								// The last token is an integer--don't use
								maxIndex--;
							}
							
							for (int i = 4; i < maxIndex; i++) {
								simname = simname.concat(" ").concat(tokens[i]);
							}															
						}
						
						String key = atname + " " + simname;
						TimingStats timing = timings.get(key);
						if (timing == null) {
							// A TimingStats is created the first time a key is seen, and every
							// later line with the same key adds its time to it.
							timing = new TimingStats(this, key);
							timings.put(key, timing);
						}
						timing.addTime(took, unit);
					}
				}
			}
		} catch (IOException exio) {
			System.out.println("readFile:error reading file " + path + " Error:" + exio);
			exio.printStackTrace();
			return false;
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException ie) {
			}
		}
		return true;
	}
}
