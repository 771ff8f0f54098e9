/*
 * Represents a catalog resource stored in an RDF database. It keeps a reference to a bag of
 * datasets and a position string, with typed getters and setters plus raw underscore accessors. A
 * static table of bean descriptors, keyed by feature name, answers descriptor, parts and getter
 * queries before the RDFObject base does. Each remote operation comes in two forms: one builds a
 * Bookmark with its parameters, and the other executes that bookmark with a log and loads the
 * returned content into this object's database. Write operations tag their bookmark URL with
 * WRITE_OP, which Executor checks before sending.
 */
package telnebex.api;

import java.beans.FeatureDescriptor;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import telnebex.rdf.RDFBag;
import telnebex.rdf.RDFClass;
import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFList;
import telnebex.rdf.RDFObject;
import telnebex.rdf.RDFRef;

public class Catalog extends RDFObject {

  /**
   * Type URI used to find the RDF class in getAllInstances, to type new instances in getInstance,
   * and as the mapping key that makes a loaded database build Catalog objects.
   */
  public static String CLASS_ID = "http://www.telnebex.org/rdf/Catalog";

  /**
   * Created lazily by listenForNewObj; while it is null, notifyNewObjListeners returns at once.
   */
  private static Vector __newObjListeners;

  /**
   * Points at an RDF bag, not a list; getDatasets turns it back into a List through
   * RDFList.getList.
   */
  protected RDFRef _datasets;
  /**
   * Held as text; getPosition parses it and setPosition stores Integer.toString, so 7 is kept as
   * "7".
   */
  protected String _position;

  /**
   * Keys are property names ("datasets", "position") or operation method names; values carry a
   * "url" entry and, where set, IS_PART or IS_GETTER flags.
   */
  static Hashtable descriptors;

  static {
    // Entries are put in order, so if one getMethod lookup throws, the entries added before it
    // stay and the later ones are skipped after the debug message.
    dbg("populationg descriptors");
    descriptors = new Hashtable();
    try {
      Class cls = Catalog.class;

      try {
        PropertyDescriptor pd = null;
        pd = new PropertyDescriptor("datasets", telnebex.api.Catalog.class, "getDatasets", "setDatasets");
        // IS_PART false keeps this property out of getPartsDescriptor.
        pd.setValue("IS_PART", Boolean.FALSE);
        pd.setValue("IS_PART_OF", Boolean.FALSE);
        pd.setValue("url", "http://www.telnebex.org/rdf/Catalog#datasets");
        descriptors.put("datasets", pd);

        pd = new PropertyDescriptor("position", telnebex.api.Catalog.class, "getPosition", "setPosition");
        pd.setValue("IS_PART", Boolean.FALSE);
        pd.setValue("url", "http://www.telnebex.org/rdf/Catalog#position");
        descriptors.put("position", pd);

        // Exact parameter types select the one-argument AddDataset(File) that returns a Bookmark,
        // not the overload that takes a log.
        java.lang.reflect.Method method = cls.getMethod("AddDataset", new Class[] {
          File.class
        });
        MethodDescriptor md;
        ParameterDescriptor[] parameters = new ParameterDescriptor[1];
        parameters[0] = new ParameterDescriptor();
        parameters[0].setName("file");
        // "pos" records the argument's index in the call, and "class" records its expected type.
        parameters[0].setValue("pos", new Integer(0));
        parameters[0].setValue("class", File.class);
        parameters[0].setValue("url", "http://www.telnebex.org/rdf/Catalog/AddDataset#file");
        md = new MethodDescriptor(method, parameters);
        md.setValue("url", "http://www.telnebex.org/rdf/Catalog/AddDataset");
        md.setValue("IS_GETTER", Boolean.FALSE);
        // Keyed by bare method name, so only one overload per name can be described.
        descriptors.put(method.getName(), md);

        // An empty type array selects Reindex(), not Reindex(BasicExecutorLog).
        method = cls.getMethod("Reindex", new Class[] {});
        parameters = new ParameterDescriptor[0];
        md = new MethodDescriptor(method, parameters);
        md.setValue("url", "http://www.telnebex.org/rdf/Catalog/Reindex");
        md.setValue("IS_GETTER", Boolean.FALSE);
        descriptors.put(method.getName(), md);

        method = cls.getMethod("Query", new Class[] {
          String.class
        });
        parameters = new ParameterDescriptor[1];
        parameters[0] = new ParameterDescriptor();
        parameters[0].setName("query");
        parameters[0].setValue("pos", new Integer(0));
        parameters[0].setValue("class", String.class);
        parameters[0].setValue("url", "http://www.telnebex.org/rdf/Catalog/Query#query");
        md = new MethodDescriptor(method, parameters);
        md.setValue("url", "http://www.telnebex.org/rdf/Catalog/Query");
        md.setValue("IS_GETTER", Boolean.FALSE);
        descriptors.put(method.getName(), md);

        method = cls.getMethod("DeleteAllDatasets", new Class[] {});
        parameters = new ParameterDescriptor[0];
        md = new MethodDescriptor(method, parameters);
        md.setValue("url", "http://www.telnebex.org/rdf/Catalog/DeleteAllDatasets");
        md.setValue("IS_GETTER", Boolean.FALSE);
        descriptors.put(method.getName(), md);

      }
      catch (Exception ex) {
        dbg("in creating descriptors " + ex);
      }
    }
    catch (Exception e) {}
  }

