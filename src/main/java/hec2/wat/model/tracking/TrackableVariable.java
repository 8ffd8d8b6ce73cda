package hec2.wat.model.tracking;

import org.jdom.Element;

/**
 * A variable whose value is tracked while a simulation computes. Trackers keep lists of these
 * per program order slot, save them to the simulation's XML (one element per variable, named by
 * getElementName plus its position, with a Class attribute) and create them again from it by
 * reflection, so implementations need a public no-argument constructor.
 *
 * @param <T> the type of the tracked value
 * @see VariableTrackerImpl
 * @see AbstractTrackableVariable
 */
public interface TrackableVariable<T>
{
    /**
     * @return the current value of the variable
     */
    T getValue();

    /**
     * @param value the new value of the variable
     */
    void setValue(T value);

    /**
     * @return the base name of the XML element this variable is saved in
     */
    String getElementName();

    /**
     * Writes the variable's settings into the given element.
     *
     * @param element the element to write to
     * @return true if the variable was saved; a tracker adds the element only then
     */
    boolean saveData(Element element);

    /**
     * Reads the variable's settings from the given element.
     *
     * @param element the element to read from
     * @return true if the variable was loaded; a tracker keeps the variable only then
     */
    boolean loadData(Element element);

    /**
     * Resets the value to the variable's own "missing" value before it is computed again.
     */
    void clear();

    /**
     * @return an independent copy of this variable, of the same class
     */
    TrackableVariable<T> copy();
}
