package hec2.wat.model.skipRules;

import org.jdom.Element;

public class CommentTableEntry extends SkipRuleEntry {

	// data members
	private String comments;

	//************************
	//  Methods
	//************************

	public String getEntryType() {
		return SkipRuleTableEntryFactory.getTypeForRule(this);
	}

	/**
	 * Never returns null, so display code can use the result directly.
	 */
	public String getEntryString() {
		if (comments == null) return "";
		return comments;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	@Override
	public boolean saveData(Element rootElement) {
		// create xml element type
		Element entryElement = new Element(SkipRuleTableEntryFactory.getTypeForRule(this));
		rootElement.addContent(entryElement);

		// save comment text if present
		if (comments != null) {
			// create xml element
			Element commentElement = new Element(this.getEntryType());
			commentElement.setText(comments);
			entryElement.addContent(commentElement);
		}
		return true;
	}

	@Override
	public boolean loadData(Element entryElement) {
	
		if (entryElement == null) return false;

		// Any non-null element is accepted. The text of its child element that saveData writes
		// becomes the comment, or null when it has none.
		comments = entryElement.getChildText(this.getEntryType());
		
		return true;
	}


}
