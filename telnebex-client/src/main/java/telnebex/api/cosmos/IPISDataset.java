/*
 * Wraps an RDF resource of the cosmos IPISDataset type that holds references to bags of variables
 * and rows, and exposes two remote operations, Select and Project. Each operation has a
 * one-argument form that packs its argument into Parameters and returns a Bookmark for the
 * operation URI. The two-argument form executes that bookmark with a log, loads the returned RDF
 * into this object's database and returns the first object loaded. The static descriptor table
 * records both properties and both operations, with parameter metadata, for introspection.
 * Factories, listeners and the getters that reload before reading follow the same pattern as
 * CodeList.
 */
package telnebex.api.cosmos;

import java.beans.FeatureDescriptor;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import telnebex.api.BasicExecutorLog;
import telnebex.api.Bookmark;
import telnebex.api.MethodInvocation;
import telnebex.api.NewObjListener;
import telnebex.api.Parameters;
import telnebex.api.Protocol;
import telnebex.rdf.RDFBag;
import telnebex.rdf.RDFClass;
import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFList;
import telnebex.rdf.RDFObject;
import telnebex.rdf.RDFRef;

public class IPISDataset extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/cosmos/IPISDataset";
    private static Vector __newObjListeners;
    protected RDFRef _variables;
    protected RDFRef _rows;
    /**
     * Keyed by property name for the two properties and by method name for the two operations, so
     * getDescriptor("Select") returns a MethodDescriptor and getDescriptor("rows") a
     * PropertyDescriptor.
     */
    static Hashtable descriptors;

    static {
	dbg("populationg descriptors");
	descriptors = new Hashtable();
	try {
	    // cache the introspection info
	    Class cls = Class.forName("telnebex.api.cosmos.IPISDataset");
	    // Properties are registered before operations, so a failure in getMethod below still
	    // leaves variables and rows in the table; any exception stops the remaining registrations
	    // and is only logged.
	    try {
		PropertyDescriptor pd;
		pd = new PropertyDescriptor("variables",
					    Class.forName("telnebex.api.cosmos.IPISDataset"),
					    "getVariables", "setVariables");
		pd.setValue("IS_PART", Boolean.FALSE);
		pd.setValue("IS_PART_OF", Boolean.FALSE);
		pd.setValue("url", "http://www.telnebex.org/rdf/cosmos/IPISDataset#variables");
		descriptors.put("variables", pd);
		pd = new PropertyDescriptor("rows",
					    Class.forName("telnebex.api.cosmos.IPISDataset"),
					    "getRows", "setRows");
		pd.setValue("IS_PART", Boolean.FALSE);
		pd.setValue("IS_PART_OF", Boolean.FALSE);
		pd.setValue("url", "http://www.telnebex.org/rdf/cosmos/IPISDataset#rows");
		descriptors.put("rows", pd);
		Method method;
		// Matches only the one-argument Select that returns a Bookmark; the overload taking a log
		// has no descriptor.
		method = cls.getMethod("Select",
				       new Class[]{String.class});
		ParameterDescriptor[] parameters = 
		    new ParameterDescriptor[1];
		parameters[0] = new ParameterDescriptor();
		parameters[0].setName("condition");
		// pos, class and url record argument index 0, its Java type and the RDF URI of the
		// condition parameter.
		parameters[0].setValue("pos", 
				       new Integer(0));
		parameters[0].setValue("class", 
				       java.lang.String.class);
		parameters[0].setValue("url",
				       "http://www.telnebex.org/rdf/cosmos/" +
				       "IPISDataset/Select#condition");
		MethodDescriptor md = new MethodDescriptor(method, 
							   parameters);
		md.setValue
		    ("url", "http://www.telnebex.org/rdf/cosmos/IPISDataset/Select");
		// IS_GETTER false marks Select as an operation; getGetterMethods skips it in any case
		// because it reads only PropertyDescriptor entries.
		md.setValue("IS_GETTER", Boolean.FALSE);
		descriptors.put(method.getName(), md);
 		// Project is looked up with a Collection parameter, so the one-argument overload that
 		// returns a Bookmark is the one described.
 		method = cls.getMethod("Project",
				       new Class[]{Collection.class});
		parameters = 
		    new ParameterDescriptor[1];
		parameters[0] = new ParameterDescriptor();
		parameters[0].setName("variables");
		parameters[0].setValue("pos", 
				       new Integer(0));
		parameters[0].setValue("class", 
				       java.util.Collection.class);
		parameters[0].setValue("url",
				       "http://www.telnebex.org/rdf/cosmos/" +
				       "IPISDataset/Project#variables");
		md = new MethodDescriptor(method, 
							   parameters);
		md.setValue
		    ("url", "http://www.telnebex.org/rdf/cosmos/IPISDataset/Project");
		md.setValue("IS_GETTER", Boolean.FALSE);
		// Stored under its method name, Project, in the same table as the property names.
		descriptors.put(method.getName(), md);
	    }
	    catch (Exception ex) {dbg("in creating descriptors "+ex);}
	    }
	catch (Exception e) {}
    }

    public IPISDataset(RDFDB db, URL id) throws Exception {
	init(db, id);
    }