  /**
   * Only runs init; getInstance also sets the type URI, ensures the type in the database and calls
   * loaded.
   */
  public Catalog(RDFDB db, URL id) throws Exception {
    init(db, id);
  }

  public void set_datasets(RDFRef datasets) {
    _datasets = datasets;

  }

  /**
   * An RDFList reuses its backing bag, and any other list is copied into a new bag with a fresh
   * unique id in this object's database.
   */
  public void setDatasets(List datasets) throws Exception {
    RDFBag bag = null;
    if (datasets instanceof RDFList)
      bag = ( (RDFList)datasets).getBag();
    else {
      bag = new RDFBag(getDB(), getDB().getUniqueID());
      bag.add(datasets.toArray());
    }
    _datasets = getRef(bag);

  }

  public void setPosition(Integer position) {
    _position = position.toString();

  }

  public void set_position(String position) {
    _position = position;

  }

  /**
   * Returns every object in db whose class is the one registered under CLASS_ID.
   */
  public static Vector getAllInstances(RDFDB db) throws Exception {
    return db.search( (RDFClass)db.lookup(CLASS_ID));
  }

  public static Vector getAllInstances() throws Exception {
    return getAllInstances(Protocol.getDB());
  }

  /**
   * Looks the id up first, so repeated calls with the same id return the same object; only a new
   * object is typed and marked loaded.
   */
  public static Catalog getInstance(RDFDB db, URL id) throws Exception {
    Catalog obj = (Catalog)db.lookup(id);
    if (obj == null) {

      obj = new Catalog(db, id);
      obj.setTypeID(new URL(CLASS_ID));
      obj.getDB().makeSureTypeIsSet(obj);
      obj.loaded();
    }
    return obj;
  }

  /**
   * Builds a private database, maps CLASS_ID to this class so that loading creates Catalog
   * objects, then returns the one found by searchUniqueOfType.
   */
  public static Catalog getInstance(String rdf) throws Exception {
    RDFDB db = new RDFDB();
    db.addMapping(CLASS_ID, "telnebex.api.Catalog");
    db.load(rdf);
    return (Catalog)db.searchUniqueOfType(CLASS_ID);
  }

  public RDFRef get_datasets() throws Exception {
    // Lets the base class reload the "datasets" collection before the reference is returned.
    neededCollectionReload(_datasets, "datasets");
    return _datasets;
  }

  public List getDatasets() throws Exception {
    RDFRef value = get_datasets();
    if (value == null)
      return null;
    return RDFList.getList(value);

  }

  /**
   * Any failure gives null, so a stored "abc" fails Integer.valueOf and returns null, as does a
   * missing value.
   */
  public Integer getPosition() {
    try {
      String value = get_position();
      if (value == null)
        return null;
      return Integer.valueOf(value);
    }
    catch (Exception ex) {
      return null;
    }
  }

  public String get_position() throws Exception {
    neededReload(_position);
    return _position;
  }

  /**
   * Looks in the local table first, so a Catalog entry hides a base entry of the same name.
   */
  public static FeatureDescriptor getDescriptor(String featureName) {
    FeatureDescriptor descriptor = (FeatureDescriptor)descriptors.get(featureName);
    if (descriptor == null) {
      descriptor = RDFObject.getDescriptor(featureName);
    }
    return descriptor;
  }

  /**
   * Each local entry has IS_PART false or no IS_PART at all, so the result holds only the base
   * class's parts.
   */
  public static Collection getPartsDescriptor() {
    Enumeration elements = descriptors.elements();
    Vector parts = new Vector();
    parts.addAll(RDFObject.getPartsDescriptor());
    while (elements.hasMoreElements()) {
      FeatureDescriptor descriptor = (FeatureDescriptor)elements.nextElement();
      Boolean isPart = (Boolean)descriptor.getValue("IS_PART");
      if (isPart != null && isPart.booleanValue()) {
        parts.add(descriptor);
      }
    }
    return parts;
  }

