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
 * A goal for which a `Project` needs access to data
 */
public class Purpose extends RDFObject {

	/** Simple id of the class */
	static public String CLASS_ID = "http://www.telnebex.org/rdf/acu/Purpose";
	/** List of NewObjListener objects */
	private static Vector __newObjListeners;

	/**
	 * Created empty and never filled by this class, so the lookups below only ever add superclass
	 * results.
	 */
	static Hashtable descriptors;
	// methods for filling the descriptors table
	static {
		dbg("populationg descriptors");

		descriptors = new Hashtable();

	}

	/** Constructor for creating an object within the database */
	public Purpose(RDFDB d, URL u) throws Exception {
		super();
		init(d, u);
	}

	/** Get all Purpose objects in the database */
	static public Vector getAllInstances(RDFDB d) throws Exception {
		return d.search((RDFClass) d.lookup(CLASS_ID));
	}

	/** Get all Purpose objects from the default database */
	static public Vector getAllInstances() throws Exception {
		return getAllInstances(Protocol.getDB());
	}

	/**
	 * Get an Purpose object from the database or, if not found, create a new
	 * database object with the given ID
	 */
	static public Purpose getInstance(RDFDB d, URL u) throws Exception {
		// An object of another type already at this URL makes the cast throw ClassCastException.
		Purpose o = (Purpose) d.lookup(u);
		if (o == null) {
			o = new Purpose(d, u);
			// The type URL is set and checked in the database before loaded marks the object.
			o.setTypeID(new URL(CLASS_ID));
			o.getDB().makeSureTypeIsSet(o);

			o.loaded();
		}
		return o;
	}

	/**
	 * Load an RDF/XML description into a new database and return the unique
	 * Purpose in it
	 */
	static public Purpose getInstance(String rdf) throws Exception {
		RDFDB d = new RDFDB();
		// Maps the class id to this class name before the RDF is read; the cast needs exactly one
		// Purpose in the result.
		d.addMapping(CLASS_ID, "telnebex.api.acu.Purpose");
		d.load(rdf);
		return (Purpose) d.searchUniqueOfType(CLASS_ID);
	}

	/**
	 * Get a field descriptor using the property name
	 * 
	 * @return the field descriptor or null if featureName isn't a property name
	 */
	public static FeatureDescriptor getDescriptor(String featureName) {
		// The table is empty, so this is always null and the superclass answer is returned.
		FeatureDescriptor d = (FeatureDescriptor) descriptors.get(featureName);
		if (d == null)
			return RDFObject.getDescriptor(featureName);
		else
			return d;
	}

	/**
	 * Get the field descriptors where the IS_PART field is True
	 */
	public static Collection getPartsDescriptor() {
		Enumeration e = descriptors.elements();
		Vector c = new Vector();
		// Only superclass parts end up in the result, since the loop below finds no own
		// descriptors.
		c.addAll(RDFObject.getPartsDescriptor());
		while (e.hasMoreElements()) {
			FeatureDescriptor d = (FeatureDescriptor) e.nextElement();
			// look at the IS_PART field
			Boolean b = (Boolean) d.getValue("IS_PART");
			// add it to the parts collection if the field is true
			if ((b != null) && b.booleanValue())
				c.add(d);
		}
		return c;

	}

	/**
	 * Get the names of the getter methods of this class and its super class
	 */
	public static Collection getGetterMethods() {
		// The loop finds no entries, so the result holds only RDFObject's getter names.
		Enumeration e = descriptors.elements();
		Vector result = new Vector();

		while (e.hasMoreElements()) {
			FeatureDescriptor fd = (FeatureDescriptor) e.nextElement();
			if (fd instanceof PropertyDescriptor) {
				result.add(((PropertyDescriptor) fd).getReadMethod().getName());
			}
		}
		// add super class descriptors
		result.addAll(RDFObject.getGetterMethods());
		return result;

	}

	/** Create a new Purpose object in the database with a unique ID */
	static public Purpose newInstance(RDFDB d) throws Exception {
		// A fresh unique ID sends getInstance down its create branch.
		return getInstance(d, d.getUniqueID());
	}

	/** Notify people who want to be told about new objects */
	protected static void notifyNewObjListeners(Purpose ro) {
		// Nothing is notified before the first listener is registered.
		if (__newObjListeners == null)
			return;
		Iterator l = __newObjListeners.iterator();
		while (l.hasNext())
			((NewObjListener) l.next()).newObject(ro);
	}

	/**
	 * Add this object to the list of objects to be notified when new
	 * Purpose objects are created
	 */
	static public void listenForNewObj(NewObjListener l) {
		if (__newObjListeners == null)
			__newObjListeners = new Vector();
		// Duplicates are kept, so one listener registered twice hears each new object twice.
		__newObjListeners.add(l);
	}

	/**
	 * Notification call used by the database after the object has been created
	 * and initialised
	 */
	public void initialised() {
		// Listeners run synchronously, in registration order.
		notifyNewObjListeners(this);
	}

	/**
	 * Retrieve the Purpose with the given ID from the server (if necessary)
	 * and return the corresponding Java Purpose object
	 */
	static public Purpose retrieve(URL u) throws Exception {
		return (Purpose) Protocol.getDB().retrieveWithClassChain(u);
	}

	/**
	 * Clear this object, that is, set all of the subfields to null so that they
	 * may be garbage collected.
	 */
	@Override
	public void clear() {
		// No own fields exist, so only the superclass state is cleared.
		super.clear();
	}

}