public void set_variables(RDFRef _variables) {
	 this._variables = _variables;
}

/**
 * Same rules as setRows: an RDFList's bag is reused and any other list is copied into a new bag.
 */
public void setVariables(List _variables) throws Exception {
    // reuse the bag of an RDFList, otherwise copy the elements into a new bag
    RDFBag bag = null;
    if (_variables instanceof RDFList) {
	    bag = ((RDFList) _variables).getBag();
    } else {
    	bag = new RDFBag(getDB(), getDB().getUniqueID());
	// The array is a snapshot at call time, so later changes to a plain list are not seen; a null
	// list throws NullPointerException here.
	bag.add(_variables.toArray());
    }
    // Only the reference from getRef is kept; getVariables rebuilds a List from it on each call.
    this._variables = getRef(bag);
}

public void set_rows(RDFRef _rows) {
	 this._rows = _rows;
}

public void setRows(List _rows) throws Exception {
    // reuse the bag of an RDFList, otherwise copy the elements into a new bag
    RDFBag bag = null;
    if (_rows instanceof RDFList) {
	    bag = ((RDFList) _rows).getBag();
    } else {
    	bag = new RDFBag(getDB(), getDB().getUniqueID());
	bag.add(_rows.toArray());
    }
    // As with variables, the field holds a reference and not the list, and a null argument has
    // already thrown at toArray.
    this._rows = getRef(bag);
}

    public static Vector getAllInstances(RDFDB db) throws Exception {
	return db.search((RDFClass) db.lookup(CLASS_ID));
    }

    public static Vector getAllInstances() throws Exception {
	return getAllInstances(Protocol.getDB());
    }

    public static IPISDataset getInstance(RDFDB db, URL id) throws Exception
    {
	// Returns any object already registered under id, so repeated calls with the same URL share
	// one instance; on a miss a new one is built, typed with CLASS_ID, passed to makeSureTypeIsSet
	// and marked loaded.
	IPISDataset obj = (IPISDataset) db.lookup(id);
	if (obj == null) {
	    obj = new IPISDataset(db, id); 
	    obj.setTypeID(new URL(CLASS_ID));
	    obj.getDB().makeSureTypeIsSet(obj);
	    obj.loaded();
	}
	return obj;
    }

    /**
     * Loads rdf into a new private database with the class URI mapped to this Java class, then
     * returns the one IPISDataset found there.
     */
    public static IPISDataset getInstance(String rdf) throws Exception {
	RDFDB db = new RDFDB();
	db.addMapping(CLASS_ID, "telnebex.api.cosmos.IPISDataset");
	db.load(rdf); 
	return (IPISDataset)db.searchUniqueOfType(CLASS_ID);

    }

public RDFRef get_variables() throws Exception {
	// neededCollectionReload is given the field and the property name before the field is read
	// back.
	neededCollectionReload(_variables, "variables");
	return _variables;
}

