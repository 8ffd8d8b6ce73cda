package hec2.wat.model;

import com.rma.io.DssFileManagerImpl;

import hec.heclib.dss.DSSPathname;
import hec.io.PairedDataContainer;
import hec2.plugin.model.ModelAlternative;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Builds repeatable random numbers per model alternative for realizations, lifecycles and events.
 * They are stored as DSS paired data with one curve per alternative, labelled by getKey.
 */
public class RandomNumberGenerator
{

	// Random Class: Add a constant to the seed to come up with different random number sequences
	private long realizationSeed = 1;
	/**
	 * Different default offsets make the three streams differ for the same alternative.
	 */
	private long lifeCycleSeed = 2;
	private long eventSeed = 3;
    
	// Hashtable of current random generator states per lifecycle
	private Map<String,Random> lifecycleRandoms;
	private PairedDataContainer lifecycleData;

	// Hashtable of current random generator states per realization
	private Map<String,Random> realizationRandoms;
	private PairedDataContainer realizationData;

	// Hashtable of current random generator states per event
	private HashMap<String, Random> eventRandoms;	
	private PairedDataContainer eventData;
	
	// This key identifies this simulation, Individual model alternatives of the same program 
	// are keyed to the specific alternative
	private String keyPrefix;

	private List<ModelAlternative> modelAlternatives;
	
	/**
	 * When set, it must hold a seed for every alternative passed in, because the Long is unboxed.
	 */
	private Map<ModelAlternative, Long> userSeeds;

	public RandomNumberGenerator(String keyPrefix) {
		super();
		this.keyPrefix = keyPrefix;
	}

	/**
	 * setRealizationSeed
	 * @param realizationSeed The realizationSeed to set.
	 */
	public void setRealizationSeed(long realizationSeed) {
		this.realizationSeed = realizationSeed;
	}

	/**
	 * setLifeCycleSeed
	 * @param lifeCycleSeed The lifeCycleSeed to set.
	 */
	public void setLifeCycleSeed(long lifeCycleSeed) {
		this.lifeCycleSeed = lifeCycleSeed;
	}

	/**
	 * setEventSeed
	 * @param eventSeed The eventSeed to set.
	 */
	public void setEventSeed(long eventSeed) {
		this.eventSeed = eventSeed;
	}

	public void initCompute(List<ModelAlternative> alternatives,
			                int realizations,
			                int lifecycles, 
			                String projectPath, 
			                String cPart,
			                String dsspath)
	{
		setModelAlternatives(alternatives);
		lifecycleRandoms = new HashMap<String,Random>();
		realizationRandoms = new HashMap<String,Random>();
		lifecycleData = new PairedDataContainer();
		realizationData = new PairedDataContainer();

		int modelCount = alternatives.size();
		DSSPathname pathname = new DSSPathname();
		pathname.setFPart(dsspath);
		pathname.setCPart("lifecycle-random");
		pathname.setAPart(cPart);
		pathname.setBPart("ALL Models");
		pathname.setEPart("Random Seeds");
		
		// One row per alternative and one column per lifecycle. For example, 3 alternatives and 50
		// lifecycles give a 3x50 table.
		lifecycleData.yOrdinates = new double[modelCount][lifecycles];
		lifecycleData.xOrdinates = new double[lifecycles];
		lifecycleData.numberCurves = modelCount;
		lifecycleData.fileName = projectPath;
		lifecycleData.fullName = pathname.getPathname();
		lifecycleData.labels = new String[modelCount];
		lifecycleData.labelsUsed = true;
		lifecycleData.numberOrdinates = lifecycles;
		
		// The same pathname is reused, so both records differ only in the C part.
		pathname.setCPart("Realization-Random");
		realizationData.yOrdinates = new double[modelCount][realizations];
		realizationData.xOrdinates = new double[realizations];
		realizationData.numberCurves = modelCount;
		realizationData.fileName = projectPath;
		realizationData.fullName = pathname.getPathname();
		realizationData.labels = new String[modelCount];
		realizationData.labelsUsed = true;
		realizationData.numberOrdinates = realizations;

		for (int i = 0; i < modelCount; i++) {
			ModelAlternative alt = alternatives.get(i);
			// Set the new Lifecycle Random number generator
			Random rng = getLifecycleRandom(alt);
			String key = getKey(alt);
			lifecycleRandoms.put(key, rng);
			
			// Set the new Realization Random number generator
			Random repeatRNG = getRealizationRandom(alt);
			realizationRandoms.put(key, repeatRNG);
			lifecycleData.labels[i] = key;
			realizationData.labels[i] = key;
		}
		
		// Requires at least one alternative because yOrdinates[0] is read. Each alternative has
		// its own Random, so its column values do not depend on the order of the alternatives.
		for (int i = 0; i < realizationData.yOrdinates[0].length; i++) {
			realizationData.xOrdinates[i] = i;
			for (int lid = 0; lid < modelCount; lid++) {
				// Get the model alternative ID associated with this random number generator set
				// Retrieve the random number
				String localKey = realizationData.labels[lid];
				Random r = realizationRandoms.get(localKey);
				realizationData.yOrdinates[lid][i] = r.nextDouble();
			}
		}

		for (int i = 0; i < lifecycleData.yOrdinates[0].length; i++) {
			lifecycleData.xOrdinates[i] = i;
			for (int lid = 0; lid < modelCount; lid++) {
				// Get the model alternative ID associated with this random number generator set
				String localKey = lifecycleData.labels[lid];
				// Retrieve the random number
				Random r = lifecycleRandoms.get(localKey);
				lifecycleData.yOrdinates[lid][i] = r.nextDouble();
			}
		}
		writePairedData();
	}

