/*
 * Client-side base for RDF objects that a server manages. Each instance holds a URL identity, the
 * RDFDB it lives in, its type, a few built-in text fields and a map of soft property bindings.
 * Getters read cached values and ask the database to reload the object when it is stale or a
 * needed value is missing. Staleness combines a per-object flag, a per-object timestamp, one
 * class-wide last-clear time and a shared timeout. Writes that go through the server's statement
 * home use a Server and StatementHome, each fetched once per instance. Static helpers use
 * reflection to look up descriptors and parts lists on concrete subclasses. init, or setID and
 * setDB, must run before most methods, since they dereference getID() and getDB().
 */
package telnebex.rdf;

import java.beans.FeatureDescriptor;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import telnebex.api.Server;
import telnebex.api.common.Statement;
import telnebex.api.common.StatementHome;
import telnebex.util.APIUtils;
import telnebex.util.DebugLog;
import telnebex.util.FileUtils;
import telnebex.util.StringUtils;
import telnebex.util.URLUtils;
import telnebex.util.translation.CommonI18n;

/**
 * Base class for client side objects that correspond to RDF objects that are
 * managed by the telnebex server.
 */

public abstract class RDFObject implements RDFObj, Comparable {
    /**
     * Identity URL. setID accepts it only once, through chkFinal, while init assigns it directly.
     * Equality, ordering, short IDs and the local and meta checks all read its string form.
     */
    private URL _id;

    /**
     * Database that loads, reloads, serialises and removes this object. Most reads reach it
     * through getDB().
     */
    private RDFDB _db;

    /**
     * Resolved type, filled lazily. getType asks the database to set it when it is still null.
     */
    RDFClass _cls;

    /**
     * Type URL, kept apart from the resolved class. Only getTypeID and toString read it here.
     */
    URL _type;

     /**
      * Soft property bindings keyed by the property's ID string, so a later set for the same
      * property replaces the earlier binding. The map stays null until the first set, and readers
      * treat null as "no bindings".
      */
     HashMap<String, PropertyBinding> _properties;

    // lazily looked up properties

    static RDFProperty __blabel;

    /**
     * These static property handles are shared by every instance. Each is looked up on first use
     * through whichever object's database asks first, then reused for all objects.
     */
    protected static RDFProperty __accessCondition;

    static RDFProperty __path;

    static RDFProperty __rank;

    static RDFProperty __highlights;

    static RDFProperty __emailEnabled;

    // jc variables

    /**
     * Property marker indicating a field is part of the containment mechanism.
     */
    public static final String IS_PART = "IS_PART";

    /**
     * Property marker indicating a field is part of the containment mechanism.
     */
    public static final String IS_PART_OF = "IS_PART_OF";

    /**
     * Property marker indicating a method is a getter for a containment
     * relationship.
     */
    public static final String IS_GETTER = "IS_GETTER";

    /**
     * Property marker indicating a method is a write operation on the object.
     */
    public static final String WRITE_OP = "WRITE_OP";

    /**
     * Registry of descriptors for the fields declared here. It stays null until the first
     * getDescriptor(String) call builds it.
     */
    static Map<String, PropertyDescriptor> descriptors;

    /**
     * Completeness flag stored as text. setComplete writes "true" or "false", and set_complete
     * stores any string as given. isComplete treats null and any text other than "true" (in any
     * case) as incomplete.
     */
    String _complete;

    String _label;

    String _comment;

    String _creationDate;

    /**
     * Log some debugging info, delegating the call to the debug logger.
     * 
     * @param msg
     *            the debug message.
     */
    public static void dbg(String msg) {
        DebugLog.dbg(RDFObject.class, msg);
    }

    /**
     * Log an error, delegating the call to the debug logger.
     * 
     * @param e
     *            the exception to log.
     */
    public static void err(Exception e) {
        DebugLog.err(e);
    }

    /**
     * Log an error, delegating the call to the debug logger.
     * 
     * @param msg
     *            the message to log.
     */
    public static void err(String msg) {
        DebugLog.err(msg);
    }

    /* -------------------------------------------------------- methods for jc */

    /**
     * Method to get a FeatureDescriptor for a named field or relationship. This
     * method should be overriden in concrete subclasses of RDFobject.
     * Subclases should make this method return FeatureDesciptors for all their
     * fields. The descriptor for each field should have the attribute IS_PART
     * set to a Boolean value set to true if the object that is referenced by the
     * field is part of the owning object (and set to false otherwise).
     * 
     * @param featureName
     *            the name of the field or relationship.
     * @return return the FeatureDescriptor for the named field or relationship.
     */
    public static FeatureDescriptor getDescriptor(String featureName) {
        // The shared table is built on the first call. Names other than label, comment and
        // creationDate return null.
        if (descriptors == null)
            populateDescriptors();
        return (FeatureDescriptor) descriptors.get(featureName);
    }

