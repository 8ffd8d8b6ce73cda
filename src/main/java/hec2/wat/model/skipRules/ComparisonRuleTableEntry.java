package hec2.wat.model.skipRules;

import org.jdom.Element;

//
// summary of lhs operator rhs comparison rules 
// lhs = left hand side 
// rhs = right hand side 
// lhs and rhs values can be timeseries, scalar function or combination of both 
//

public abstract class ComparisonRuleTableEntry extends SkipRuleEntry {

	//************************
	// Data members
	//************************

	// determines if this comparison involves skipping a model, running upstream models, etc.
	// default is comparison only
	private ComparisonType comparisonType = ComparisonType.COMPARISON;

	// expression that is the left hand side of the comparison
	private ComparisonValue leftHandSide;
	
	// expression that is the right hand side of the comparison	
	private ComparisonValue rightHandSide;

    // if comparison rule and skip model action then store model alt reference
	// null for other rule types (run upstream)
	private ModelAltRef modelSkipped;

	//************************
	//  Methods
	//************************

	public ComparisonValue getLeftHandSide() {
		return leftHandSide;
	}

	public ComparisonValue getRightHandSide() {
		return rightHandSide;
	}

	public ComparisonType getComparisonType() {
		return comparisonType;
	}

	public ModelAltRef getModelSkipped() {
		return modelSkipped;
	}
	
	public void setComparisonType(ComparisonType type) {
		comparisonType = type;
		return;
	}

    public void setModelSkipped(ModelAltRef altRef) {
		modelSkipped = altRef;
		return;
	}

	/**
	 * The heading registered for the entry's class in SkipRuleTableEntryFactory: "IF", "ELSEIF",
	 * "AND" or "OR" for the four subclasses.
	 */
	@Override
	public String getEntryType() {
		return SkipRuleTableEntryFactory.getTypeForRule(this);
	}

	@Override
	public String getEntryString() {

		// check for extended compare rule text
		if (comparisonType == ComparisonType.MODEL_SKIPPED && modelSkipped != null) {
			return "Model Was Skipped (" + modelSkipped.getModelAltProgram()
				+ ":" + modelSkipped.getModelAltName()	+ ")";		
		}
		
		// simple text for base class 
		return  NOT_SET;
	}

	// return string that describes rule specifics not generic display info
	public String toString() {
		return this.getEntryType() + " " + this.getEntryString();
	}

	@Override
	public ComparisonRuleTableEntry clone(){
		// Sides and the model reference are cloned so that edits to the copy do not reach this
		// entry.
		ComparisonRuleTableEntry o = (ComparisonRuleTableEntry) super.clone();

		if (this.leftHandSide != null) {
			o.leftHandSide = this.leftHandSide.clone();
		}

		if (this.rightHandSide != null) {
			o.rightHandSide = this.rightHandSide.clone();
		}

		if (this.modelSkipped != null) {
			o.modelSkipped = this.modelSkipped.clone();
		}

		return o;
	}

	@Override
	public boolean saveData(Element rootElement) {
		// create xml element type
		// <ComparisonType>-Rule
		Element entryElement = new Element(this.getComparisonType() + "-Rule");
		rootElement.addContent(entryElement);
		
		// <ComparisonType>
		// value stored internally as enum
		Element typeElement = new Element("ComparisonType");
		// name() is written so that valueOf in loadData can read it back.
		typeElement.setText(comparisonType.name());
		entryElement.addContent(typeElement);

		// if skip model comparison
		// <SkippedModel Name="" Program="" />
		if (modelSkipped != null) {		
			Element modelElement = new Element("SkippedModel");
			entryElement.addContent(modelElement);
			
			modelElement.setAttribute("Name", modelSkipped.getModelAltName() );
			modelElement.setAttribute("Program", modelSkipped.getModelAltProgram() );			
		}
		
		// leftHandSide
		// <LeftHandSide>
		if (leftHandSide != null) {
			Element lhsElement = new Element("LeftHandSide");
			// A side is added only when its own save reports success.
			if (leftHandSide.saveData(lhsElement)) {
				entryElement.addContent(lhsElement);
			}
		}

		// rightHandSide
		// <RightHandSide>
		if (rightHandSide != null) {
			Element rhsElement = new Element("RightHandSide");
			if (rightHandSide.saveData(rhsElement)) {
				entryElement.addContent(rhsElement);
			}
		}

		return true;
	}

	@Override
	public boolean loadData(Element entryElement) {

		// comparison type property is mandatory
		// <ComparisonType>
		Element typeChild = entryElement.getChild("ComparisonType");
		// Without the type child the element is rejected. Text that names no ComparisonType
		// constant makes valueOf throw IllegalArgumentException.
		if (typeChild == null) return false;
		comparisonType = ComparisonType.valueOf(typeChild.getText());

		// <SkippedModel Name="" Program="" />
		Element skipModelChild = entryElement.getChild("SkippedModel");
		// A missing child leaves the current field unchanged, so loading into an entry already in
		// use can keep an earlier model reference or side.
		if (skipModelChild != null) {
			modelSkipped = new ModelAltRef();
			String name = skipModelChild.getAttributeValue("Name");
			String program = skipModelChild.getAttributeValue("Program");
			modelSkipped.setModelAltName( name );
			modelSkipped.setModelAltProgram( program );			
		}
		
		// left hand side value
		// <LeftHandSide>
		Element leftHandSideElement = entryElement.getChild("LeftHandSide");
		if (leftHandSideElement != null) {
			leftHandSide = new ComparisonValue();
			leftHandSide.loadData(leftHandSideElement);
		}

		// right hand side value
		// <RightHandSide>
		Element rightHandSideElement = entryElement.getChild("RightHandSide");
		if (rightHandSideElement != null) {
			rightHandSide = new ComparisonValue();
			rightHandSide.loadData(rightHandSideElement);
		}

		return true;
	}

}
