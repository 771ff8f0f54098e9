package telnebex.api.acu;

import java.beans.FeatureDescriptor;
import java.beans.PropertyDescriptor;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import telnebex.api.NewObjListener;
import telnebex.api.Protocol;
import telnebex.rdf.RDFClass;
import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

/**
 * A group to which a particular `User` can be assigned as a representation of the rights and responsibilities of
 * the given `User`.
 */
public class Role extends RDFObject {
	
	/** Simple id of the class */
	static public String CLASS_ID = "http://www.telnebex.org/rdf/acu/Role";
      	/** List of NewObjListener objects */
	private static Vector __newObjListeners;

	/**
	 * Stays empty, since the static block below adds no descriptors.
	 */
	static Hashtable descriptors;
	// methods for filling the descriptors table
	static {
		dbg("populationg descriptors");

		descriptors = new Hashtable();

}
	
	/** Constructor for creating an object within the database */
	public Role (RDFDB d, URL u) throws Exception {
		super();
		init(d, u);
	}
	
	
	/** Get all Role objects in the database */
	static public Vector getAllInstances(RDFDB d) throws Exception {
		return d.search((RDFClass)d.lookup(CLASS_ID));
	}
	
	/** Get all Role objects from the default database */
	static public Vector getAllInstances() throws Exception {
		return getAllInstances(Protocol.getDB());
	}
	
	/** Get an Role object from the database or, if not found, create a new database object with the given ID */
	static public Role getInstance(RDFDB d, URL u) throws Exception {
		// If the URL already names a non-Role object, this cast throws ClassCastException.
		Role o = (Role)d.lookup(u);
		if (o == null) {
			o = new Role (d, u);
			// Type is assigned and registered with the database before loaded is called.
			o.setTypeID(new URL(CLASS_ID));
		 	o.getDB().makeSureTypeIsSet(o);
			
			o.loaded();
		}
		return o;
	}
	
	/** Load an RDF/XML description into a new database and return the unique Role in it */
	static public Role getInstance(String rdf) throws Exception {
		RDFDB d = new RDFDB();
		// The class id to class name mapping is in place before the RDF loads; exactly one Role
		// must be found for the cast.
		d.addMapping(CLASS_ID, "telnebex.api.acu.Role");
		d.load(rdf);
		return (Role) d.searchUniqueOfType(CLASS_ID);
	}
	
	/** Get a field descriptor using the property name 
	* @return the field descriptor or null if featureName isn't a property name
	*/
	public static FeatureDescriptor getDescriptor(String featureName) {
		// With an empty table this lookup always misses and the RDFObject descriptor, possibly
		// null, is returned.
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
		// The result is exactly the superclass parts, as no own descriptors exist.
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
		// Only RDFObject getter names reach the result, because this table has no entries.
		Enumeration e = descriptors.elements();
		Vector result=new Vector();

		while (e.hasMoreElements()) {
			FeatureDescriptor fd=(FeatureDescriptor) e.nextElement();
			if (fd instanceof PropertyDescriptor)
				result.add(((PropertyDescriptor) fd).getReadMethod().getName());
		}
		// add super class descriptors
		result.addAll(RDFObject.getGetterMethods());	
		return result;
		
	}

	/** Create a new Role object in the database with a unique ID */
	static public Role newInstance(RDFDB d)  throws Exception {
		// Uses a fresh unique ID, so a new Role is always created.
		return getInstance(d, d.getUniqueID());
	}
	
	/** Notify people who want to be told about new objects */
	protected static void notifyNewObjListeners(Role ro){
		// The list stays null until listenForNewObj is first called.
		if (__newObjListeners == null) return;
		Iterator l=__newObjListeners.iterator();
		while(l.hasNext()) ((NewObjListener)l.next()).newObject(ro);
	}

	/** Add this object to the list of objects to be notified when new Role objects are created */ 
	static public void listenForNewObj(NewObjListener l) {
		if (__newObjListeners == null) 	__newObjListeners = new Vector();
		// A listener added twice is kept twice and called twice.
		__newObjListeners.add(l);	
		
	}

	/**	Notification call used by the database after the object has been created and initialised
	 */
   	public void initialised() {
		// Each listener is called synchronously with this new Role.
		notifyNewObjListeners(this);
	}

	/** Retrieve the Role with the given ID from the server (if necessary) and return the corresponding Java Role object */
	static public Role retrieve(URL u) throws Exception {
		return (Role) Protocol.getDB().retrieveWithClassChain(u);
	}

	/** Clear this object, that is, set all of the subfields to null so that they may be garbage collected.	 */
	@Override
	public void clear(){
		// Only the superclass state is cleared; Role adds no fields.
		super.clear();
	}

}
