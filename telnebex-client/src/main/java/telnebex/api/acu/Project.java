package telnebex.api.acu;

import java.beans.FeatureDescriptor;
import java.beans.PropertyDescriptor;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import telnebex.api.NewObjListener;
import telnebex.api.Protocol;
import telnebex.rdf.RDFBag;
import telnebex.rdf.RDFClass;
import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFList;
import telnebex.rdf.RDFObject;
import telnebex.rdf.RDFRef;

/** A collection of particular `Users` for which a given dataset's `DataSource` can be used. */
public class Project extends RDFObject {
	
	/** Simple id of the class */
	static public String CLASS_ID = "http://www.telnebex.org/rdf/acu/Project";
      	/** List of NewObjListener objects */
	private static Vector __newObjListeners;

      	/** users of project */
	protected RDFRef _users;
      	/** name of project */
	protected String _title;

	/**
	 * Property name to descriptor; written only in the static block and read by the static
	 * lookups.
	 */
	static Hashtable descriptors;
	// methods for filling the descriptors table
	static {
		dbg("populationg descriptors");

		descriptors = new Hashtable();
		try {
		// try filling in the normal descriptors
		try {
			PropertyDescriptor pd;
			// The same PropertyDescriptor variable is reused for both entries; if introspection
			// fails on "users", "title" is never added because both share one try block.
			pd = new PropertyDescriptor("users",telnebex.api.acu.Project.class, "getUsers", "setUsers");
			pd.setValue("IS_PART", Boolean.FALSE);
			// Both flags are false, so the users collection is neither reported as a part nor
			// marked as belonging to a parent.
			pd.setValue("IS_PART_OF", Boolean.FALSE);
			pd.setValue("url","http://www.telnebex.org/rdf/acu/Project#users");
			descriptors.put("users", pd);
			pd = new PropertyDescriptor("title",telnebex.api.acu.Project.class, "getTitle", "setTitle");
			pd.setValue("IS_PART", Boolean.FALSE);
			pd.setValue("url","http://www.telnebex.org/rdf/acu/Project#title");
			descriptors.put("title", pd);
		} catch (Exception ex) {
			dbg("in creating descriptors " + ex);
		}
		} catch (Exception ex) {
		}

}
	
	/** Constructor for creating an object within the database */
	public Project (RDFDB d, URL u) throws Exception {
		super();
		init(d, u);
	}
	
	
	/** Set field users */
	public void set_users(RDFRef o) {
		// Stores the reference directly, without the bag conversion done by setUsers.
		_users = o;
	}

	/** Set the users of project */	
	public void setUsers(List l) throws Exception {
		RDFBag bag=null;
		// A null list fails this instanceof test and then throws NullPointerException at toArray.
		if (l instanceof RDFList)
			bag = ((RDFList)l).getBag();
		else {
			// A new bag gets a unique ID in this object's database and receives the list's
			// elements in iteration order.
			bag=new RDFBag(getDB(),getDB().getUniqueID());
			bag.add(l.toArray());
			}
		// Only a reference to the bag is kept, and it replaces any earlier users reference.
		this._users = getRef(bag);
	}

	/** Set the name of project */
	public void setTitle(String o) {
		// toString on a null title throws NullPointerException; set_title accepts null.
		_title = o.toString();
	}

	/** Set field title */
	public void set_title(String o) {
		_title = o;
	}

	/** Get all Project objects in the database */
	static public Vector getAllInstances(RDFDB d) throws Exception {
		return d.search((RDFClass)d.lookup(CLASS_ID));
	}
	
	/** Get all Project objects from the default database */
	static public Vector getAllInstances() throws Exception {
		return getAllInstances(Protocol.getDB());
	}
	
	/** Get an Project object from the database or, if not found, create a new database object with the given ID */
	static public Project getInstance(RDFDB d, URL u) throws Exception {
		// A non-Project object stored at the same URL makes this cast throw.
		Project o = (Project)d.lookup(u);
		if (o == null) {
			o = new Project (d, u);
			// The new object is typed and registered by type before loaded is called.
			o.setTypeID(new URL(CLASS_ID));
		 	o.getDB().makeSureTypeIsSet(o);
			
			o.loaded();
		}
		return o;
	}
	
