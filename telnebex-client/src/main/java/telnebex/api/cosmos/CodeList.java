/*
 * Binds an RDF resource of the cosmos CodeList type to a Java object with two properties: a
 * reference to a bag of domains and a coding type string. Static factories look objects up in an
 * RDFDB by URL, and on a miss they create, type and register one. The getters call the base class
 * reload hooks before returning the cached field. A static descriptor table, filled once when the
 * class loads, feeds getDescriptor, getPartsDescriptor and getGetterMethods, which fall back to or
 * add RDFObject's entries. Listeners registered through listenForNewObj are shared by all
 * instances and are told about each object when initialised runs.
 */
package telnebex.api.cosmos;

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

public class CodeList extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/cosmos/CodeList";
    /**
     * Created lazily by listenForNewObj; null means no listener has registered, which
     * notifyNewObjListeners treats as nothing to do.
     */
    private static Vector __newObjListeners;
    protected RDFRef _domains;
    protected String _codingType;
    /**
     * Keyed by property name and filled only by the static block, so a descriptor that failed to
     * build there is absent and getDescriptor falls back to RDFObject for it.
     */
    static Hashtable descriptors;

    static {
	dbg("populationg descriptors");
	descriptors = new Hashtable();
	try {
	    // cache the introspection info
	    Class cls = Class.forName("telnebex.api.cosmos.CodeList");
	    // Any exception is logged and skips the remaining registrations, so codingType is
	    // registered only if domains succeeded; the outer catch silently drops a failure to find
	    // the class.
	    try {
		PropertyDescriptor pd;
		pd = new PropertyDescriptor("domains",
					    Class.forName("telnebex.api.cosmos.CodeList"),
					    "getDomains", "setDomains");
		// IS_PART false keeps domains out of getPartsDescriptor; the url value pairs the bean
		// property with its RDF property URI.
		pd.setValue("IS_PART", Boolean.FALSE);
		pd.setValue("IS_PART_OF", Boolean.FALSE);
		pd.setValue("url", "http://www.telnebex.org/rdf/cosmos/CodeList#domains");
		descriptors.put("domains", pd);
		pd = new PropertyDescriptor("codingType",
					    Class.forName("telnebex.api.cosmos.CodeList"),
					    "getCodingType", "setCodingType");
		pd.setValue("IS_PART", Boolean.FALSE);
		pd.setValue("url", "http://www.telnebex.org/rdf/cosmos/CodeList#codingType");
		descriptors.put("codingType", pd);
	    }
	    catch (Exception ex) {dbg("in creating descriptors "+ex);}
	    }
	catch (Exception e) {}
    }

    public CodeList(RDFDB db, URL id) throws Exception {
	init(db, id);
    }

public void set_domains(RDFRef _domains) {
	 this._domains = _domains;
}

public void setDomains(List _domains) throws Exception {
    // reuse the bag of an RDFList, otherwise copy the elements into a new bag
    RDFBag bag = null;
    if (_domains instanceof RDFList) {
	    bag = ((RDFList) _domains).getBag();
    } else {
    	bag = new RDFBag(getDB(), getDB().getUniqueID());
	// The array is a snapshot of the list at call time, so later changes to a plain list are not
	// seen; a null list throws NullPointerException here.
	bag.add(_domains.toArray());
    }
    // The field holds the reference from getRef, not the list itself; getDomains rebuilds a List
    // from that reference on each call.
    this._domains = getRef(bag);
}

public void setCodingType(String _codingType) {
	 // A null argument throws NullPointerException from toString; set_codingType assigns without
	 // that check.
	 this._codingType = _codingType.toString();
}

public void set_codingType(String _codingType) {
	 this._codingType = _codingType;
}

    public static Vector getAllInstances(RDFDB db) throws Exception {
	return db.search((RDFClass) db.lookup(CLASS_ID));
    }

    public static Vector getAllInstances() throws Exception {
	return getAllInstances(Protocol.getDB());
    }

    /**
     * Returns the object already registered under id when there is one, so repeated calls with the
     * same URL yield the same instance; only on a miss is a new object built, given the CodeList
     * type URI, passed to makeSureTypeIsSet and marked loaded.
     */
    public static CodeList getInstance(RDFDB db, URL id) throws Exception
    {
	CodeList obj = (CodeList) db.lookup(id);
	if (obj == null) {
	    obj = new CodeList(db, id); 
	    obj.setTypeID(new URL(CLASS_ID));
	    obj.getDB().makeSureTypeIsSet(obj);
	    obj.loaded();
	}
	return obj;
    }

    /**
     * Parses rdf into a new private database, not the shared Protocol one, after mapping the class
     * URI to this Java class so that matching resources are built as CodeList; searchUniqueOfType
     * then picks the CodeList out of it.
     */
    public static CodeList getInstance(String rdf) throws Exception {
	RDFDB db = new RDFDB();
	db.addMapping(CLASS_ID, "telnebex.api.cosmos.CodeList");
	db.load(rdf); 
	return (CodeList)db.searchUniqueOfType(CLASS_ID);

    }

public RDFRef get_domains() throws Exception {
	// The field is read back only after neededCollectionReload has been given it and the property
	// name.
	neededCollectionReload(_domains, "domains");
	return _domains;
}

public List getDomains() throws Exception {
	RDFRef value = get_domains();
	// A null reference yields null, not an empty list.
	if (value==null) return null;
	return RDFList.getList(value); 
}

/**
 * Any exception from get_codingType becomes null, so a null result cannot tell a failed reload
 * from an unset value.
 */
public String getCodingType() {
	String __v;
	try {
	    __v = get_codingType();
	    return __v;
	} catch (Exception ex) {
	    return null;
	}
}

public String get_codingType() throws Exception {
	neededReload(_codingType);
	return _codingType;
}

    public static FeatureDescriptor getDescriptor(String featureName) {
	FeatureDescriptor descriptor;
        
	descriptor = (FeatureDescriptor)descriptors.get(featureName);
  
	if (descriptor == null)
	    descriptor = RDFObject.getDescriptor(featureName);

	return descriptor;
    }


    /**
     * Starts from RDFObject's parts and adds entries whose IS_PART is TRUE; both entries here are
     * FALSE, so the result holds only the base class parts.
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
     * Yields read-method names such as getDomains and getCodingType in Hashtable order, followed
     * by the base class getters.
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

    public static CodeList newInstance(RDFDB db) throws Exception
    {
	return getInstance(db, db.getUniqueID());
    }


    protected static void notifyNewObjListeners(CodeList obj) {
	if (__newObjListeners == null) return;
	Iterator i = __newObjListeners.iterator();
	while (i.hasNext()) {
	    ((NewObjListener)i.next()).newObject(obj);
	}
    }

    /**
     * The list is static and shared by every CodeList; adding the same listener twice makes it
     * hear about each object twice.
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
    public static CodeList retrieve(URL id) throws Exception {
	return (CodeList)Protocol.getDB().retrieveWithClassChain(id);
    }

    @Override
    public void clear() {
    super.clear();
    this._codingType = null;
    this._domains = null;
    }
}
