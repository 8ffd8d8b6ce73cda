package hec2.wat.model;

import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

import rma.lang.Modifiable;
import rma.util.RMAIO;

/**
 * An object that contains compute times for the last time a model alternative ran for 
 * each realization and event of an FRM simulation. The model alternative is hidden in
 * an HashMap within the methods of this class.
 */
public class FrmComputeTimeCatalog implements Serializable, Modifiable {
	
	private static final long serialVersionUID = -6539347584923788382L;
	
	private static final String DATE = "Date";
	private static final String EVENT = "Event";
	private static final String NAME = "Name";
	private static final String REALIZATION = "Realization";
	private static final String LAST_COMPUTE_TIME = "LastComputeTime";
	private static final String EVENT_PREFIX = "event ";
	private static final String REALIZATION_PREFIX = "realization ";

	/**
	 * Maps model alternative keys to their realizations.
	 */
	private class AlternativeMap extends 
			HashMap<String, RealizationMap> {
		private static final long serialVersionUID = -3196261799365626291L;
		private AlternativeMap() {
			super();
		}
	}
	
	/**
	 * Maps realization numbers to their events.
	 */
	private class RealizationMap extends 
			HashMap<Integer, EventToTimeMap> {
		private static final long serialVersionUID = 3127024531320978227L;
		private RealizationMap() {
			super();
		}
	}
	
	/**
	 * Maps event numbers to their compute times.
	 */
	private class EventToTimeMap extends 
			HashMap<Integer, HecTime> {
		private static final long serialVersionUID = 99380418954063285L;
		private EventToTimeMap() {
			super();
		}
	}
	
	/**
	 * Three levels: alternative key, then zero-based realization, then zero-based event, mapping
	 * to the last compute time.
	 */
	private AlternativeMap _catalog = 
			new AlternativeMap();
	private boolean _modified;
	