    private static void populateDescriptors() {
        dbg("populationg descriptors");
        // The table is assigned before it is filled, so a failure below leaves it non-null but
        // partly filled, and it is never rebuilt.
        descriptors = new Hashtable();
        // Register descriptors for the fields defined by RDFObject itself.
        try {
            // The PropertyDescriptor constructor checks the named getter and setter through
            // reflection. If any entry throws, the empty catch skips it and every entry after it
            // without notice.
            PropertyDescriptor pd = new PropertyDescriptor("label", RDFObject.class, "getLabel", "setLabel");
            // IS_PART is false because each of these fields holds a plain value, not a contained
            // object.
            pd.setValue(IS_PART, Boolean.FALSE);
            pd.setValue("url", "http://www.w3.org/TR/1999/PR-rdf-schema-19990303#label");
            descriptors.put("label", pd);

            pd = new PropertyDescriptor("comment", RDFObject.class, "getComment", "setComment");
            pd.setValue(IS_PART, Boolean.FALSE);
            pd.setValue("url", "http://www.w3.org/TR/1999/PR-rdf-schema-19990303#comment");
            descriptors.put("comment", pd);

            pd = new PropertyDescriptor("creationDate", RDFObject.class, "getCreationDate", "setCreationDate");
            pd.setValue(IS_PART, Boolean.FALSE);
            pd.setValue("url", "http://www.telnebex.org/rdf/creationDate");
            descriptors.put("creationDate", pd);

        } catch (Exception ex) {
        }
    }

    /**
     * Get a list of the field feature representing the the data fields of the
     * object.
     * 
     * @return a list of the fieldfeatures.
     */
    public static Collection getGetterMethods() {
        // The base class has no getter features to report. Each call returns a new, empty Vector.
        return new Vector();
    }

    /**
     * Get a FeatureDescriptor for a named field or relationship. This method is
     * used as a surrogate for direct invocation and can therefore be used
     * transparently to get descriptor for a named field or relationship:
     * 
     * <pre>
     * 
     *  FeatureDescriptor opState = RDFObject.getDescriptor(&quot;state&quot;, obj);
     * </pre>
     * 
     * @param featureName
     *            the name of the field we want the descriptor for, eg. 'state'.
     * @param obj
     *            the instance which should provide the descriptor.
     * @return the FeatureDescriptor if found, or null.
     * @exception Exception
     *                if the method cannot be invoked for some reason or the
     *                instance does not provide an appropriate implementation.
     */
    public static FeatureDescriptor getDescriptor(String featureName, Object obj) throws Exception {
        // Calls the static getDescriptor(String) found on the runtime class. getMethod also finds
        // public inherited static methods, so a subclass without its own version falls back to the
        // one here.
        Class objClass = obj.getClass();
        Method method = objClass.getMethod("getDescriptor", new Class[] { String.class });
        // The receiver is null because the target is static. The String[] is passed as the
        // argument array, so it supplies the single featureName parameter.
        return (FeatureDescriptor) method.invoke(null, new String[] { featureName });
    }

    /**
     * Get a list of descriptors for the internal classes of the object
     * considered. This means that data classes should return an empty list:
     * <code>Collection s = new Vector();</code>
     * 
     * @return a list of the internal object names.
     * @see #getPartsDescriptor(Class cls)
     * @see #getPartsDescriptor(Object obj)
     */
    public static Collection getPartsDescriptor() {
        // Data classes keep this default of an empty collection, meaning they have no internal
        // parts.
        return new Vector();
    }

    /**
     * Get the list of internal classes of this class. This method invoked the
     * static getPartsDescriptor() method on the given instance's class.
     * 
     * @param obj
     *            the instance for which to get a part descriptor
     * @return a Collection of FeatureDescriptor items.
     * @see #getPartsDescriptor(Class cls)
     */
    public static Collection getPartsDescriptor(Object obj) throws Exception {
        return getPartsDescriptor(obj.getClass());
    }

    /**
     * Get the list of internal classes of this class. This method invoked the
     * static getPartsDescriptor() method on cls.
     * 
     * @param cls
     *            the class for which to get a parts descriptor
     * @return a Collection of FeatureDescriptor items.
     * @see #getPartsDescriptor(Object obj)
     */
    public static Collection getPartsDescriptor(Class cls) throws Exception {
        dbg("RDFObject.getPartsDescription()[");
        // getMethod resolves the public static no-argument getPartsDescriptor on cls, inherited if
        // need be. invoke then runs it without an instance.
        Method method = cls.getMethod("getPartsDescriptor");
        Collection results = (Collection) method.invoke(null);
        dbg("]RDFObject.getPartsDescription()");
        return results;
    }