	/** Load an RDF/XML description into a new database and return the unique Project in it */
	static public Project getInstance(String rdf) throws Exception {
		RDFDB d = new RDFDB();
		// The mapping is added before load, and the RDF must contain exactly one Project for the
		// cast to succeed.
		d.addMapping(CLASS_ID, "telnebex.api.acu.Project");
		d.load(rdf);
		return (Project) d.searchUniqueOfType(CLASS_ID);
	}
	
	/** Get field users */
	public RDFRef get_users() throws Exception {
		// The collection reload is asked for by property name "users" before the reference is
		// returned.
		neededCollectionReload(_users,"users");
		return _users;
	}

	/** Get this objects' users */
	public List getUsers() throws Exception {
		RDFRef o = get_users();
		if (o==null) return null;
		// Returns null when no users reference is set, otherwise a list built from the reference.
		return RDFList.getList(o);
	}

	/** Get this objects' name of project */
	public String getTitle() {
		// Exceptions from the reload make this return null instead of propagating.
		try {
			String o = get_title();
			return o;
		}
		catch (Exception ccd) { return null;}
		
	}
	
	/** Get field title */
	public String get_title() throws Exception {
		neededReload(_title);
		return _title;
	}
	
	/** Get a field descriptor using the property name 
	* @return the field descriptor or null if featureName isn't a property name
	*/
	public static FeatureDescriptor getDescriptor(String featureName) {
		// Names not in this table are looked up in RDFObject's descriptors.
		FeatureDescriptor d=(FeatureDescriptor)descriptors.get(featureName);
		if (d==null)
			return RDFObject.getDescriptor(featureName);
		else
			return d;
	}
	
	/** Get the field descriptors where the IS_PART field is True*/
	public static Collection getPartsDescriptor() {
		Enumeration e = descriptors.elements();
		Vector c = new Vector();
		// Superclass parts come first; neither own property has IS_PART true, so nothing is added
		// after them.
		c.addAll(RDFObject.getPartsDescriptor());
		while (e.hasMoreElements()) {
			FeatureDescriptor d = (FeatureDescriptor) e.nextElement();
			// look at the IS_PART field
			Boolean b = (Boolean) d.getValue("IS_PART");
			// add it to the parts collection if the field is true
			if ((b != null) && b.booleanValue()) c.add(d);
		}
		return c;
		
	}

      	/** Get the names of the getter methods of this class and its super class
	*/
	public static Collection getGetterMethods () {
		Enumeration e = descriptors.elements();
		Vector result=new Vector();

		while (e.hasMoreElements()) {
			FeatureDescriptor fd=(FeatureDescriptor) e.nextElement();
			// Adds "getUsers" and "getTitle" when both descriptors were created, in the table's
			// enumeration order.
			if (fd instanceof PropertyDescriptor)
				result.add(((PropertyDescriptor) fd).getReadMethod().getName());
		}
		// add super class descriptors
		result.addAll(RDFObject.getGetterMethods());	
		return result;
		
	}

	/** Create a new Project object in the database with a unique ID */
	static public Project newInstance(RDFDB d)  throws Exception {
		// A unique ID from the database means getInstance builds a new object.
		return getInstance(d, d.getUniqueID());
	}
	
	/** Notify people who want to be told about new objects */
	protected static void notifyNewObjListeners(Project ro){
		// No listener has been registered yet while the list is null.
		if (__newObjListeners == null) return;
		Iterator l=__newObjListeners.iterator();
		while(l.hasNext()) ((NewObjListener)l.next()).newObject(ro);
	}

	/** Add this object to the list of objects to be notified when new Project objects are created */ 
	static public void listenForNewObj(NewObjListener l) {
		if (__newObjListeners == null) 	__newObjListeners = new Vector();
		// No duplicate check, so repeated registration means repeated calls.
		__newObjListeners.add(l);	
		
	}

	/**	Notification call used by the database after the object has been created and initialised
	 */
   	public void initialised() {
		// Runs every registered listener synchronously with this object.
		notifyNewObjListeners(this);
	}

	/** Retrieve the Project with the given ID from the server (if necessary) and return the corresponding Java Project object */
	static public Project retrieve(URL u) throws Exception {
		return (Project) Protocol.getDB().retrieveWithClassChain(u);
	}

	/** Clear this object, that is, set all of the subfields to null so that they may be garbage collected.	 */
	@Override
	public void clear(){
		super.clear();
		// Both own fields are nulled after the superclass clear.
		_title = null;
		_users = null;
	}

}
