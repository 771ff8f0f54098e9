/*
 * Client-side RDF object for a remote server. Each property has a typed bean accessor, such as
 * getPort or setPort, and a raw accessor, such as get_port or set_port, over a field that is
 * filled from the RDF store and may be reloaded before it is read. A static block builds a
 * descriptor table keyed by property or method name and tagged with RDF URLs and flags;
 * getDescriptor, getPartsDescriptor and getGetterMethods read that table. Each remote operation
 * comes in two forms: one packs the arguments into Parameters and returns a Bookmark from
 * MethodInvocation, the other executes that bookmark with a log. Objects come from getInstance,
 * newInstance or retrieve, and registered listeners hear about them through initialised.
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

public class Server extends RDFObject {

    /**
     * RDF type URL used to look up the class, map it to this Java class and set new objects' type.
     */
    public static String CLASS_ID = "http://www.telnebex.org/rdf/Server";
    /**
     * Stays null until the first listener registers. It is static, so it is shared by every
     * database.
     */
    private static Vector __newObjListeners;
    protected RDFRef  _catalogs;
    protected String  _debug;
    /**
     * The port is held as a string; getPort and setPort convert it to and from Integer.
     */
    protected String  _port;
    protected String  _revision;
    protected String  _version;
    protected RDFRef  _services;
    static Hashtable descriptors;
    static {
            // Each descriptor reflects on a public method, so a renamed accessor or operation
            // throws here. The inner catch logs the failure and the later entries are then
            // skipped, which leaves a partial table.
            dbg("populationg descriptors");
       descriptors = new Hashtable();
        try {
            Class cls = Server.class;
            try {
                PropertyDescriptor pd;
                pd = new PropertyDescriptor("debug", Server.class, "getDebug", "setDebug");
                // All six properties are marked IS_PART false, so getPartsDescriptor adds none of
                // them.
                pd.setValue("IS_PART", Boolean.FALSE);
                pd.setValue("url", "http://www.telnebex.org/rdf/Server#debug");
                descriptors.put("debug", pd);
                pd = new PropertyDescriptor("port", Server.class, "getPort", "setPort");
                pd.setValue("IS_PART", Boolean.FALSE);
                pd.setValue("url", "http://www.telnebex.org/rdf/Server#port");
                descriptors.put("port", pd);
                pd = new PropertyDescriptor("revision", Server.class, "getRevision", "setRevision");
                pd.setValue("IS_PART", Boolean.FALSE);
                pd.setValue("url", "http://www.telnebex.org/rdf/Server#revision");
                descriptors.put("revision", pd);
                pd = new PropertyDescriptor("version", Server.class, "getVersion", "setVersion");
                pd.setValue("IS_PART", Boolean.FALSE);
                pd.setValue("url", "http://www.telnebex.org/rdf/Server#version");
                descriptors.put("version", pd);
                pd = new PropertyDescriptor("services", Server.class, "getServices", "setServices");
                pd.setValue("IS_PART", Boolean.FALSE);
                pd.setValue("url", "http://www.telnebex.org/rdf/Server#services");
                descriptors.put("services", pd);
                pd = new PropertyDescriptor("catalogs", Server.class, "getCatalogs", "setCatalogs");
                pd.setValue("IS_PART", Boolean.FALSE);
                pd.setValue("url", "http://www.telnebex.org/rdf/Server#catalogs");
                descriptors.put("catalogs", pd);
                java.lang.reflect.Method method;
                MethodDescriptor md;
                ParameterDescriptor[] parameters;
                // Parameter descriptors record the position, Java type and RDF URL of each
                // argument; the names match the keys Login puts into Parameters.
                method = cls.getMethod("Login", new Class[] {String.class, String.class});
                parameters = new ParameterDescriptor[2];
                parameters[0] = new ParameterDescriptor();
                parameters[0].setName("userID");
                parameters[0].setValue("pos", new Integer(0));
                parameters[0].setValue("class", String.class);
                parameters[0].setValue("url", "http://www.telnebex.org/rdf/Server/Login#userID");
                parameters[1] = new ParameterDescriptor();
                parameters[1].setName("userPassword");
                parameters[1].setValue("pos", new Integer(1));
                parameters[1].setValue("class", String.class);
                parameters[1].setValue("url", "http://www.telnebex.org/rdf/Server/Login#userPassword");
                md = new MethodDescriptor(method, parameters);
                md.setValue("url", "http://www.telnebex.org/rdf/Server/Login");
                md.setValue("IS_GETTER", Boolean.FALSE);
                // Methods are keyed by name, so overloads with a log argument share the entry of
                // the operation they execute.
                descriptors.put(method.getName(), md);
                method = cls.getMethod("GetReport", new Class[] {});
                parameters = new ParameterDescriptor[0];
                md = new MethodDescriptor(method, parameters);
                md.setValue("url", "http://www.telnebex.org/rdf/Server/GetReport");
                md.setValue("IS_GETTER", Boolean.FALSE);
                descriptors.put(method.getName(), md);
                method = cls.getMethod("Reboot", new Class[] {});
                parameters = new ParameterDescriptor[0];
                md = new MethodDescriptor(method, parameters);
                md.setValue("url", "http://www.telnebex.org/rdf/Server/Reboot");
                md.setValue("IS_GETTER", Boolean.FALSE);
                descriptors.put(method.getName(), md);
                method = cls.getMethod("Shutdown", new Class[] {});
                parameters = new ParameterDescriptor[0];
                md = new MethodDescriptor(method, parameters);
                md.setValue("url", "http://www.telnebex.org/rdf/Server/Shutdown");
                md.setValue("IS_GETTER", Boolean.FALSE);
                descriptors.put(method.getName(), md);
                method = cls.getMethod("Update", new Class[] {java.io.File.class});
                parameters = new ParameterDescriptor[1];
                parameters[0] = new ParameterDescriptor();
                parameters[0].setName("zippedCode");
                parameters[0].setValue("pos", new Integer(0));
                parameters[0].setValue("class", java.io.File.class);
                parameters[0].setValue("url", "http://www.telnebex.org/rdf/Server/Update#zippedCode");
                md = new MethodDescriptor(method, parameters);
                md.setValue("url", "http://www.telnebex.org/rdf/Server/Update");
                md.setValue("IS_GETTER", Boolean.FALSE);
                descriptors.put(method.getName(), md);
            } catch (Exception ex) {
                dbg("in creating descriptors " + ex);
            }
        } catch (Exception ex) {
        }
    }


    public Server(RDFDB db, URL id) throws Exception {
        init(db, id);
    }

    public void set_catalogs(RDFRef value) {
        _catalogs = value;
    }

    /**
     * An RDFList supplies its own bag. Any other list is copied into a new bag with a fresh id in
     * this object's database. Only a reference to the bag is stored.
     */
    public void setCatalogs(List value) throws Exception {
        RDFBag bag = null;
       if (value instanceof RDFList)
        bag = ((RDFList)value).getBag();
       else {
           bag = new RDFBag(getDB(), getDB().getUniqueID());
           bag.add(value.toArray());
       }
        _catalogs = getRef(bag);
    }



   // Debug 
    public void setDebug(String value) {
        // Unlike set_debug, this calls toString on the value, so null throws NullPointerException.
        _debug = value.toString();
    }

   // Debug 
    public void set_debug(String value) {
        _debug = value;
    }


   // Port 
    public void setPort(Integer value) {
        // Stored as the decimal string, so 8080 becomes "8080".
        _port = value.toString();
    }

   // Port 
    public void set_port(String value) {
        _port = value;
    }


   // Revision 
    public void setRevision(String value) {
        _revision = value.toString();
    }

   // Revision 
    public void set_revision(String value) {
        _revision = value;
    }


   // Version 
    public void setVersion(String value) {
        _version = value.toString();
    }

   // Version 
    public void set_version(String value) {
        _version = value;
    }



    /**
     * Same bag handling as setCatalogs.
     */
    public void setServices(List value) throws Exception {
        RDFBag bag = null;
       if (value instanceof RDFList)
        bag = ((RDFList)value).getBag();
       else {
           bag = new RDFBag(getDB(), getDB().getUniqueID());
           bag.add(value.toArray());
       }
        _services = getRef(bag);
    }


    public void set_services(RDFRef value) {
        _services = value;
    }

    /**
     * Searches the database for every object of the class registered under CLASS_ID.
     */
    public static Vector getAllInstances(RDFDB db) throws Exception {
        return db.search((RDFClass)db.lookup(CLASS_ID));
    }

    public static Vector getAllInstances() throws Exception {
        return getAllInstances(Protocol.getDB());
    }

    /**
     * Returns the object already in the database when there is one. Otherwise it creates one, sets
     * its type to CLASS_ID and marks it loaded.
     */
    public static Server getInstance(RDFDB db, URL id) throws Exception {
        Server obj = (Server)db.lookup(id);
        if (obj == null) {
            obj = new Server(db, id);
            obj.setTypeID(new URL(Server.CLASS_ID));
            obj.getDB().makeSureTypeIsSet(obj);
            obj.loaded();
        }
        return obj;
    }

    /**
     * Parses the RDF into a new standalone database, not the protocol's database. The mapping lets
     * loading create Server objects, and the single object of this type is returned.
     */
    public static Server getInstance(String rdf) throws Exception {
        RDFDB db = new RDFDB();
        db.addMapping(Server.CLASS_ID, "telnebex.api.Server");
        db.load(rdf);
        return (Server)db.searchUniqueOfType(Server.CLASS_ID);
    }


    /**
     * May trigger a reload of the collection before the reference is returned.
     */
    public RDFRef get_catalogs() throws Exception {
        neededCollectionReload(_catalogs, "catalogs");
        return _catalogs;
    }

    /**
     * A missing reference gives null rather than an empty list.
     */
    public List getCatalogs() throws Exception {
        RDFRef value = get_catalogs();
        if (value == null) return null;
        return RDFList.getList(value);
    }

   // Debug 
    public String getDebug() {
        try {
            String value = get_debug();
            return value; }
        catch (Exception ex) {
            return null; }
    }

   // Debug 
    public String get_debug() throws Exception {
        neededReload(_debug);
        return _debug;
    }

   // Port 
    public Integer getPort() {
        try {
            String value = get_port();
            if (value == null) return null;
            return Integer.valueOf(value);
        }
        catch (Exception ex) {
            return null; }
    }

   // Port 
    public String get_port() throws Exception {
        neededReload(_port);
        return _port;
    }

   // Revision 
    public String getRevision() {
        try {
            String value = get_revision();
            return value; }
        catch (Exception ex) {
            return null; }
    }

   // Revision 
    public String get_revision() throws Exception {
        neededReload(_revision);
        return _revision;
    }

   // Version 
    public String getVersion() {
        try {
            String value = get_version();
            return value; }
        catch (Exception ex) {
            return null; }
    }

   // Version 
    public String get_version() throws Exception {
        neededReload(_version);
        return _version;
    }

    public List getServices() throws Exception {
        RDFRef value = get_services();
        if (value == null) return null;
        return RDFList.getList(value);
    }

    public RDFRef get_services() throws Exception {
        neededCollectionReload(_services, "services");
        return _services;
    }



    /**
     * Only builds the bookmark for the operation; nothing is sent until the bookmark is executed.
     */
    public Bookmark GetReport() throws Exception {
          Parameters pars = new Parameters();
        Bookmark  bookmark = MethodInvocation.getOpBookmark(
            this,
            new URL("http://www.telnebex.org/rdf/Server/GetReport"),
            pars
        );
        return bookmark;
    }

    /**
     * Executes the bookmark and returns its content.
     */
    public String GetReport(BasicExecutorLog log) throws Exception {
        String result = GetReport().execute(log).getContent();
        return result;
    }


    // descriptor information
    public static FeatureDescriptor getDescriptor(String propertyName) {
        FeatureDescriptor fd = (FeatureDescriptor) descriptors.get(propertyName);
        if (fd == null) {
            fd = RDFObject.getDescriptor(propertyName);
        }
        return fd;
    }

    /**
     * Starts with the base class's parts, then adds only descriptors whose IS_PART flag is true.
     */
    public static Collection getPartsDescriptor() {
        Enumeration elements = descriptors.elements();
        Vector parts = new Vector();
        parts.addAll(RDFObject.getPartsDescriptor());
        while (elements.hasMoreElements()) {
            FeatureDescriptor fd = (FeatureDescriptor)elements.nextElement();
            Boolean isPart = (Boolean)fd.getValue("IS_PART");
            if (isPart != null && isPart.booleanValue()) {
                parts.add(fd);
            }
        }
        return parts;
    }

    /**
     * Only property descriptors add their read method names; method descriptors are skipped. The
     * base class's getter names are appended after.
     */
    public static Collection getGetterMethods() {
        Enumeration elements = descriptors.elements();
        Vector methods = new Vector();
        while (elements.hasMoreElements()) {
            FeatureDescriptor fd = (FeatureDescriptor)elements.nextElement();
            if (fd instanceof PropertyDescriptor) {
                methods.add(((PropertyDescriptor)fd).getReadMethod().getName());
            }
        }
        methods.addAll(RDFObject.getGetterMethods());
        return methods;
    }



    /**
     * Creates an object under a fresh unique id from the database through getInstance.
     */
    public static Server newInstance(RDFDB db) throws Exception {
        return Server.getInstance(db, db.getUniqueID());
    }

    // Listener generation

    protected static void notifyNewObjListeners(Server obj) {
        if (__newObjListeners == null) return;
        Iterator i = __newObjListeners.iterator();
        while (i.hasNext()) {
            ((NewObjListener)i.next()).newObject(obj);
        }
    }

    public static void listenForNewObj(NewObjListener listener) {
        if (__newObjListeners == null) {
            __newObjListeners = new Vector();
        }
        __newObjListeners.add(listener);
    }

    /**
     * Called once the object is set up, and announces it to the new-object listeners.
     */
    public void initialised() {
        notifyNewObjListeners(this);
    }


    /**
     * Looks the id up in the current protocol's database.
     */
    public static Server retrieve(URL id) throws Exception {
        return (Server)Protocol.getDB().retrieveWithClassChain(id);
    }

    /**
     * Drops all cached property values and collection references along with the base class state.
     */
    @Override
    public void clear() {
        super.clear();
        _debug = null;
        _port = null;
        _revision = null;
        _version = null;
        _services = null;
        _catalogs = null;
    }




    /**
     * The credentials are sent as operation parameters named "userID" and "userPassword", matching
     * the descriptors.
     */
    public Bookmark Login(String userID, String userPassword) throws Exception {
          Parameters pars = new Parameters();
        pars.put("userID", userID);
        pars.put("userPassword", userPassword);
        Bookmark  bookmark = MethodInvocation.getOpBookmark(
            this,
            new URL("http://www.telnebex.org/rdf/Server/Login"),
            pars
        );
        return bookmark;
    }

    /**
     * The execution result is discarded; failures surface only as exceptions.
     */
    public void Login(String userID, String userPassword, BasicExecutorLog log) throws Exception {
        Login(userID, userPassword).execute(log);
    }


    public Bookmark Reboot() throws Exception {
          Parameters pars = new Parameters();
        Bookmark  bookmark = MethodInvocation.getOpBookmark(
            this,
            new URL("http://www.telnebex.org/rdf/Server/Reboot"),
            pars
        );
        return bookmark;
    }

    public void Reboot(BasicExecutorLog log) throws Exception {
        Reboot().execute(log);
    }


    public Bookmark Shutdown() throws Exception {
          Parameters pars = new Parameters();
        Bookmark  bookmark = MethodInvocation.getOpBookmark(
            this,
            new URL("http://www.telnebex.org/rdf/Server/Shutdown"),
            pars
        );
        return bookmark;
    }

    public void Shutdown(BasicExecutorLog log) throws Exception {
        Shutdown().execute(log);
    }


    /**
     * The file is passed as the "zippedCode" parameter.
     */
    public Bookmark Update(File zippedCode) throws Exception {
          Parameters pars = new Parameters();
        pars.put("zippedCode", zippedCode);
        Bookmark  bookmark = MethodInvocation.getOpBookmark(
            this,
            new URL("http://www.telnebex.org/rdf/Server/Update"),
            pars
        );
        return bookmark;
    }

    public void Update(File zippedCode, BasicExecutorLog log) throws Exception {
        Update(zippedCode).execute(log);
    }

}