    /* ------------------------------------------------------ Identity and type */

    public void setID(URL id) throws Exception {
        // Throws if an ID is already present, so an identity can be assigned only once through
        // this path.
        chkFinal(_id);
        _id = id;
    }

    public void setDB(RDFDB db) {
        _db = db;
    }

    public void setType(RDFClass s) {
        _cls = s;
    }

    public void setTypeID(URL url) {
        _type = url;
    }

    public void set(RDFProperty property, Object value) {
        // The map is created on first use. The binding comes from the property itself and is
        // stored under the property's ID string.
        if (_properties == null)
            _properties = new HashMap<String, PropertyBinding>();
        _properties.put(property.getID().toString(), property.getBinding(value));
    }

    public void setHardOrSoft(RDFProperty property, Object propertyValue) throws Exception {
        // Delegates to the static RDFDB helper, which decides how the value is stored for this
        // object.
        RDFDB.setHardOrSoft(this, property, propertyValue);
    }

    public URL getID() {
        return _id;
    }

    public RDFDB getDB() {
        return _db;
    }

    public RDFClass getType() throws Exception {
        // A cached type is returned directly. Otherwise the database is asked to resolve it, and
        // the field is read again afterwards.
        if (_cls != null)
            return _cls;
        getDB().makeSureTypeIsSet(this);
        return _cls;
    }

    URL getTypeID() {
        return _type;
    }

    /**
     * Get the part of the ID following the first underscore of the last path
     * segment, or the reference part of the ID if there is no such underscore
     * after the last '#'. Dashes are replaced by dots.
     */
    public String getInternalID() {
        String id = getID().toString();
        // Dashes become dots only on the underscore branch below. The fallback through getRef
        // reads the unmodified ID.
        id = id.replace('-', '.');
        int undPos = id.lastIndexOf('_');
        int refPos = id.lastIndexOf('#');
        // This branch runs only when an underscore appears after the last '#', or there is no '#'.
        // For an ID ending in "/obj/var_V1-2", the first underscore after the last slash gives
        // "V1.2".
        if (undPos > refPos) {
            int slashPos = id.lastIndexOf("/");
            if (slashPos < 0)
                undPos = id.indexOf('_');
            else
                undPos = id.indexOf('_', slashPos);
            return id.substring(undPos + 1);
        }
        // No underscore follows the fragment mark, so the fragment, or the last path segment, is
        // returned. For example, ".../schema#Foo-bar" gives "Foo-bar".
        return getRef(getID());
    }

    public String getShortID() {
        String id = getID().toString();
        int slashPos = id.lastIndexOf("/");
        // This is the last underscore anywhere in the ID, not only in the last segment.
        int undPos = id.lastIndexOf('_');
        // IDs of these kinds are never split at an underscore
        boolean indivisible = id.indexOf("/fStudy/") >= 0 || id.indexOf("/fCatalog/") >= 0
                || id.indexOf("/cServer/") >= 0 || id.indexOf("/cEGMSResource/") >= 0;
        // Study, catalog, server and EGMS-resource IDs keep their whole last segment.
        // ".../fStudy/my_study" gives "my_study".
        if (indivisible) {
            if (slashPos < 0)
                return id;
            return id.substring(slashPos + 1);
        }
        // With neither separator present, the ID is returned unchanged.
        if (undPos < 0 && slashPos < 0)
            return id;
        if (undPos < 0)
            return id.substring(slashPos + 1);
        // Cuts after the last underscore. ".../obj/var_V1" gives "V1".
        return id.substring(undPos + 1);
    }

    public String getShortId() throws Exception {
        String id = getID().toString();
        // When there is no slash, p is -1 and the whole ID is returned.
        int p = id.lastIndexOf("/");
        return id.substring(p + 1);
    }