  /**
   * Only PropertyDescriptors count, giving "getDatasets" and "getPosition" ahead of the base
   * getters; method descriptors are skipped.
   */
  public static Collection getGetterMethods() {
    Enumeration elements = descriptors.elements();
    Vector methods = new Vector();
    while (elements.hasMoreElements()) {
      FeatureDescriptor descriptor = (FeatureDescriptor)elements.nextElement();
      if (descriptor instanceof PropertyDescriptor) {
        methods.add( ( (PropertyDescriptor)descriptor).getReadMethod().getName());

      }
    }
    methods.addAll(RDFObject.getGetterMethods());
    return methods;
  }

  /**
   * A fresh unique id misses the lookup in getInstance, so a new, typed Catalog is always created.
   */
  public static Catalog newInstance(RDFDB db) throws Exception {
    return getInstance(db, db.getUniqueID());
  }

  protected static void notifyNewObjListeners(Catalog obj) {
    if (__newObjListeners == null)
      return;

    Iterator i = __newObjListeners.iterator();
    while (i.hasNext()) {
      ( (NewObjListener)i.next()).newObject(obj);
    }
  }

  /**
   * The same listener added twice is notified twice.
   */
  public static void listenForNewObj(NewObjListener listener) {
    if (__newObjListeners == null)
      __newObjListeners = new Vector();
    __newObjListeners.add(listener);
  }

  public void initialised() {
    notifyNewObjListeners(this);
  }

  public static Catalog retrieve(URL id) throws Exception {
    return (Catalog)Protocol.getDB().retrieveWithClassChain(id);
  }

  @Override
  public void clear() {
    super.clear();

    // Runs after super.clear() so both local fields are also reset to null.
    _position = null;
    _datasets = null;

  }

  /**
   * Builds but does not send the request; the WRITE_OP=true line marks it as a write for Executor.
   */
  public Bookmark AddDataset(File file) throws Exception {

    Parameters pars = new Parameters();

    pars.put("file", file);

    Bookmark bookmark = MethodInvocation.getOpBookmark(this,
        new URL("http://www.telnebex.org/rdf/Catalog/AddDataset"), pars);

    bookmark.setURL(MethodInvocation.addGETLine(bookmark.getURL(), "WRITE_OP", new Boolean(true)));
    return bookmark;
  }

  public Dataset AddDataset(File file, BasicExecutorLog log) throws Exception {

    // Sends the request, loads the reply into this database and returns the first loaded object as
    // the new Dataset.
    return (Dataset)getDB().load(AddDataset(file).execute(log).getContent()).elementAt(0);

  }

  public Bookmark Reindex() throws Exception {

    Parameters pars = new Parameters();

    Bookmark bookmark = MethodInvocation.getOpBookmark(this,
        new URL("http://www.telnebex.org/rdf/Catalog/Reindex"), pars);

    bookmark.setURL(MethodInvocation.addGETLine(bookmark.getURL(), "WRITE_OP", new Boolean(true)));
    return bookmark;
  }

  public void Reindex(BasicExecutorLog log) throws Exception {

    Reindex().execute(log);

  }

  /**
   * Without a WRITE_OP line, the executor treats the query as a read and marks nothing stale.
   */
  public Bookmark Query(String query) throws Exception {

    Parameters pars = new Parameters();

    pars.put("query", query);

    Bookmark bookmark = MethodInvocation.getOpBookmark(this,
        new URL("http://www.telnebex.org/rdf/Catalog/Query"), pars);

    return bookmark;
  }

  public List Query(String query, BasicExecutorLog log) throws Exception {

    // The log obtained here exposes the executor afterwards, whose op URL names the result.
    log = Protocol.getExecutorLog(Query(query), log);
    Vector results = getDB().load(Query(query).execute(log).getContent());
    // If the database holds a bag under the executed op URL, its members are returned in order;
    // otherwise all objects loaded from the reply are returned.
    RDFBag bag = (RDFBag)getDB().lookup(log.getExecutor().getOpURL());
    if (bag != null)
      return RDFList.getList(bag);

    else return results;
  }

  public Bookmark DeleteAllDatasets() throws Exception {

    Parameters pars = new Parameters();

    Bookmark bookmark = MethodInvocation.getOpBookmark(this,
        new URL("http://www.telnebex.org/rdf/Catalog/DeleteAllDatasets"), pars);

    bookmark.setURL(MethodInvocation.addGETLine(bookmark.getURL(), "WRITE_OP", new Boolean(true)));
    return bookmark;
  }

  /**
   * Executes the write and discards any reply content.
   */
  public void DeleteAllDatasets(BasicExecutorLog log) throws Exception {

    DeleteAllDatasets().execute(log);

  }

}
