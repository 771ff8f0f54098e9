/*
 * Wraps an RDF resource of the cosmos Survey type with one string property, referencePeriod, and
 * one remote operation, select. The static block registers only the property descriptor, so
 * getDescriptor answers for referencePeriod and defers every other name, select included, to
 * RDFObject. Factories look up or create instances in an RDFDB, and the getters call neededReload
 * before returning the cached string. select either returns a Bookmark for the operation or, when
 * given a log, executes it and loads the result back into this object's database.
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

import telnebex.api.BasicExecutorLog;
import telnebex.api.Bookmark;
import telnebex.api.MethodInvocation;
import telnebex.api.NewObjListener;
import telnebex.api.Parameters;
import telnebex.api.Protocol;
import telnebex.rdf.RDFClass;
import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class Survey extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/cosmos/Survey";
    private static Vector __newObjListeners;
    protected String _referencePeriod;
    /**
     * Holds at most the referencePeriod descriptor, which has IS_PART but no url value.
     */
    static Hashtable descriptors;

    static {
	dbg("populationg descriptors");
	descriptors = new Hashtable();
	// Any failure is swallowed silently, without a log, leaving the table empty so every lookup
	// falls back to RDFObject.
	try {
	    PropertyDescriptor referencePeriodDescriptor;
	    dbg("property referencePeriod");
	    // The two-argument constructor finds getReferencePeriod and setReferencePeriod through the
	    // bean naming convention, so renaming either accessor makes this throw and leaves the
	    // table empty.
	    referencePeriodDescriptor = new 
		PropertyDescriptor("referencePeriod",
				   Class.forName("telnebex.api.cosmos.Survey"));
	    referencePeriodDescriptor.setValue("IS_PART", 
					       Boolean.FALSE);
	    descriptors.put("referencePeriod",
			    referencePeriodDescriptor);
	}
	catch (Exception e) {}
    }

    public Survey(RDFDB db, URL id) throws Exception {
	init(db, id);
    }

public void set_referencePeriod(String _referencePeriod) {
	 this._referencePeriod = _referencePeriod;
}

public void setReferencePeriod(String _referencePeriod) throws Exception {
		 // A null argument throws NullPointerException from toString; set_referencePeriod stores
		 // null without that check.
		 this._referencePeriod = _referencePeriod.toString();
	     }

    public static FeatureDescriptor getDescriptor(String featureName) {
	FeatureDescriptor descriptor;
        
	descriptor = (FeatureDescriptor)descriptors.get(featureName);
  
	if (descriptor == null)
	    descriptor = RDFObject.getDescriptor(featureName);

	return descriptor;
    }

    /**
     * Unlike the other cosmos classes, this does not include RDFObject's parts. Each entry must be
     * a PropertyDescriptor carrying an IS_PART value, or the cast or the equals call throws. The
     * single entry here meets that and is FALSE, so the result is empty.
     */
    public static Collection getPartsDescriptor() {
	Enumeration elements = descriptors.elements();
	Vector parts = new Vector();
	PropertyDescriptor descriptor;
	while (elements.hasMoreElements()){
	    descriptor = 
		(PropertyDescriptor)elements.nextElement();
	    if (descriptor.getValue("IS_PART").equals(Boolean.TRUE))
		parts.add(descriptor);
	}
 
	return parts;
    }

    public static Vector getAllInstances(RDFDB db) throws Exception {
	return db.search((RDFClass) db.lookup(CLASS_ID));
    }

    public static Vector getAllInstances() throws Exception {
	return getAllInstances(Protocol.getDB());
    }

    public static Survey getInstance(RDFDB db, URL id) throws Exception
    {
	// A URL already registered returns that Survey; on a miss a new one is built under that URL,
	// given the Survey type URI and passed to makeSureTypeIsSet.
	Survey obj = (Survey) db.lookup(id);
	if (obj == null) {
	    obj = new Survey(db, id); 
	    obj.setTypeID(new URL(CLASS_ID));
	    obj.getDB().makeSureTypeIsSet(obj);
	}
	return obj;
    }

    /**
     * Parses rdf into a new private database with the class URI mapped to Survey, then returns the
     * one Survey found there.
     */
    public static Survey getInstance(String rdf) throws Exception {
	RDFDB db = new RDFDB();
	db.addMapping(CLASS_ID, "telnebex.api.cosmos.Survey");
	db.load(rdf); 
	return (Survey)db.searchUniqueOfType(CLASS_ID);

    }

public String get_referencePeriod() throws Exception {
	neededReload(_referencePeriod);
	return _referencePeriod;
}

/**
 * Any exception from get_referencePeriod is returned as null, so null covers both an unset value
 * and a failed reload.
 */
public String getReferencePeriod() {
	     try {
		 return get_referencePeriod();
	     } catch (Exception ex) {
		 return null;
	     }
	 }

    public static Survey newInstance(RDFDB db) throws Exception
    {
	return getInstance(db, db.getUniqueID());
    }


    protected static void notifyNewObjListeners(Survey obj) {
	if (__newObjListeners == null) return;
	Iterator i = __newObjListeners.iterator();
	while (i.hasNext()) {
	    ((NewObjListener)i.next()).newObject(obj);
	}
    }

    /**
     * The list is static and shared by every Survey; a listener added twice is notified twice.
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
    public static Survey retrieve(URL id) throws Exception {
	return (Survey)Protocol.getDB().retrieveWithClassChain(id);
    }

     /**
      * Builds a Bookmark for the lowercase select operation URI, with condition under the name
      * condition; no descriptor is registered for this method, so getDescriptor("select") comes
      * from RDFObject.
      */
     public  Bookmark select(String condition) throws Exception  {
	Parameters pars = new Parameters();
	pars.put("condition", condition);
	return MethodInvocation.getOpBookmark(this, 
					      new URL("http://www.telnebex.org/rdf/cosmos/Survey/select"), 
					      pars); 
    }
    
    public  Survey select(String condition, BasicExecutorLog log) throws Exception {
	// Loads the executed bookmark's content into this object's database and casts the first
	// object; an empty result throws ArrayIndexOutOfBoundsException, and a first object of another
	// type throws ClassCastException.
	return (Survey) getDB().load(select(condition).execute(log).getContent()).elementAt(0);
    }

}