    /**
     * Get the short ID with the language part of an accepted locale removed.
     */
    public String getGenericId() throws Exception {
        String id = getShortId();
        // Locales are tried in the order they are returned, and the first match decides the
        // result.
        Locale[] locales = CommonI18n.getAcceptedLocales();
        for (int i = 0; i < locales.length; i++) {
            String locale = "_" + locales[i].getLanguage();
            // This handles a language suffix at the end. "report_en" becomes "report".
            if (id.endsWith(locale)) {
                int end = id.lastIndexOf(locale);
                return id.substring(0, end);
            }
            // This handles a language tag in the middle. For "report_en_2", end is 6 and suff is
            // 9, the underscore after "en". The length 11 exceeds 10, so the result is "report"
            // plus "_2", which is "report_2". A tag at index 0 is ignored.
            int end = id.lastIndexOf(locale + "_");
            if (end > 0) {
                int suff = id.indexOf("_", end + 1);
                if (id.length() > suff + 1)
                    return id.substring(0, end) + id.substring(suff);
            }
        }
        return id;
    }

    /**
     * Split a URL into its namespace, which is returned, and its reference,
     * which is appended to ref.
     */
    static String getNSRef(URL url, StringBuffer ref) {
        // Without a fragment, the file part is split at its last slash. "/a/b" gives the reference
        // "b" and the namespace "/a/". The namespace carries no scheme or host, and getFile keeps
        // any query text.
        if (url.getRef() == null) {
            String file = url.getFile();
            int sep = file.lastIndexOf("/");
            ref.append(file.substring(sep + 1));
            return file.substring(0, sep + 1);
        }
        // With a fragment, the fragment is the reference and the file part plus '#' is the
        // namespace. "/s#label" gives "label" and "/s#".
        ref.append(url.getRef());
        return url.getFile() + "#";
    }

    static String getRef(URL url) {
        StringBuffer ref = new StringBuffer();
        // Only the reference part is kept here; the namespace return value is discarded.
        getNSRef(url, ref);
        return ref.toString();
    }

    public RDFRef getRef(RDFObj to) throws Exception {
        // Builds a URL-based reference from this object to the target's ID, so the target must
        // already have an ID.
        return new URLRef(this, to.getID());
    }

    public RDFRef getRef(String to) throws Exception {
        // Builds a reference that holds the string target as given.
        return new StringRef(this, to);
    }

    /* ----------------------------------------------------- Cache management */

    long _timestamp = System.currentTimeMillis();

    /**
     * Seconds for updating cache
     */
    static long __timeoutInSecs = 3600;

    /**
     * Class-wide moment of the last cache clear. Any object whose timestamp is older than it
     * counts as stale.
     */
    static long _lastClearTimeStamp = System.currentTimeMillis();

    /**
     * Set the timestamp used to verify that and object is up to date. This
     * timestamp should be set everytime someone clears the cache or when the
     * reload() method is called.
     */
    public static void setLastClear() {
        // Advancing this time makes every object created or stamped before now stale at once.
        _lastClearTimeStamp = System.currentTimeMillis();
    }

    /**
     * Get the timestamp used to verify that and object is up to date. This
     * timestamp is set by the call to the setLastClear() method.
     * 
     * @return the timestamp to the most recent cache clear event.
     * @see #setLastClear
     */
    public static long getLastClear() {
        return _lastClearTimeStamp;
    }

    /**
     * Set the number of seconds after which a cache entry should be considered
     * invalid.
     * 
     * @param timeoutInSecs
     *            the number of seconds to set the timeout to.
     */
    public static void setTimeoutInSecs(long timeoutInSecs) {
        // The value is read on every isTimedOut call, so a change applies at once to all objects,
        // including existing ones.
        __timeoutInSecs = timeoutInSecs;
    }

    /**
     * Get the number of seconds after which a cache item is considered to expire.
     * 
     * @return the timeout value.
     * @see #setTimeoutInSecs
     */
    public static long getTimeoutInSecs() {
        return __timeoutInSecs;
    }

    private boolean isTimedOut() {
        // With the default of 3600 seconds, an object stamped more than 3,600,000 ms ago has timed
        // out. The timestamp is set at construction and moves only when setTimestamp is called.
        return System.currentTimeMillis() - _timestamp > __timeoutInSecs * 1000L;
    }

    /**
     * Check whether the object must be reloaded from the server.
     * 
     * @param value
     *            the current value of the field being read.
     * @param okToBeNull
     *            if true, a null value alone does not require a reload.
     * @return true if the object is remote and either stale or missing the
     *         value, false otherwise.
     */

    public boolean needsReload(Object value, boolean okToBeNull) throws Exception {
        // Local objects and schema-level objects are never reloaded, whatever their state.
        if (isLocal() || isMeta()) {
            return false;
        }
        // Any stale object needs a reload, even when the value is present.
        if (isStale()) {
            return true;
        }
        // A missing value forces a reload only on an incomplete object whose caller does not
        // accept null. A complete object with a null field is taken as having no value.
        if (value == null && !isComplete() && !okToBeNull)
            return true;

        return false;
    }