	/**
	 * getRealizationRandom - reseed to the same value
	 * @param alternative
	 * @return
	 */
	public Random getRealizationRandom(ModelAlternative alternative)
	{
		String key = getKey(alternative);
		long uid;
		if(userSeeds != null) {
			uid = userSeeds.get(alternative);// User set value
		}
		else {
			// String.hashCode depends only on content, so the same key gives the same seed on
			// every run.
			uid = Math.abs(key.hashCode());  // auto generated - repeatable, unique
		}
		
		Random repeatRNG = new Random(realizationSeed + uid);
		// The first draw is discarded, so the first stored value is the second nextDouble for that
		// seed.
		repeatRNG.nextDouble();
		return repeatRNG;
	}
	
	/**
	 * getLifecycleRandom - for a given model alternative, ensure that the random number is the same
	 * @param alternative
	 * @return
	 */
	public Random getLifecycleRandom(ModelAlternative alternative)
	{
		String key = getKey(alternative);
		long uid;
		if(userSeeds != null) {
			uid = userSeeds.get(alternative);// User set value
		}
		else {
			uid = Math.abs(key.hashCode());  // auto generated - repeatable, unique
		}
		
		Random rng = new Random(lifeCycleSeed + uid);
		rng.nextDouble();
		return rng;
	}

	/**
	 * getKey
	 * 
	 * @param alternative
	 * @return local key to store random number information for this model alternative to
	 *         get successive #s from
	 */
	public String getKey(ModelAlternative alternative)
	{
		// The key is the prefix, then the program, then the occurrence index. For example, prefix
		// "P" and the second alternative of program "X" give "PX1".
		return (keyPrefix!=null ? keyPrefix : "").concat( alternative.getProgram()).concat( programIndex(alternative));
	}

	/**
	 * Need to generate unique prog+index key.
	 * Should produce same key given the same simulation alternatives
	 * @param alt
	 * @return
	 */
	private String programIndex(ModelAlternative alt) {
		// Counts earlier alternatives of the same program, matched by identity. An alternative not
		// in the list gets the total count for its program.
		int index = 0;
		String name = alt.getProgram();
		if(modelAlternatives != null) {
			for (int i = 0; i < modelAlternatives.size(); i++) {
				ModelAlternative other = modelAlternatives.get(i);
				if(name.equals(other.getProgram())) {
					if(other == alt)
						return String.valueOf(index);
					index++;
				}
			}
		}
		return String.valueOf(index);
	}

	/**
	 * nextRealizationRandom
	 * 
	 * @param realization
	 * @param alt
	 * @return
	 */
	public double nextRealizationRandom(int realization, ModelAlternative alt)
	{
		return nextRandom(realizationRandoms, realization, alt, realizationData);
	}

	/**
	 * nextLifeCycleRandom
	 * 
	 * @param lifeCycleNum
	 * @param alt
	 * @return
	 */
	public double nextLifeCycleRandom(int lifeCycleNum, ModelAlternative alt)
	{
		return nextRandom(lifecycleRandoms, lifeCycleNum, alt, lifecycleData);
	}

	/**
	 * nextRandom
	 * 
	 * @param randoms
	 * @param idx
	 * @param alt
	 * @param pdc
	 * @return
	 */
	public double nextRandom(Map<String,Random> randoms, int idx, ModelAlternative alt, PairedDataContainer pdc)
	{
		// The randoms map is not used here; the value comes from the precomputed table. Returns 0
		// when the key is absent. idx must be below numberOrdinates.
		double val = 0;
		String key = getKey(alt);
		int index = findLabelIndex(key, pdc);
		if(index > -1)
			val = pdc.yOrdinates[index][idx];
		return val;
	}