	/**
	 * Get the compute date/time (in RAS HecTime format) for specified alternative for 
	 * the specified realization and event key. 
	 * @param modelAlt the model alternative
	 * @param realNum the realization key (1-based)
	 * @param eventNum the event key (1-based)
	 * @return the date/time (as a RAS HecTime) that the model last successfully computed;
	 * null if the model alternative has not been computed or is not found in the catalog
	 */
	public HecTime getComputeTime(hec2.plugin.model.ModelAlternative modelAlt, String realNum, String eventNum) {
		// Keys such as "realization 3" and "event 1" become zero-based 2 and 0 before the lookup.
		// A key without its prefix becomes null.
		return(getComputeTime(modelAlt, getRealizationNum(realNum), getEventNum(eventNum)));
	}
	
	
	/**
	 * Set the compute date/time(in RAS HecTime format) for specified alternative for the
	 * specified realization and event number. 
	 * @param computeTime the RAS HecTime object to set
	 * @param modelAlt the model alternative
	 * @param realNum realization number (zero-based)
	 * @param eventNum event number (zero-based)
	 */
	public void setComputeTime(HecTime computeTime, hec2.plugin.model.ModelAlternative modelAlt, 
			Integer realNum, Integer eventNum) {
		// A null alternative is ignored, so nothing is ever stored under a null alternative key.
		if (modelAlt == null) {
			return;
		}
		final String altKey = alternativeKey(modelAlt);
		// Intermediate maps are created on demand. A time already stored for the same realization
		// and event is replaced.
		RealizationMap modelAltRealsToEvents = _catalog.get(altKey);
		if (modelAltRealsToEvents == null) {
			modelAltRealsToEvents = new RealizationMap();
			_catalog.put(altKey, modelAltRealsToEvents);
		}
		
		EventToTimeMap realsEventsToTimes = 
				modelAltRealsToEvents.get(realNum);
		if (realsEventsToTimes == null) {
			realsEventsToTimes = new EventToTimeMap();
			modelAltRealsToEvents.put(realNum, realsEventsToTimes);
		}
		
		realsEventsToTimes.put(eventNum, computeTime);
		
		setModified(true);
	}
	
	
	/**
	 * Return a String key (one-based) for a given FRM event number (zero-based).
	 * @param eventNum the event number (zero-based)
	 * @return eventKey the key (1-based)
	 */
	public static String getEventKey(int eventNum) {
		return(EVENT_PREFIX + Integer.toString(eventNum + 1));
	}
	
	
	/**
	 * Return an Integer parsed from a one-based FRM event key 
	 * formatted as <code>event #</code>.
	 * @param eventKey the event key
	 * @return eventNum the event number (zero-based)
	 */
	public static Integer getEventNum(String eventKey) {
		Integer eventNum = null;
		if ((eventKey != null) && eventKey.startsWith(EVENT_PREFIX)) {
			final String eventNumber = eventKey.substring(EVENT_PREFIX.length());
			// "event 3" yields 2. A suffix that is not a number throws NumberFormatException.
			eventNum = Integer.valueOf(eventNumber) - 1;
		}
		return (eventNum);
	}
	
	
	/**
	 * Get the compute date/time (in RAS HecTime format) for specified alternative
	 * for the specified realization and event number. 
	 * @param modelAlt the model alternative
	 * @param realNum the realization number (zero-based)
	 * @param eventNum the event number (zero-based)
	 * @return the date/time (as a RAS HecTime) that the model computed
	 */
	public HecTime getComputeTime(hec2.plugin.model.ModelAlternative modelAlt, Integer realNum, Integer eventNum) {
		HecTime computeTime = null;
		// A null alternative maps to a null key and so finds nothing.
		RealizationMap realMap = 
				_catalog.get(alternativeKey(modelAlt));
		if (realMap != null) {
			HashMap<Integer, HecTime> eventMap = 
					realMap.get(realNum);
			if (eventMap != null) {
				computeTime = eventMap.get(eventNum);
			}
		}
		return (computeTime);
	}
	
	
	/**
	 * Return a String key (one-based) for a given FRM realization number (zero-based).
	 * @param realNum the realization number (zero-based)
	 * @return realKey the realization key (1-based)
	 */
	public static String getRealizationKey(int realNum) {
		return(REALIZATION_PREFIX + Integer.toString(realNum + 1));
	}
	
	
	/**
	 * Return an Integer parsed from a one-based FRM realization key 
	 * formatted as <code>realization #</code>.
	 * @param realKey the realization key
	 * @return realNum the realization number (zero-based)
	 */
	public static Integer getRealizationNum(String realKey) {
		Integer realNum = null;
		if ((realKey != null) && realKey.startsWith(REALIZATION_PREFIX)) {
			final String realization = realKey.substring(REALIZATION_PREFIX.length());
			// "realization 1" yields 0. A suffix that is not a number throws
			// NumberFormatException.
			realNum = Integer.valueOf(realization) - 1;
		}
		return (realNum);
	}
	
	
	/**
	 * Return a <code>Collection</code> of the compute times found for all events 
	 * of the specified realization of the specified model. 
	 * @param modelAlt the model alternative for which to fetch compute times
	 * @param realNum the realization number (zero-based)
	 * @return compute times of all events of the realization
	 */
	public Collection<HecTime> getAllComputeTimes(hec2.plugin.model.ModelAlternative modelAlt, int realNum) {
		// An empty result is the immutable empty set. A non-empty result is the event map's live
		// values view, so later setComputeTime calls show through it.
		Collection<HecTime> allComputeTimes = Collections.emptySet();
		RealizationMap realMap = 
				_catalog.get(alternativeKey(modelAlt));
		if (realMap != null && !realMap.isEmpty()) {
			Map<Integer, HecTime> eventMap = realMap.get(realNum);
			if (eventMap != null && !eventMap.isEmpty()) {
				allComputeTimes = eventMap.values();
			}
		}
		return (allComputeTimes);
	}

	
	/**
	 * Return a <code>Collection</code> of the compute times found for all realizations and 
	 * events of the specified model.
	 * @param modelAlt the model alternative for which to fetch compute times
	 * @return compute times of all realizations and events
	 */
	public Collection<HecTime> getAllComputeTimes(hec2.plugin.model.ModelAlternative modelAlt) {
		// Gathered in a HashSet, so times that compare equal appear once.
		Collection<HecTime> allComputeTimes = new HashSet<HecTime>();
		RealizationMap realMap = 
				_catalog.get(alternativeKey(modelAlt));
		if (realMap != null && !realMap.isEmpty()) {
			for (EventToTimeMap eventMap : realMap.values()) {
				allComputeTimes.addAll(eventMap.values());
			}
		}
		return (allComputeTimes);
	}
	
	
	/**
	 * Return a key for the specified alternative.
	 * @param modelAlt the model alternative
	 * @return the key for the model alternative
	 */
	private String alternativeKey(hec2.plugin.model.ModelAlternative modelAlt) {
		String altNameAndProgram = null;
		if (modelAlt != null) {
			// The key is the name and program joined by a colon, e.g. "Base:RAS". Alternatives
			// with the same name and program share entries.
			altNameAndProgram = modelAlt.getName() + ':' + modelAlt.getProgram();
		}
		return(altNameAndProgram);
	}
	
	
	/**
	 * Add this model alternative compute time catalog to the data store.
	 * @param modelsParent the parent <code>Element</code> to receive this data
	 * @param modelAlt the model alternative
	 */
	public void saveModelAlternativeComputeTimes(Element modelsParent, hec2.plugin.model.ModelAlternative modelAlt) {
		RealizationMap realMap = 
				_catalog.get(alternativeKey(modelAlt));
		if (realMap != null && !realMap.isEmpty()) {
			Element lastComputeTime = XMLUtilities.getOrCreateChild(modelsParent, LAST_COMPUTE_TIME);
			for (Map.Entry<Integer, EventToTimeMap> e : realMap.entrySet()) {
				Element realParent = new Element(REALIZATION);
				// Keys are written back one-based, so realization 0 is saved as "realization 1"
				// and loads again as 0.
				realParent.setAttribute(NAME, getRealizationKey(e.getKey()));
				EventToTimeMap eventMap = e.getValue();
				if (eventMap != null && !eventMap.isEmpty()) {
					Set<Map.Entry<Integer,HecTime>> eventMapSet = eventMap.entrySet();
					if (eventMapSet != null && !eventMapSet.isEmpty()) {
						for (Map.Entry<Integer,HecTime> f : eventMapSet) {
							Element eventXml = new Element(EVENT);
							eventXml.setAttribute(NAME, getEventKey(f.getKey()));
							// The date is stored as the HecTime's numeric value.
							eventXml.setAttribute(DATE, Long.toString(f.getValue().value()));
							realParent.addContent(eventXml);
						}
					}
				}
				// A realization element is added even when it holds no events.
				lastComputeTime.addContent(realParent);
			}
		}
		// The catalog is marked unmodified even when this alternative had nothing to write.
		setModified(false);
	}
	
	
	/**
	 * Load compute times from the specified Element.
	 * @param modelsParent the data store
	 * @param modelAlt the model alternative whose compute times we'll load
	 */
	public void loadModelAlternativeComputeTimes(Element modelsParent, hec2.plugin.model.ModelAlternative modelAlt) {
		Element lastComputeTime = modelsParent.getChild(LAST_COMPUTE_TIME);
		if (lastComputeTime != null) {
			List<?> realList = lastComputeTime.getChildren(REALIZATION);
			if (realList != null && !realList.isEmpty()) {
				for (Object o : realList) {
					Element realParent = (Element)o;
					// A missing or unprefixed NAME attribute becomes a null realization or event
					// key.
					final String realNum = realParent.getAttributeValue(NAME);
					List<?> eventList = realParent.getChildren(EVENT);
					if (eventList != null && !eventList.isEmpty()) {
						for (Object p : eventList) {
							Element eventParent = (Element)p;
							final String eventNum = eventParent.getAttributeValue(NAME);
							final String dateVal = eventParent.getAttributeValue(DATE);
							HecTime computeTime = new HecTime();
							computeTime.set(RMAIO.parseInt(dateVal));
							setComputeTime(computeTime, modelAlt, 
									getRealizationNum(realNum), getEventNum(eventNum));
						}
					}
				}
			}
		}
		// setComputeTime marks the catalog modified for every entry, so this reset makes a freshly
		// loaded catalog count as unchanged.
		setModified(false);
	}
	
	
	/* 
	 * @see rma.lang.Modifiable#isModified()
	 */
	@Override
	public boolean isModified() {
		return(_modified);
	}
	
	
	/* 
	 * @see rma.lang.Modifiable#setModified(boolean)
	 */
	@Override
	public void setModified(boolean modified) {
		_modified = modified;
	}
}