    private boolean needsReload() {
        if (isLocal() || isMeta()) {
            return false;
        }
        return isStale();
    }

    /**
     * Reload an rdf object from the server if needed.
     * 
     * @return true if an object was actually reloaded, false otherwise.
     * @see #neededReload
     */
    public boolean neededReload(URL property, Object value) throws Exception {
        if (value != null)
            return false; // the value is present so no reload is needed
        // Properties in the RDF Schema namespace never trigger a reload from this path.
        if (property.toString().startsWith("http://www.w3.org/TR/1999/PR-rdf-schema-19990303#"))
            return false;
        // Passing the null value with okToBeNull false means an incomplete remote object is
        // reloaded.
        return neededReload(value);
    }

    /**
     * Reload an RDF object from the server if needed.
     * 
     * @return true if an object was actually reloaded, false otherwise.
     */
    public boolean neededReload(Object value) throws Exception {
        return neededReload(value, false);
    }

    /**
     * Reload an RDF collection from the server.
     * 
     * @param value
     *            the value stored in the collection or its label.
     * @param collectionName
     *            the rdf:ID part of the collection
     * @see #neededReload
     */
    public void neededCollectionReload(Object value, String collectionName) throws Exception {
        neededCollectionReload(value, collectionName, false);
    }

    /**
     * Reload an RDF collection from the server.
     * 
     * @param value
     *            the value stored in the collection or its label.
     * @param collectionName
     *            the rdf:ID part of the collection
     * @param alwaysReload
     *            if true, a null value alone does not trigger a reload.
     * @see #neededReload
     */
    public void neededCollectionReload(Object value, String collectionName, boolean alwaysReload) throws Exception {
        // The third argument works as okToBeNull. When it is true, only staleness causes a reload,
        // and a null value alone does not.
        if (!needsReload(value, alwaysReload)) {
            return;
        }
        try {
            // Only the collection is fetched, by its composite ID, rather than reloading the whole
            // object.
            String collectionURL = getCollectionURL(collectionName);
            RDFRef collectionRef = getRef(getDB().reload(collectionURL));
            // The subclass must declare a public set_<collectionName>(RDFRef) method. The
            // reflective call stores the reference in that method's field.
            Method m = getClass().getMethod("set_" + collectionName, new Class[] { RDFRef.class });
            m.invoke(this, new Object[] { collectionRef });
        } catch (Exception e) {
            // Any failure, including a missing setter, is logged and printed, and then the whole
            // object is reloaded instead.
            err(e);
            e.printStackTrace(System.out);
            reload();
        }
    }

    /**
     * Reload an RDF object from the server if needed.
     * 
     * @return true if an object was actually reloaded, false otherwise.
     * @see #neededReload
     */
    public boolean neededReload(Object value, boolean okToBeNull) throws Exception {
        // Reloads at most once per call and reports whether it did so.
        boolean needsReload = needsReload(value, okToBeNull);
        if (needsReload) {
            reload();
        }
        return needsReload;
    }

    public boolean neededReload() throws Exception {
        // This variant ignores completeness and reloads only when the object is remote and stale.
        boolean needsReload = needsReload();
        if (needsReload) {
            reload();
        }
        return needsReload;
    }

    public String getCollectionURL(String colName) {
        // Composes the collection ID from the object ID, COLSEP and the name. For example, an
        // object ID ending in "/s1" and "variables" give ".../s1@variables".
        return getID().toString() + COLSEP + colName;
    }

    /**
     * Marks the object as completely loaded and no longer stale.
     */
    public void loaded() {
        // Clears the stale flag but leaves the timestamp alone. An object that has timed out stays
        // stale until setTimestamp is called.
        dbg(getID() + " loaded!");
        setComplete(true);
        _stale = false;
    }

    public void setTimestamp() {
        // Restarts the timeout window and, if set after the last clear, also passes the last-clear
        // check.
        _timestamp = System.currentTimeMillis();
    }

    public void stale() {
        // Forces the next reload check to reload, and marks missing values as not yet loaded.
        setComplete(false);
        _stale = true;
    }

    public void reload() throws Exception {
        // The database reloads by ID and is expected to refill this instance.
        getDB().reload(getID());
    }

    public int compareTo(Object o) throws ClassCastException {
        // Only RDFObj values are ordered; anything else throws.
        if (!(o instanceof RDFObj))
            throw new ClassCastException();

        // Ordering is by the string form of the IDs.
        int r = getID().toString().compareTo(((RDFObj) o).getID().toString());
        // Objects with the same ID string that are not equal, such as another RDFObj that is not
        // an RDFObject, get -1, so they never compare as equal.
        if (r == 0 && !equals(o)) {
            return -1;
        }
        return r;
    }

