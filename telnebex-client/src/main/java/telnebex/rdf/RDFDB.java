/*
 * The RDF object database. Objects are identified by URL, read from RDF/XML (load) and written
 * back to it (toRDF). Each object becomes an instance of the Java class mapped to its rdf:type
 * (addMapping), or to the class itself (addClassMapping), else to a superclass's mapping, else the
 * default mapping. A property value is bound softly on the object, and also set on the object's
 * set_<name> method where it has one. A database may have a context database whose objects it
 * sees as well. Objects it lacks are fetched from their URL (retrieve, reload).
 */
package telnebex.rdf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import telnebex.api.MIMEObject;
import telnebex.api.Protocol;
import telnebex.util.FileUtils;
import telnebex.util.Host;

/**
 * Keeps an RDF object graph keyed by URL string, and turns RDF/XML into Java objects and back.
 * load parses the text, and loadNode creates or reuses one object per element, with its class
 * chosen by getJavaClass. Each property is stored as a soft binding and, through setHardOrSoft,
 * passed to a matching set_ method. toRDF reads the bindings back and prefers a hard _<name> field
 * over the bound value. Lookups and searches consult this database and then its context, and
 * reload fetches from the network an id that neither has. Mappings must be registered before load,
 * since an object's class is fixed when it is created.
 */
public class RDFDB {
    public static final String RDF_NS = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    public static final String RDFS_NS = "http://www.w3.org/TR/1999/PR-rdf-schema-19990303#";
    public static final String BAG = RDF_NS + "Bag";
    static final String BOOKMARK_LABEL = "http://www.telnebex.org/rdf/label";

    /**
     * Objects by id string in insertion order, so allObjects and the searches visit them in load
     * order.
     */
    LinkedHashMap<String, RDFObject> _objects = new LinkedHashMap<String, RDFObject>();
    /**
     * Type URL to Java class name; getMapping also applies it to subclasses of that type.
     */
    HashMap<String, String> _mappings = new HashMap<String, String>();
    /**
     * Used in two ways: keyed by an object's own id in getJavaClass, and as a type fallback in
     * getMapping.
     */
    HashMap<String, String> _classMappings = new HashMap<String, String>();
    String _defaultMapping;
    /**
     * Read only from here: lookups, mappings and allObjects consult it, but loading always writes
     * to this database.
     */
    RDFDB _context;

    public RDFDB() {
    }

    /* ------------------------------------------------------------ mappings */

    public void addMapping(String typeURL, String javaClass) {
        _mappings.put(typeURL, javaClass);
    }

    public void addClassMapping(String classURL, String javaClass) {
        _classMappings.put(classURL, javaClass);
    }

    public void addDefaultMapping(String javaClass) {
        _defaultMapping = javaClass;
    }

    public void setContext(RDFDB context) {
        _context = context;
    }

    /**
     * Resolves a type to a Java class name in this order: type mapping, class mapping, the
     * context, then the superclass chain of the type's RDFClass. Example: type B has no mapping
     * and its superclass is A, mapped to X; depth 0 fails, the call recurses with A at depth 1 and
     * returns X. The depth limit of 20 ends a cyclic chain with null.
     */
    String getMapping(String type, int depth) throws Exception {
        String cls = _mappings.get(type);
        if (cls == null) cls = _classMappings.get(type);
        if (cls == null && _context != null) cls = _context.getMapping(type, depth);
        if (cls == null && depth < 20) {
            RDFObject typeObj = lookup(type);
            if (typeObj instanceof RDFClass) {
                Object sup = ((RDFClass) typeObj).getSuperClassRef();
                // Only a URLRef superclass is followed; any other reference ends the search.
                if (sup instanceof URLRef) cls = getMapping(((URLRef) sup).getURL().toString(), depth + 1);
            }
        }
        return cls;
    }

    String getDefaultMapping() {
        if (_defaultMapping == null && _context != null) return _context.getDefaultMapping();
        return _defaultMapping;
    }

