package hec2.wat.model.skipRules;

import org.jdom.Element;

// value used in skip rule comparisons

public class ComparisonValue implements Cloneable{

	//************************
	// methods
	//************************
	@Override
	public ComparisonValue clone() {
		try {
			// Shallow copy. Object.clone succeeds here because the class implements Cloneable.
			return (ComparisonValue) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean saveData(Element myElement) {
		// TODO finish me
		System.out.println("ComparisonValue.saveData TODO implement me");
		return true;
	}

	public boolean loadData(Element element) {
		// TODO finish me
		System.out.println("loadData TODO implement me");
		return true;
	}

	
}