    public void clear() {
        // Drops the soft bindings, label and comment, and marks the object incomplete. The
        // creation date, stale flag and timestamp stay as they were.
        if (_properties != null)
            _properties.clear();
        _comment = null;
        _label = null;
        setComplete(false);
    }

    public void update(telnebex.api.common.Server server) throws Exception {
        // Serialises this object as wrapped RDF, writes it to a new temporary file and imports
        // that file into the given server, and deletes the file. It then reloads so the local copy
        // matches the server.
        String rdf = toRDFWrapped();
        File importFile = File.createTempFile("nesstartest", null);
        FileUtils.writeAll(importFile, rdf);
        server.Import(importFile, null);
        importFile.delete();
        reload();
    }

    // ------------------------------------------------------- Utility stuff

    /**
     * Separator used for string concatenating two IDs. Shall be a character
     * that is not allowed in normal IDs. Prefer non-alpha-numerics over digits
     * to avoid confusion.
     */
    public static final char COLSEP = '@';

    /**
     * The server is resolved lazily by getServer, or injected through setServer.
     */
    Server _server;

    /**
     * The statement home is cached after the first getStatementHome call.
     */
    StatementHome _statementHome;

    // ------------------------------------------------------------ Other

    public Collection getBindings() {
        // Returns null rather than an empty collection when nothing was ever set.
        if (_properties == null)
            return null;
        return _properties.values();
    }

    public PropertyBinding getBinding(URL property) throws Exception {
        if (_properties == null) {
            return null;
        }
        // Bindings are found by the property URL's string form, the same key that set uses.
        return _properties.get(property.toString());
    }

    Object get(URL property) throws Exception {
        // A missing binding and a binding with a null value are treated the same way by the reload
        // check. After a reload the value is read once more from the refilled bindings.
        PropertyBinding bind = getBinding(property);
        Object value = bind == null ? null : bind.getValue();
        if (neededReload(property, value)) {
            bind = getBinding(property);
            value = bind == null ? null : bind.getValue();
        }
        return value;
    }

    /**
     * Accessor enabling access to soft properties via instances of
     * RDFProperty. If RDFProperty is used instead of String the external user
     * of telnebex will not have to understand the direction of properties
     * (origin, destination).
     */
    public Object get(RDFProperty property) throws Exception {
        // Reads by the property's ID, so callers do not need to know the property's direction.
        return get(property.getID());
    }

    /**
     * Resolves a property URL string through this object's type before reading it. The shown
     * callers pass RDF Schema range and domain URLs.
     */
    private Object get(String property) throws Exception {
        // looks the property up by its URL string in this object's type
        return get(getType().getProperty(property));
    }

    public Vector getProperties() throws Exception {
        // Lists every property the type declares, whether or not it is set on this object.
        return getType().getProperties();
    }

    public Vector getInitialisedProperties() throws Exception {
        // Collects only the properties that have a binding here. The result is an empty Vector
        // when none do.
        Vector props = new Vector();
        Collection softs = getBindings();
        if (softs != null)
            for (Iterator i = softs.iterator(); i.hasNext();) {
                props.add(((PropertyBinding) i.next()).getProperty());
            }
        return props;
    }

    public void set_complete(String complete) {
        _complete = complete;
    }

    public void setComplete(boolean complete) {
        // Concatenation stores the text "true" or "false", which isComplete parses back.
        _complete = "" + complete;
    }

    public boolean isComplete() {
        try {
            if (_complete == null)
                return false;
            // Boolean.valueOf does not throw on odd text; it returns false.
            return Boolean.valueOf(_complete).booleanValue();
        } catch (Exception ex) {
            return false;
        }
    }

    public void set_label(String label) {
        _label = label;
    }

    public void setLabel(String label) {
        _label = label;
    }

    public String get_label() throws Exception {
        // With okToBeNull true, a missing label does not force a reload; only staleness does.
        neededReload(_label, true);
        return _label;
    }

    public String getLabel() throws Exception {
        return get_label();
    }

    public void set_comment(String comment) {
        _comment = comment;
    }

    public void setComment(String comment) {
        _comment = comment;
    }

    public String get_comment() throws Exception {
        // Same rule as the label: a null comment alone does not trigger a reload.
        neededReload(_comment, true);
        return _comment;
    }

    public String getComment() throws Exception {
        return get_comment();
    }

    public void set_creationDate(String creationDate) {
        _creationDate = creationDate;
    }

    public void setCreationDate(String creationDate) {
        _creationDate = creationDate;
    }