	/**
	 * createEventRandomNumbers
	 * 
	 * @param alternatives
	 * @param eventNumber
	 * @param maxEvents
	 * @param cPart
	 * @param dsspath
	 * @param projectPath
	 */
	public void createEventRandomNumbers(List<ModelAlternative> alternatives,
											int eventNumber,
											int maxEvents,
											String cPart,
											String dsspath,
											String projectPath) {
		int numAlternatives = alternatives.size();
		eventRandoms = new HashMap<String,Random>();
		eventData = new PairedDataContainer();

		// Event 42 gives "C:000042|" followed by dsspath.
		String fpart = "C:".concat( String.format("%06d", eventNumber)).concat("|").concat(dsspath);
		DSSPathname pathname = new DSSPathname();
		pathname.setFPart(fpart);
		pathname.setCPart("lifecycle event-random");
		pathname.setAPart(cPart);
		pathname.setBPart("All Models");
		pathname.setEPart("Random Seeds");
		
		eventData.yOrdinates = new double[numAlternatives][maxEvents];
		eventData.xOrdinates = new double[maxEvents];
		eventData.numberCurves = numAlternatives;
		eventData.fileName = projectPath;
		eventData.fullName = pathname.getPathname();
		eventData.labels = new String[numAlternatives];
		eventData.labelsUsed = true;
		eventData.numberOrdinates = maxEvents;

		for (int i = 0; i < numAlternatives; i++) {
			ModelAlternative alt = alternatives.get(i);
			// Set the new Event Random number generator
			Random rng = getEventRandom(alt, eventNumber);
			String key = getKey(alt);
			eventRandoms.put(key, rng);
			
			eventData.labels[i] = key;
		}

		for (int i = 0; i < eventData.yOrdinates[0].length; i++) {
			eventData.xOrdinates[i] = i;
			for (int lid = 0; lid < numAlternatives; lid++) {
				// Get the Model alternative ID associated with this random number generator set
				// Retrieve the random number
				String localKey = eventData.labels[lid];
				Random r = eventRandoms.get(localKey);
				eventData.yOrdinates[lid][i] = r.nextDouble();
			}
		}
		DssFileManagerImpl.getDssFileManager().write(eventData);		
	}
	
	/**
	 * getEventRandom
	 * 
	 * @param alternative
	 * @param eventNumber
	 * @return
	 */
	public Random getEventRandom(ModelAlternative alternative, int eventNumber) {
		Random rng = null;
		long useSeed;
		if(userSeeds != null) {
			long uid;
			Long userSeed = userSeeds.get(alternative);
			uid = userSeed.longValue();
			useSeed = eventSeed + uid;
		}
		else {
			String key = getKey(alternative);
			useSeed =  eventSeed + key.hashCode();
		}
		// eventNumber is widened to long before multiplying to avoid int overflow. For example,
		// event 2 gives 4294967294 plus useSeed. Here the key hash is used signed, without
		// Math.abs.
		rng = new Random((long) eventNumber * Integer.MAX_VALUE + useSeed);
		rng.nextDouble();
		return rng;
	}

	/**
	 * nextEventRandom
	 * 
	 * @param idx, index along probability axis
	 * @param alt, model alternative to lookup information for
	 * @return double value between 0.0 and 1.0 for this element.
	 */
	public double nextEventRandom(int idx, ModelAlternative alt) {
		// NEGATIVE_INFINITY marks a null alternative or a missing key, where nextRandom returns 0
		// instead.
		double val = Double.NEGATIVE_INFINITY;
		if(alt != null) {
			String key = getKey(alt);
			int index = findLabelIndex(key, eventData);
			if(index >= 0)
				val = eventData.yOrdinates[index][idx];
		}
		return val;
	}	
	
	/**
	 * findLabelIndex
	 * 
	 * @param key
	 * @param pdc
	 * @return
	 */
	private int findLabelIndex(String key, PairedDataContainer pdc) {
		// The container is null before initCompute or createEventRandomNumbers has run.
		if (pdc == null) {
			return -1;
		}
		for (int i = 0; i < pdc.labels.length; i++) {
			String label = pdc.labels[i];
			if (key.equals(label)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * writePairedData
	 * 
	 * @return
	 */
	public boolean writePairedData() {
		// Always returns true.
		DssFileManagerImpl.getDssFileManager().write(realizationData);
		DssFileManagerImpl.getDssFileManager().write(lifecycleData);
	return true;
	}

	/**
	 * setModelAlternatives
	 * @param modelAlternatives The modelAlternatives to set.
	 */
	public void setModelAlternatives(List<ModelAlternative> modelAlternatives) {
		this.modelAlternatives = modelAlternatives;
	}

	public void setUserSeeds(Map<ModelAlternative, Long> userSeeds) {
		this.userSeeds = userSeeds;
	}

}
