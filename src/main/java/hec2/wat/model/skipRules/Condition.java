/*
 * Holds no state: saving and loading report success without touching the element, and clone
 * returns a shallow copy or null on failure.
 */
package hec2.wat.model.skipRules;

import org.jdom.Element;

public class Condition implements Cloneable{
	
    public boolean saveData(Element myElement) {
		// TODO finish me
		
		return true;
	}

	public boolean loadData(Element element) {
		return true;
	}


	public Condition clone(){

		Condition o = null;

		try {
			o = (Condition) super.clone();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}	
	
}