    public String get_creationDate() throws Exception {
        // A null creation date on an incomplete remote object triggers a reload, unlike the label
        // and comment.
        neededReload(_creationDate, false);
        return _creationDate;
    }

    public String getCreationDate() throws Exception {
        return get_creationDate();
    }

    public String getBookmarkLabel() throws Exception {
        // A failed lookup here is not caught and propagates to the caller.
        if (__blabel == null)
            __blabel = (RDFProperty) getDB().lookup("http://www.telnebex.org/rdf/label");
        try {
            // Any failure while reading the value, including a cast failure, yields null.
            return (String) get(__blabel);
        } catch (Exception e) {
            return null;
        }
    }

    public RDFClass getRange() throws Exception {
        // The range must be stored as a URLRef. The reference is then resolved to the class
        // object.
        return (RDFClass) ((URLRef) get("http://www.w3.org/TR/1999/PR-rdf-schema-19990303#range")).get();
    }

    public RDFClass getDomain() throws Exception {
        return (RDFClass) ((URLRef) get("http://www.w3.org/TR/1999/PR-rdf-schema-19990303#domain")).get();
    }

    public String getRangeType() throws Exception {
        // Returns the range's URL text without resolving it to a class.
        return ((URLRef) get("http://www.w3.org/TR/1999/PR-rdf-schema-19990303#range")).getURL().toString();
    }

    URL getHost() throws Exception {
        // Derives the server URL from this object's ID.
        return URLUtils.getServer(getID());
    }

    public RDFObject getAccessCondition() throws Exception {
        if (__accessCondition == null) {
            __accessCondition = (RDFProperty) getDB().lookup("http://www.telnebex.org/rdf/accessCondition");
        }
        // A missing access condition gives null. Otherwise the stored URLRef is resolved to the
        // object it points to.
        Object ac = get(__accessCondition);
        return ac == null ? null : (RDFObject) ((URLRef) ac).get();
    }

    public boolean isLocal() {
        // Local objects are those whose ID starts with the database's local object prefix.
        return getID().toString().startsWith(RDFDB.getLocalObjURL());
    }

    public boolean isMeta() {
        // The Telnebex, RDF syntax and RDF Schema namespaces count as meta, and such objects are
        // never reloaded.
        String id = getID().toString();
        return id.startsWith("http://www.telnebex.org/rdf/")
                || id.startsWith("http://www.w3.org/1999/02/22-rdf-syntax-ns#")
                || id.startsWith("http://www.w3.org/TR/1999/PR-rdf-schema-19990303#");
    }

    public String getPath() throws Exception {
        // The path handle is looked up once and shared by all instances.
        if (__path == null) {
            __path = (RDFProperty) getDB().lookup("http://www.telnebex.org/rdf/path");
        }
        return (String) get(__path);
    }

    public Float getRanking() throws Exception {
        if (__rank == null) {
            __rank = (RDFProperty) getDB().lookup("http://www.telnebex.org/rdf/rank");
        }
        // The stored value must already be a Float, or the cast throws.
        return (Float) get(__rank);
    }

    public Boolean isEmailEnabled() throws Exception {
        if (__emailEnabled == null) {
            __emailEnabled = (RDFProperty) getDB().lookup("http://www.telnebex.org/rdf/email");
        }
        Object o = get(__emailEnabled);
        // Only a stored value equal to the string "true" gives TRUE. Null, other text and
        // non-string values all give FALSE.
        return o != null ? o.equals("true") ? Boolean.TRUE : Boolean.FALSE : Boolean.FALSE;
    }

    public String[] getHighlights() throws Exception {
        if (__highlights == null) {
            __highlights = (RDFProperty) getDB().lookup("http://www.telnebex.org/rdf/highlights");
        }
        // The highlights are stored as one string and split into separate entries.
        return StringUtils.split((String) get(__highlights));
    }

    /**
     * Initialise the object in the given database, generating a unique ID if
     * none is given, and load it.
     */
    public void init(RDFDB db, URL id) throws Exception {
        _db = db;

        // Without an ID, the database supplies a unique one. This path sets _id directly and skips
        // chkFinal.
        if (id == null) {
            _id = _db.getUniqueID();
        } else {
            _id = id;
        }

        // Loading runs only after the database and ID are set, because loading depends on both.
        _db.load(this);
    }

    public void init(RDFDB db, URL id, String type) throws Exception {
        init(db, id);
        // The type is set after loading, so it replaces any type the load resolved.
        setType(RDFClass.getRDFClass(db, type));
    }