    /**
     * A class mapping on the object's own id, here or in the context, beats its type. An unmapped
     * rdfs Class becomes RDFClass, and then the default mapping applies. A null or unknown class
     * name yields RDFClass, so loading does not fail on a bad mapping.
     */
    Class getJavaClass(String id, String type) throws Exception {
        String cls = _classMappings.get(id);
        if (cls == null && _context != null) cls = _context._classMappings.get(id);
        if (cls == null && type != null) cls = getMapping(type, 0);
        if (cls == null && (RDFS_NS + "Class").equals(type)) cls = RDFClass.class.getName();
        if (cls == null) cls = getDefaultMapping();
        try {
            return Class.forName(cls == null ? RDFClass.class.getName() : cls);
        } catch (ClassNotFoundException e) {
            return RDFClass.class;
        }
    }

    /**
     * Prefers a (RDFDB, URL) constructor. A class without one needs a public no-argument
     * constructor and is set up afterwards through init.
     */
    RDFObject create(Class cls, URL id) throws Exception {
        try {
            return (RDFObject) cls.getConstructor(RDFDB.class, URL.class).newInstance(this, id);
        } catch (NoSuchMethodException e) {
            RDFObject obj = (RDFObject) cls.getConstructor().newInstance();
            obj.init(this, id);
            return obj;
        }
    }

    /* ------------------------------------------------------------ identity */

    public static String getLocalObjURL() {
        return "http://localhost/telnebex-local/";
    }

    /**
     * Used for elements that carry neither rdf:about nor rdf:ID.
     */
    public URL getUniqueID() throws Exception {
        return new URL(getLocalObjURL() + Host.getUniqueID());
    }

    /* --------------------------------------------------------------- lookup */

    public RDFObject lookup(String id) throws Exception {
        // Local objects shadow the context's, so an id present in both returns this database's
        // object.
        RDFObject obj = _objects.get(id);
        if (obj == null && _context != null) obj = _context.lookup(id);
        return obj;
    }

    public RDFObject lookup(URL id) throws Exception {
        return lookup(id.toString());
    }

    /**
     * Goes to the network only when the id is in neither this database nor its context.
     */
    public RDFObject retrieve(URL id) throws Exception {
        RDFObject obj = lookup(id);
        return obj != null ? obj : reload(id);
    }

    public RDFObject retrieve(String id) throws Exception {
        return retrieve(new URL(id));
    }

    public RDFObject retrieveWithClassChain(URL id) throws Exception {
        RDFObject obj = retrieve(id);
        makeSureTypeIsSet(obj);
        return obj;
    }

    /** Fetches the object from its URL and loads the answer. */
    public RDFObject reload(URL id) throws Exception {
        String rdf;
        // With a current Protocol the fetch goes through MIMEObject with its headers; otherwise
        // the URL is opened directly and read as UTF-8.
        if (Protocol.getCurrent() != null) {
            rdf = new MIMEObject(id, Protocol.getHeaders()).getContent();
        } else {
            InputStream in = id.openStream();
            rdf = FileUtils.readAll(in, "UTF-8");
        }
        // The whole answer is loaded, so other objects it describes are added or refreshed too.
        // The requested id must be among them or an exception is thrown.
        load(rdf);
        RDFObject obj = lookup(id);
        if (obj == null) throw new Exception("No object " + id + " in the answer from its server");
        return obj;
    }

    public RDFObject reload(String id) throws Exception {
        return reload(new URL(id));
    }

    public void makeSureTypeIsSet(RDFObject obj) throws Exception {
        // Only when the class is unset, which loadNode forces by clearing _cls, and only for typed
        // objects.
        if (obj._cls == null && obj.getTypeID() != null) {
            obj.setType(RDFClass.getRDFClass(this, obj.getTypeID()));
        }
    }

    public RDFClass retrieveSuperClass(RDFClass cls) throws Exception {
        return cls.getSuperClass();
    }

    Collection<RDFObject> allObjects() {
        // Context objects come first, then local ones; the set drops an object reached twice, but
        // not two distinct objects with the same id.
        LinkedHashSet<RDFObject> all = new LinkedHashSet<RDFObject>();
        if (_context != null) all.addAll(_context.allObjects());
        all.addAll(_objects.values());
        return all;
    }

