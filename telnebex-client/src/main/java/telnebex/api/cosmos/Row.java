/*
 * Wraps an RDF resource of the cosmos Row type that holds a single string property, data.
 * Instances come from static factories that look an RDFDB up by URL, or parse an RDF string into a
 * new private database, and create and register an object on a miss. getData goes through
 * get_data, which calls neededReload before returning the cached string, and turns any failure
 * into null. A static descriptor table describes the data property for introspection and defers
 * other names and the getter list to RDFObject. Static listeners hear about each Row when
 * initialised runs.
 */
package telnebex.api.cosmos;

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

public class Row extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/cosmos/Row";
    private static Vector __newObjListeners;
    protected String _data;
    /**
     * Holds only the data descriptor; if it fails to build, the table stays empty and every lookup
     * falls back to RDFObject.
     */
    static Hashtable descriptors;

    static {
	dbg("populationg descriptors");
	descriptors = new Hashtable();
	try {
	    // cache the introspection info
	    Class cls = Class.forName("telnebex.api.cosmos.Row");
	    // An exception here is logged, while a failure to find the class is swallowed without a
	    // log by the outer catch.
	    try {
		PropertyDescriptor pd;
		pd = new PropertyDescriptor("data",
					    Class.forName("telnebex.api.cosmos.Row"),
					    "getData", "setData");
		// IS_PART false keeps data out of getPartsDescriptor; no IS_PART_OF value is set for this
		// property.
		pd.setValue("IS_PART", Boolean.FALSE);
		pd.setValue("url", "http://www.telnebex.org/rdf/cosmos/Row#data");
		descriptors.put("data", pd);
	    }
	    catch (Exception ex) {dbg("in creating descriptors "+ex);}
	    }
	catch (Exception e) {}
    }

    public Row(RDFDB db, URL id) throws Exception {
	init(db, id);
    }

public void setData(String _data) {
	 // A null argument throws NullPointerException from toString; set_data stores null without
	 // complaint.
	 this._data = _data.toString();
}

public void set_data(String _data) {
	 this._data = _data;
}

    public static Vector getAllInstances(RDFDB db) throws Exception {
	return db.search((RDFClass) db.lookup(CLASS_ID));
    }

    public static Vector getAllInstances() throws Exception {
	return getAllInstances(Protocol.getDB());
    }

    public static Row getInstance(RDFDB db, URL id) throws Exception
    {
	// Repeated calls with the same URL return the same registered Row; only on a miss is one
	// built, typed, checked by makeSureTypeIsSet and marked loaded.
	Row obj = (Row) db.lookup(id);
	if (obj == null) {
	    obj = new Row(db, id); 
	    obj.setTypeID(new URL(CLASS_ID));
	    obj.getDB().makeSureTypeIsSet(obj);
	    obj.loaded();
	}
	return obj;
    }

    /**
     * Uses a new private database with the class URI mapped to Row, so the result does not live in
     * the Protocol database.
     */
    public static Row getInstance(String rdf) throws Exception {
	RDFDB db = new RDFDB();
	db.addMapping(CLASS_ID, "telnebex.api.cosmos.Row");
	db.load(rdf); 
	return (Row)db.searchUniqueOfType(CLASS_ID);

    }

/**
 * Any exception from get_data, including one from the reload hook, is returned as null.
 */
public String getData() {
	String __v;
	try {
	    __v = get_data();
	    return __v;
	} catch (Exception ex) {
	    return null;
	}
}

public String get_data() throws Exception {
	neededReload(_data);
	return _data;
}

    public static FeatureDescriptor getDescriptor(String featureName) {
	FeatureDescriptor descriptor;
        
	descriptor = (FeatureDescriptor)descriptors.get(featureName);
  
	if (descriptor == null)
	    descriptor = RDFObject.getDescriptor(featureName);

	return descriptor;
    }


    /**
     * The one entry here has IS_PART false, so the result is just RDFObject's parts.
     */
    public static Collection getPartsDescriptor() {
	Enumeration elements = descriptors.elements();
	Vector parts = new Vector();
	FeatureDescriptor descriptor;
	Boolean _isPart;
        parts.addAll(RDFObject.getPartsDescriptor()); 
	while (elements.hasMoreElements()){
	    descriptor = 
		(FeatureDescriptor)elements.nextElement();
	    _isPart = 
		(Boolean)descriptor.getValue("IS_PART");
	    if (_isPart != null && _isPart.booleanValue() == true)
		parts.add(descriptor);
	}
 
	return parts;
    }

    /**
     * Yields getData followed by the base class getter names.
     */
    public static Collection getGetterMethods() {
	Enumeration elements = descriptors.elements();
	Vector methods = new Vector();
	FeatureDescriptor descriptor;
	while (elements.hasMoreElements()) {
	    descriptor = (FeatureDescriptor)elements.nextElement();
	    if (descriptor instanceof PropertyDescriptor) {
		methods.add(((PropertyDescriptor)descriptor).getReadMethod().getName());
	    }
	}
	methods.addAll(RDFObject.getGetterMethods());
	return methods;
    }

    public static Row newInstance(RDFDB db) throws Exception
    {
	return getInstance(db, db.getUniqueID());
    }


    protected static void notifyNewObjListeners(Row obj) {
	if (__newObjListeners == null) return;
	Iterator i = __newObjListeners.iterator();
	while (i.hasNext()) {
	    ((NewObjListener)i.next()).newObject(obj);
	}
    }

    /**
     * The list is static and shared by every Row; adding a listener twice doubles its
     * notifications.
     */
    public static void listenForNewObj(NewObjListener listener) {
	if (__newObjListeners == null) __newObjListeners = new Vector();
	__newObjListeners.add(listener);
    }

    public void initialised() {
	notifyNewObjListeners(this);
    }

    /**
     * Resolves id through the shared Protocol database; a resource of another type fails the cast
     * with ClassCastException.
     */
    public static Row retrieve(URL id) throws Exception {
	return (Row)Protocol.getDB().retrieveWithClassChain(id);
    }

    @Override
    public void clear() {
    super.clear();
    this._data = null;
    }
}
