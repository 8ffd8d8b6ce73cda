/*
 * Holds one contact's name, user name, responsibility, phone, office and team, and maps them to
 * and from attributes of a JDOM Contact element. saveData appends a new element to a given parent,
 * and loadData reads the same attributes back. The manager reference is attached by the
 * constructor that takes a manager or by setContactManager.
 */
package hec2.wat.model;

import hec.lang.NamedType;

import org.jdom.Element;

/**
 * The Watershed contact has all the information about
 * a person and responsibility assignment.
 *
 */
public class WatContact extends NamedType
{
    private String _userName;
    private String _responsibility;
    private String _phone;
    private String _officeAssignment;
    private String _teamAssignment;
    /**
     * Marked transient, so Java serialization skips it and a deserialized contact has a null
     * manager until setContactManager is called again.
     */
    private transient WatContactManager contactManager;

    public WatContact()
    {
            super();
    }

    public WatContact(WatContactManager manager)
    {
       // Chains to the no-argument constructor so NamedType's own setup runs before the manager is
       // attached.
       this();
       setContactManager(manager);
    }

    public void setContactManager(WatContactManager contactManager)
    {
            this.contactManager = contactManager;
    }

    /**
     * Returns the Contact Manager
     * @stereotype query
     */
    public WatContactManager getContactManager()
    {	return contactManager;
    }


    public String getResponsibility() {
        return _responsibility;
    }
    public void setResponsibility(String resp) {
        _responsibility = resp;
    }

    public String getPhone() {
        return _phone;
    }
    public void setPhone(String phone) {
        _phone = phone;
    }
    public String getOfficeAssignment()
    {
            return _officeAssignment;
    }
    public String getTeamAssignment()
    {
            return _teamAssignment;
    }

    public void setOfficeAssignment(String id) {
        _officeAssignment = id;
    }
    public void setTeamAssignment(String id) {
        _teamAssignment = id;
    }

    public String getUserName() {
            return _userName;
    }
    public void setUserName(String name)
    {
            _userName = name;
    }

    public void saveData(Element parent) {
        // A new element is built on every call, so saving twice into the same parent adds two
        // Contact elements.
        Element ce = new Element("Contact");
        String n = getName();
        // Each null field is left off rather than written as an empty attribute, which loadData
        // then treats as absent, so for the fields declared here a null survives a save and load
        // as null.
        if(n!=null)
            ce.setAttribute("name", n);
        n = getResponsibility();
        if(n!=null)
            ce.setAttribute("responsibility", n);
        n = getPhone();
        if(n!=null)
            ce.setAttribute("phone", n);
        n = getTeamAssignment();
        if(n!=null)
            ce.setAttribute("team", n);
        n = getOfficeAssignment();
        if(n!=null)
            ce.setAttribute("office", n);
        n = getUserName();
        if(n!=null)
            ce.setAttribute("userName", n);
        parent.addContent(ce);
    }

    /**
     * Always returns true; an absent attribute keeps the field's current value, so loading into an
     * already filled contact merges rather than replaces.
     */
    public boolean loadData(Element ce) {
        String v = ce.getAttributeValue("name");
        if(v!=null)
            setName(v);
        v = ce.getAttributeValue("responsibility");
        if(v!=null)
            setResponsibility(v);
        v = ce.getAttributeValue("phone");
        if(v!=null)
            setPhone(v);
        v = ce.getAttributeValue("office");
        if(v!=null)
            setOfficeAssignment(v);
        v = ce.getAttributeValue("team");
        if(v!=null)
            setTeamAssignment(v);
        v = ce.getAttributeValue("userName");
        if(v!=null)
            setUserName(v);
        return true;
    }


    /**
     * Returns the property's short name.
     * Provides the name for this property (for use in lists and such)
     *
     * @return The property's shortname.
     * @stereotype query
     */
     public String toString()
     {	String n = getName();
        // Falls back from the display name to the user name, then to the empty string so list
        // displays never receive null; for example, a null name with user name "jdoe" shows
        // "jdoe".
        if(n!=null)
            return n;
        else if(_userName!=null)
            return _userName;
        return "";
     }

}
