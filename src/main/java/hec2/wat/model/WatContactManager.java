/*
 * Keeps the watershed's contact list and reads and writes it as XML whose root is ContactManager
 * with one Contact child per contact. loadDocument rebuilds the list from a parsed document,
 * giving each new contact a reference back to this manager, while saveData builds a document from
 * the list and passes it to writeXMLFile. Lookups by user name and by responsibility scan the list
 * in order.
 */
package hec2.wat.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * This class gathers all the contact information together for the Watershed.
 *
 */
public class WatContactManager extends AbstractXMLManager
{

private List<WatContact> _contacts = new ArrayList(); // list of WatContact objects

/**
 * Constructor.
 *
 */
public WatContactManager()
{

}


protected boolean loadDocument(Document dom) {
    // Clearing before the null check means a null document leaves an empty list and still reports
    // success.
    _contacts.clear(); // only want latest
    if(dom==null)
        return true; // we handled it
    Element root = dom.getRootElement();
    if(!"ContactManager".equalsIgnoreCase(root.getName())) {
        addMessage("ContactManager asked to read wrong file");
        return false; // error
    }
    // Children not named Contact, in any case, are skipped without a message.
    List children = root.getChildren();
    int nt = children.size();
    for(int child=0; child<nt; child++) {
        Element ctag = (Element)children.get(child);
        if("Contact".equalsIgnoreCase(ctag.getName())) {
            WatContact contact = new WatContact(this);
            boolean isok = contact.loadData(ctag);
            if(isok)
                _contacts.add(contact);
        }
    }
    return true;
}

public boolean saveData(RmaFile file)  {
    Document dom = new Document();
    Element ptag = new Element("ContactManager");
    dom.setRootElement(ptag);
    int nt = _contacts.size();
    for(int child=0; child<nt; child++) {
        WatContact contact = _contacts.get(child);
        contact.saveData(ptag);
    }
    return writeXMLFile(dom, file);
}

public List<WatContact> getContacts() {
    // Callers get a new list, so adding or removing from it leaves the manager's list alone,
    // though the contact objects are shared.
    ArrayList<WatContact> copy = new ArrayList<WatContact>();
    copy.addAll(_contacts);
    return copy;
}

public void setContacts(List<WatContact> v) {
    _contacts.clear();
    // A null argument empties the list and still marks the manager modified.
    if(v==null) {
        setModified(true);
        return;
    }
    _contacts.addAll(v);
    setModified(true);
}

 public String getNameForUserName(String un) {
    if(un==null)
        return null;
    int nt = _contacts.size();
    for(int ii=0; ii<nt; ii++) {
        WatContact contact = _contacts.get(ii);
        // User names compare without case and the first match wins; with no match the given user
        // name comes back, so "JDoe" unknown yields "JDoe".
        if(un.equalsIgnoreCase(contact.getUserName())) {
            return contact.getName();
        }
    }
    return un; // not found, so was the user
 }

 public List<WatContact> findPersonsResponsible(String s) {
    ArrayList<WatContact> contacts = new ArrayList<WatContact>();
    if(s==null)
        return contacts;
    // Matching is a case-insensitive substring test, so "hydro" finds responsibility "Hydrology
    // Lead"; an empty string matches every contact with a non-empty responsibility.
    String sup = s.toLowerCase();
    int nb = _contacts.size();
    for(int i=0; i<nb; i++) {
        WatContact contact = _contacts.get(i);
        String rsp = contact.getResponsibility();
        if(rsp!=null && rsp.length()!=0) {
            rsp = rsp.toLowerCase();
            if(rsp.indexOf(sup)>-1) {
                contacts.add(contact);
            }
        }
    }
    return contacts;
 }


}