public List getVariables() throws Exception {
	RDFRef value = get_variables();
	// A null reference yields null rather than an empty list; getRows behaves the same.
	if (value==null) return null;
	return RDFList.getList(value); 
}

public RDFRef get_rows() throws Exception {
	neededCollectionReload(_rows, "rows");
	return _rows;
}

public List getRows() throws Exception {
	RDFRef value = get_rows();
	if (value==null) return null;
	return RDFList.getList(value); 
}

    public static FeatureDescriptor getDescriptor(String featureName) {
	FeatureDescriptor descriptor;
        
	descriptor = (FeatureDescriptor)descriptors.get(featureName);
  
	if (descriptor == null)
	    descriptor = RDFObject.getDescriptor(featureName);

	return descriptor;
    }


    /**
     * Base class parts come first; none of the four entries here has IS_PART TRUE (the two
     * MethodDescriptors carry no IS_PART at all), so only the base class parts are returned.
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

    public static Collection getGetterMethods() {
	Enumeration elements = descriptors.elements();
	Vector methods = new Vector();
	FeatureDescriptor descriptor;
	while (elements.hasMoreElements()) {
	    descriptor = (FeatureDescriptor)elements.nextElement();
	    if (descriptor instanceof PropertyDescriptor) {
		// Only PropertyDescriptor entries count, so getVariables and getRows are listed and the
		// Select and Project MethodDescriptors are skipped.
		methods.add(((PropertyDescriptor)descriptor).getReadMethod().getName());
	    }
	}
	methods.addAll(RDFObject.getGetterMethods());
	return methods;
    }

    public static IPISDataset newInstance(RDFDB db) throws Exception
    {
	return getInstance(db, db.getUniqueID());
    }


    protected static void notifyNewObjListeners(IPISDataset obj) {
	if (__newObjListeners == null) return;
	Iterator i = __newObjListeners.iterator();
	while (i.hasNext()) {
	    ((NewObjListener)i.next()).newObject(obj);
	}
    }

    /**
     * The list is static and shared by every IPISDataset; a listener added twice is notified twice
     * per object.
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
    public static IPISDataset retrieve(URL id) throws Exception {
	return (IPISDataset)Protocol.getDB().retrieveWithClassChain(id);
    }

    @Override
    public void clear() {
    super.clear();
    this._variables = null;
    this._rows = null;
    }

     /**
      * Puts condition under the parameter name that the Select descriptor records and asks
      * MethodInvocation for a Bookmark on this object and the Select operation URI; the
      * two-argument overload is what calls execute on it.
      */
     public  Bookmark Select(String condition) throws Exception  {
	Parameters pars = new Parameters();
	pars.put("condition", condition);
	Bookmark bookmark = MethodInvocation.getOpBookmark(this, 
							   new URL("http://www.telnebex.org/rdf/cosmos/IPISDataset/Select"), 
							   pars); 
	return bookmark;
    }

    public  IPISDataset Select(String condition, BasicExecutorLog log) throws Exception {
	// Loads the executed bookmark's content into this object's database and casts the first loaded
	// object; an empty result throws ArrayIndexOutOfBoundsException, and a first object of another
	// type throws ClassCastException.
	return (IPISDataset) getDB().load(Select(condition).execute(log).getContent()).elementAt(0);
    }

     public  Bookmark Project(Collection variables) throws Exception  {
	Parameters pars = new Parameters();
	// The collection goes into Parameters as given, under the name variables that the Project
	// descriptor records.
	pars.put("variables", variables);
	Bookmark bookmark = MethodInvocation.getOpBookmark(this, 
							   new URL("http://www.telnebex.org/rdf/cosmos/IPISDataset/Project"), 
							   pars); 
	return bookmark;
    }

    public  IPISDataset Project(Collection variables, BasicExecutorLog log) throws Exception {
	// Same chain as the Select overload, with the same exceptions when the loaded content is empty
	// or starts with another type.
	return (IPISDataset) getDB().load(Project(variables).execute(log).getContent()).elementAt(0);
    }
}