    /**
     * Untyped objects and a null cls never match. A type whose RDFClass is in neither database
     * matches only exactly.
     */
    boolean isOfType(RDFObject obj, RDFClass cls) throws Exception {
        URL type = obj.getTypeID();
        if (type == null || cls == null) return false;
        if (type.equals(cls.getID())) return true;
        RDFObject typeObj = lookup(type);
        return typeObj instanceof RDFClass && ((RDFClass) typeObj).isSubclassOf(cls);
    }

    /** All objects that are instances of cls or of its subclasses. */
    public Vector search(RDFClass cls) throws Exception {
        Vector found = new Vector();
        for (RDFObject obj : allObjects()) {
            if (isOfType(obj, cls)) found.add(obj);
        }
        return found;
    }

    /** Instances of cls whose property holds the value (an object or a literal). */
    public Vector search(RDFClass cls, RDFProperty property, Object value) throws Exception {
        // Values compare as strings: an object by its id, a literal by String.valueOf. For
        // example, searching with object U matches bindings whose value prints as U's URL. A null
        // property gives an empty Vector.
        Vector found = new Vector();
        if (property == null) return found;
        String wanted = value instanceof RDFObj ? ((RDFObj) value).getID().toString() : String.valueOf(value);
        for (Object o : search(cls)) {
            PropertyBinding bind = ((RDFObject) o).getBinding(property.getID());
            if (bind != null && wanted.equals(String.valueOf(bind.getValue()))) found.add(o);
        }
        return found;
    }

    /**
     * Exact type only, with no subclasses. It returns the first match in allObjects order, context
     * before local, or null.
     */
    public RDFObject searchUniqueOfType(String type) {
        for (RDFObject obj : allObjects()) {
            if (obj.getTypeID() != null && obj.getTypeID().toString().equals(type)) return obj;
        }
        return null;
    }

    /* ------------------------------------------------------------ staleness */

    public void markObjectsStale() {
        // Only this database's objects, skipping meta and local ones; the context is left as it
        // is.
        for (RDFObject obj : _objects.values()) {
            if (!obj.isMeta() && !obj.isLocal()) obj.stale();
        }
    }

    public static void markAllAsStale() {
        RDFObject.setLastClear();
    }

    /* -------------------------------------------------------------- loading */

    public void load(RDFObject obj) {
        // Replaces any object already under that id; the database is set only if the object has
        // none yet.
        _objects.put(obj.getID().toString(), obj);
        if (obj.getDB() == null) obj.setDB(this);
    }

    public void remove(RDFObject obj) {
        _objects.remove(obj.getID().toString());
    }

    public Vector load(File file) throws Exception {
        return load(FileUtils.readAll(file, "UTF-8"));
    }