    public void chkFinal(Object fld) throws Exception {
        // Any non-null field counts as already set. The exception carries a translated message.
        if (fld != null) {
            throw new Exception(CommonI18n.translate(30));
        }
    }

    /**
     * For debugging purposes.
     */
    public String toString() {
        return getClass().getName() + "(id=" + getID() + " type=" + _type + " typeID=" + getTypeID()
                + " stored in " + getDB() + ")";
    }

    /**
     * Generate fully expanded string representation in RDF.
     */
    public String toRDF() throws Exception {
        return getDB().toRDF(this);
    }

    /**
     * Generate string representation in RDF.
     */
    public String toRDFWrapped() throws Exception {
        return getDB().toRDFWrapped(this);
    }

    public boolean equals(Object obj) {

        if (!(obj instanceof RDFObject))
            return false;
        // Equality is by ID only, and only between RDFObject instances.
        return getID().equals(((RDFObject) obj).getID());
    }

    public int hashCode() {
        // Equal objects have equal IDs, so they hash alike.
        return getID().hashCode();
    }

    /**
     * Finally remove this object, i.e. the local version. See
     * RDFDB.removeObject(.) for details.
     */
    public void remove() {
        // Removal is done entirely by the database.
        getDB().remove(this);
    }

    /**
     * Explicit stale flag. It is set by stale() and cleared only by loaded().
     */
    boolean _stale = false;

    /**
     * The object is stale when _stale is set, when the class-wide lastClear
     * timestamp is newer than the object, or when the object has timed out.
     */
    public boolean isStale() {
        // Example: an object stamped at time 100 after setLastClear ran at time 200 is stale, even
        // when _stale is false and the timeout has not passed.
        boolean isChangedOnServer = _timestamp < getLastClear() || isTimedOut();
        boolean isStale = _stale || isChangedOnServer;
        return isStale;
    }

    public Server getServer() throws Exception {
        if (_server == null) {
            // The server is derived from this object once and cached for this instance.
            _server = APIUtils.getServer(this);
        }
        return _server;
    }

    public StatementHome getStatementHome() throws Exception {
        if (_statementHome == null) {
            // The cached server is cast to the common Server interface and asked for the home of
            // the Statement class.
            _statementHome = (StatementHome) ((telnebex.api.common.Server) getServer()).GetHome(new URL(
                    Statement.CLASS_ID), null);
        }
        return _statementHome;
    }

    public void setServer(Server server) {
        _server = server;
    }

    public Statement SetStringProperty(URL property, String value, String label, String comment) throws Exception {
        // The Set and Add methods delegate to the same-named statement-home calls with this object
        // as the subject. Each passes null as the final argument.
        return getStatementHome().setStringProperty(this, property, value, label, comment, null);
    }

    public Statement AddStringProperty(URL property, String value, String label, String comment) throws Exception {
        return getStatementHome().addStringProperty(this, property, value, label, comment, null);
    }

    public Statement SetProperty(URL property, RDFObject value, String label, String comment) throws Exception {
        return getStatementHome().setProperty(this, property, value, label, comment, null);
    }

    public Statement AddProperty(URL property, RDFObject value, String label, String comment) throws Exception {
        return getStatementHome().addProperty(this, property, value, label, comment, null);
    }

    public List GetPropertyStatements(URL property) throws Exception {
        return getStatementHome().getProperties(this, property, null);
    }

    public Statement GetPropertyStatement(URL property) throws Exception {
        return getStatementHome().getProperty(this, property, null);
    }

    public Object GetProperty(URL property) throws Exception {
        // Reads a single statement for the property; no statement gives null.
        Statement stmt = GetPropertyStatement(property);
        if (stmt == null)
            return null;
        return stmt.getObject();
    }

    public Object GetStringProperty(URL property) throws Exception {
        Statement stmt = GetPropertyStatement(property);
        if (stmt == null)
            return null;
        return stmt.getObjectAsString();
    }

    public List GetProperties(URL property) throws Exception {
        List values = new ArrayList();
        // Values are collected in the order the statements are returned.
        for (Iterator iterator = GetPropertyStatements(property).iterator(); iterator.hasNext();) {
            Statement statement = (Statement) iterator.next();
            values.add(statement.getObject());
        }
        return values;
    }

    public String[] GetStringProperties(URL property) throws Exception {
        List values = new ArrayList();
        for (Iterator iterator = GetPropertyStatements(property).iterator(); iterator.hasNext();) {
            Statement statement = (Statement) iterator.next();
            values.add(statement.getObjectAsString());
        }
        // Converts the collected strings to an array, which is empty when there are no statements.
        return (String[]) values.toArray(new String[] {});
    }

}
