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
 * A statement of rights and responsibilities of a party accessing a `DataAccess`
 */
public class Agreement extends RDFObject {

	/** Simple id of the class */
	static public String CLASS_ID = "http://www.telnebex.org/rdf/acu/Agreement";
	/** List of NewObjListener objects */
	private static Vector __newObjListeners;

	/** text of agreement */
	protected String _text;

	/**
	 * Maps property name to its descriptor; filled only by the static initializer below and read
	 * by the static lookup methods.
	 */
	static Hashtable descriptors;
	// methods for filling the descriptors table
	static {
		dbg("populationg descriptors");

		descriptors = new Hashtable();
		try {
			// try filling in the normal descriptors
			try {
				// Introspection needs public getText and setText methods of matching type; if that
				// fails the error is only logged and "text" is missing from the table.
				PropertyDescriptor pd = new PropertyDescriptor(
						"text",
						telnebex.api.acu.Agreement.class,
						"getText",
						"setText");
				// IS_PART false keeps "text" out of getPartsDescriptor; "url" records the RDF
				// property this field maps to.
				pd.setValue("IS_PART", Boolean.FALSE);
				pd.setValue(
						"url",
						"http://www.telnebex.org/rdf/acu/Agreement#text");
				descriptors.put("text", pd);
			} catch (Exception ex) {
				dbg("in creating descriptors " + ex);
			}
		} catch (Exception ex) {
		}

	}

	/** Constructor for creating an object within the database */
	public Agreement(RDFDB d, URL u) throws Exception {
		super();
		init(d, u);
	}

	/** Set the agreement's text */
	public void setText(String o) {
		_text = o;
	}

	/**
	 * Set field text
	 * 
	 * @param o
	 *            new value for field text
	 */
	public void set_text(String o) {
		_text = o;
	}

	/** Get all Agreement objects in the database */
	static public Vector getAllInstances(RDFDB d) throws Exception {
		return d.search((RDFClass) d.lookup(CLASS_ID));
	}

	/** Get all Agreement objects from the default database */
	static public Vector getAllInstances() throws Exception {
		return getAllInstances(Protocol.getDB());
	}

	/**
	 * Get an Agreement object from the database or, if not found, create a new
	 * database object with the given ID
	 */
	static public Agreement getInstance(RDFDB d, URL u) throws Exception {
		// If another kind of object is already stored at this URL the cast throws
		// ClassCastException.
		Agreement o = (Agreement) d.lookup(u);
		if (o == null) {
			o = new Agreement(d, u);
			// The type URL is set and checked in the database before loaded is called on the new
			// object.
			o.setTypeID(new URL(CLASS_ID));
			o.getDB().makeSureTypeIsSet(o);

			o.loaded();
		}
		return o;
	}

	/**
	 * Load an RDF/XML description into a new database and return the unique
	 * Agreement in it
	 */
	static public Agreement getInstance(String rdf) throws Exception {
		RDFDB d = new RDFDB();
		// The class id is mapped to this class name before the RDF is read, and searchUniqueOfType
		// must find exactly one such object for the cast.
		d.addMapping(CLASS_ID, "telnebex.api.acu.Agreement");
		d.load(rdf);
		return (Agreement) d.searchUniqueOfType(CLASS_ID);
	}

	/** Get this objects' text */
	public String getText() {
		try {
			// Any exception from the reload, not only a missing value, is turned into a null
			// result.
			String o = get_text();
			return o;
		} catch (Exception ccd) {
			return null;
		}
	}

	/** Get field text */
	public String get_text() throws Exception {
		// The field is passed to neededReload before it is returned.
		neededReload(_text);
		return _text;
	}

	/**
	 * Get a field descriptor using the property name
	 * 
	 * @return the field descriptor or null if featureName isn't a property name
	 */
	public static FeatureDescriptor getDescriptor(String featureName) {
		// Names not in this class's table fall back to the RDFObject descriptors, which may also
		// give null.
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
		// Superclass parts come first, then this class's own descriptors with IS_PART true; for
		// this class none qualify, so only superclass parts are returned.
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
		Enumeration e = descriptors.elements();
		Vector result = new Vector();

		while (e.hasMoreElements()) {
			FeatureDescriptor fd = (FeatureDescriptor) e.nextElement();
			if (fd instanceof PropertyDescriptor) {
				// Each descriptor here was built with a getter name, so getReadMethod is expected
				// to be non-null.
				result.add(((PropertyDescriptor) fd).getReadMethod().getName());
			}
		}
		// add super class descriptors
		result.addAll(RDFObject.getGetterMethods());
		return result;

	}

	/** Create a new Agreement object in the database with a unique ID */
	static public Agreement newInstance(RDFDB d) throws Exception {
		// The database supplies a fresh URL, so getInstance always takes its create branch here.
		return getInstance(d, d.getUniqueID());
	}

	/** Notify people who want to be told about new objects */
	protected static void notifyNewObjListeners(Agreement ro) {
		// The listener list stays null until the first listenForNewObj call.
		if (__newObjListeners == null)
			return;
		Iterator l = __newObjListeners.iterator();
		while (l.hasNext())
			((NewObjListener) l.next()).newObject(ro);
	}

	/**
	 * Add this object to the list of objects to be notified when new
	 * Agreement objects are created
	 */
	static public void listenForNewObj(NewObjListener l) {
		if (__newObjListeners == null)
			__newObjListeners = new Vector();
		// Duplicates are not filtered, so a listener added twice is notified twice.
		__newObjListeners.add(l);
	}

	/**
	 * Notification call used by the database after the object has been created
	 * and initialised
	 */
	public void initialised() {
		// Listeners are called synchronously in the order they were added.
		notifyNewObjListeners(this);
	}

	/**
	 * Retrieve the Agreement with the given ID from the server (if necessary)
	 * and return the corresponding Java Agreement object
	 */
	static public Agreement retrieve(URL u) throws Exception {
		return (Agreement) Protocol.getDB().retrieveWithClassChain(u);
	}

	/**
	 * Clear this object, that is, set all of the subfields to null so that they
	 * may be garbage collected.
	 */
	@Override
	public void clear() {
		super.clear();
		// The superclass part is cleared first, then the own field.
		_text = null;
	}

}