    /** Loads an RDF/XML document and returns its top-level objects in document order. */
    public Vector load(String rdf) throws Exception {
        // Namespace awareness is needed, because name and rdfAttr rely on namespace URIs and local
        // names.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder()
                .parse(new ByteArrayInputStream(rdf.getBytes("UTF-8"))).getDocumentElement();
        Vector loaded = new Vector();
        // An rdf:RDF root contributes each child element as a top-level object; any other root is
        // loaded as one object.
        if (RDF_NS.equals(root.getNamespaceURI()) && "RDF".equals(root.getLocalName())) {
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) loaded.add(loadNode((Element) n));
            }
        } else {
            loaded.add(loadNode(root));
        }
        return loaded;
    }

    static String name(Element e) {
        // Example: rdf:type gives RDF_NS + "type"; an element with no namespace gives just its
        // local name.
        return (e.getNamespaceURI() == null ? "" : e.getNamespaceURI()) + e.getLocalName();
    }

    static String rdfAttr(Element e, String name) {
        return e.hasAttributeNS(RDF_NS, name) ? e.getAttributeNS(RDF_NS, name) : null;
    }

    RDFObject loadNode(Element node) throws Exception {
        // Id from rdf:about, else rdf:ID, else a new local id.
        String id = rdfAttr(node, "about");
        if (id == null) id = rdfAttr(node, "ID");
        URL url = id == null ? getUniqueID() : new URL(id);
        String type = name(node);
        // The element's own name is its type unless it is rdf:Description. An rdf:type child
        // replaces it, and the last such child wins.
        if ((RDF_NS + "Description").equals(type)) type = null;
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (RDF_NS + "type").equals(name((Element) n))) type = rdfAttr((Element) n, "resource");
        }
        // An existing object of the same class is cleared and refilled in place, so references
        // held elsewhere stay valid; otherwise a new object is created.
        Class cls = getJavaClass(url.toString(), type);
        RDFObject obj = _objects.get(url.toString());
        if (obj != null && cls.isInstance(obj)) {
            obj.clear();
        } else {
            obj = create(cls, url);
        }
        obj.setTypeID(type == null ? null : new URL(type));
        // Cleared so makeSureTypeIsSet resolves the RDFClass again for a type that may have
        // changed.
        obj._cls = null;
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element prop = (Element) n;
            String propURL = name(prop);
            if ((RDF_NS + "type").equals(propURL)) continue;
            Object value;
            String resource = rdfAttr(prop, "resource");
            Element nested = firstElement(prop);
            // An rdf:resource gives a reference. A nested element is loaded as an object of its
            // own and referenced by its id. Otherwise the text content is the literal value.
            if (resource != null) {
                value = new URLRef(obj, new URL(resource));
            } else if (nested != null) {
                value = new URLRef(obj, loadNode(nested).getID());
            } else {
                value = prop.getTextContent();
            }
            // In a Bag, rdf:li and rdf:_n children become items instead of property bindings.
            if (obj instanceof RDFBag && RDF_NS.equals(prop.getNamespaceURI())
                    && (prop.getLocalName().equals("li") || prop.getLocalName().startsWith("_"))) {
                ((RDFBag) obj).getItems().add(value);
            } else {
                setHardOrSoft(obj, getProperty(propURL), value);
            }
        }
        obj.loaded();
        obj.setTimestamp();
        return obj;
    }

    static Element firstElement(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        return null;
    }

    RDFProperty getProperty(String url) throws Exception {
        // A property in neither database gets a fresh RDFProperty carrying the URL; it is not
        // stored, so each call makes a new one.
        RDFObject p = lookup(url);
        if (p instanceof RDFProperty) return (RDFProperty) p;
        RDFProperty property = new RDFProperty();
        property.setDB(this);
        property.setID(new URL(url));
        return property;
    }

    /**
     * Binds the value softly, and sets it through set_<name> too where the object has such a
     * method (the bookmark label is soft only, as rdfs:label is the object's label).
     */
    public static void setHardOrSoft(RDFObject obj, RDFProperty property, Object value) throws Exception {
        // The soft binding is always made. The loop then takes the first one-argument set_<ref>
        // method that fits: a String parameter gets value.toString(), a parameter of the value's
        // own type gets the value, and an RDFRef parameter gets a StringRef of its text. If none
        // fits, the value stays soft only.
        obj.set(property, value);
        if (BOOKMARK_LABEL.equals(property.getID().toString())) return;
        for (Method m : obj.getClass().getMethods()) {
            if (!m.getName().equals("set_" + RDFObject.getRef(property.getID())) || m.getParameterTypes().length != 1) continue;
            Class p = m.getParameterTypes()[0];
            if (p == String.class) {
                m.invoke(obj, value.toString());
                return;
            }
            if (p.isInstance(value)) {
                m.invoke(obj, value);
                return;
            }
            if (p == RDFRef.class) {
                m.invoke(obj, new StringRef(obj, value.toString()));
                return;
            }
        }
    }

    /* -------------------------------------------------------------- writing */

    static String esc(String s) {
        // The & is replaced first so the entities added afterwards are not escaped again. Example:
        // a<b&c becomes a&lt;b&amp;c.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Field hardField(Class cls, String name) {
        // Walks up to Object for a field _<name> of type String or RDFRef and makes it readable,
        // such as Study's _files; fields of other types are passed over.
        for (Class c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("_" + name);
                if (f.getType() == String.class || f.getType() == RDFRef.class) {
                    f.setAccessible(true);
                    return f;
                }
            } catch (NoSuchFieldException e) {
            }
        }
        return null;
    }

    static void writeProperty(StringBuilder out, String property, Object value) {
        // Splits at the last # or /. Example: RDF_NS + "li" gives element li with xmlns set to
        // RDF_NS. With neither character, sep is 0 and the namespace is empty.
        int sep = Math.max(property.lastIndexOf('#'), property.lastIndexOf('/')) + 1;
        out.append("  <").append(property.substring(sep)).append(" xmlns=\"").append(esc(property.substring(0, sep))).append('"');
        // URLRef values become rdf:resource attributes; any other value is written as escaped
        // text.
        if (value instanceof URLRef) {
            out.append(" rdf:resource=\"").append(esc(value.toString())).append("\"/>\n");
        } else {
            out.append('>').append(esc(value.toString())).append("</").append(property.substring(sep)).append(">\n");
        }
    }

    /** The object's RDF/XML description, followed by the collections it holds. */
    public String toRDF(RDFObject obj) throws Exception {
        StringBuilder out = new StringBuilder();
        String id = obj.getID().toString();
        // A Bag writes only its items, as rdf:li elements, with no type or bindings.
        if (obj instanceof RDFBag) {
            out.append("<rdf:Bag rdf:about=\"").append(esc(id)).append("\">\n");
            for (Object item : ((RDFBag) obj).getItems()) {
                writeProperty(out, RDF_NS + "li", item);
            }
            return out.append("</rdf:Bag>\n").toString();
        }
        out.append("<rdf:Description rdf:about=\"").append(esc(id)).append("\">\n");
        if (obj.getTypeID() != null) {
            out.append("  <rdf:type rdf:resource=\"").append(esc(obj.getTypeID().toString())).append("\"/>\n");
        }
        Vector<RDFObject> collections = new Vector<RDFObject>();
        Collection bindings = obj.getBindings();
        if (bindings != null) {
            for (Object b : bindings) {
                PropertyBinding bind = (PropertyBinding) b;
                String property = bind.getProperty().getID().toString();
                Object value = bind.getValue();
                // A hard field, where present, gives the current value in place of the bound one,
                // so set_ changes made after loading are written. The bookmark label always uses
                // its binding, and a null value leaves the property out.
                Field f = BOOKMARK_LABEL.equals(property) ? null : hardField(obj.getClass(), RDFObject.getRef(bind.getProperty().getID()));
                if (f != null) value = f.get(obj);
                if (value == null) continue;
                writeProperty(out, property, value);
                // A reference under this object's id plus COLSEP is a collection the object holds.
                // It is written after this description if either database has it.
                if (value instanceof URLRef && value.toString().startsWith(id + RDFObject.COLSEP)) {
                    RDFObject col = lookup(value.toString());
                    if (col != null) collections.add(col);
                }
            }
        }
        out.append("</rdf:Description>\n");
        for (RDFObject col : collections) {
            out.append(toRDF(col));
        }
        return out.toString();
    }

    static String wrap(String body) {
        // Declares the rdf prefix used by the descriptions; property elements carry their own
        // default namespace.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rdf:RDF xmlns:rdf=\"" + RDF_NS + "\">\n" + body + "</rdf:RDF>\n";
    }

    public String toRDFWrapped(RDFObject obj) throws Exception {
        return wrap(toRDF(obj));
    }

    /**
     * Each object is written in iteration order inside one rdf:RDF element, each followed by the
     * collections it holds.
     */
    public String nToRDF(Iterator objects) throws Exception {
        StringBuilder body = new StringBuilder();
        while (objects.hasNext()) {
            body.append(toRDF((RDFObject) objects.next()));
        }
        return wrap(body.toString());
    }
}
