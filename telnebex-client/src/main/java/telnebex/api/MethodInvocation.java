/*
 * Represents one call of an RDF-described method on a target object, storing the call's parameter
 * values as properties of an RDF object whose type is the method. Every constructor runs
 * initialise, which sets the type, finds the obj parameter, builds a new RDFDB for the invocation
 * and stores a reference to the target. Parameter values are then converted and set, and
 * getBookmark encodes the method and those values as a GET query on the target's URL. Static
 * helpers recognise such URLs, append access-outcome parameters, and execute bookmarks or URLs
 * either through an in-process bridge, when one is available and the URL is local, or over HTTP.
 * The class also carries reflection helpers for set/get accessors and a shared yyyy-MM-dd date
 * format.
 */
package telnebex.api;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import telnebex.ejbean.NEOOMMainBean;
import telnebex.rdf.NSMethod;
import telnebex.rdf.NSParameter;
import telnebex.rdf.RDFClass;
import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObj;
import telnebex.rdf.RDFObject;
import telnebex.rdf.RDFProperty;
import telnebex.rdf.URLRef;
import telnebex.server.WebExecutorLog;
import telnebex.server.http.NEOOM2EJBInternal;
import telnebex.util.DebugLog;
import telnebex.util.StringUtils;
import telnebex.util.URLUtils;
import telnebex.util.translation.CommonI18n;

/**
 * A method invocation represents a way to execute a method in the RDF model.
 * A method invocation is more than a call, it represents the values of the parameters
 * of the invocation. Each invocation is understood as an instance of the Method class
 * (which is itself an RDF object).
 * <p>An invocation can be turned into a bookmark and executed using the
 * {@link MethodInvocation#execute(BasicExecutorLog)} method.
 */
public class MethodInvocation extends RDFObject {
   public static final String CHALLENGE = "x-telnebex-challenge";
   /**
    * Path segment whose presence anywhere in the decoded file part of a URL makes
    * isObjectInvocation return true.
    */
   public static final String OBJECT_KEY = "/obj/";
   /**
    * Query parameter name whose value is the method's ID; getBookmark writes it first,
    * isMethodInvocation looks for it followed by '=', and Parameters.parseMethodQuery extracts it.
    */
   public static final String METHOD_KEY = "http://www.telnebex.org/rdf/method";
   public static final String OPID = "opid";
   public static final String DATE_FORMAT = "yyyy-MM-dd";
   /**
    * Created on first use by getDateFormat, which hands each caller a copy of it, since a
    * SimpleDateFormat must not be used by two threads at once.
    */
   public static SimpleDateFormat dateFormat;
   /**
    * The four onAccess names are the query keys that addOnAccessValues appends, in the order
    * granted, refused, cancelled, challenged.
    */
   public static final String ON_ACCESS_CANCELLED = "onAccessCancelled";
   public static final String ON_ACCESS_GRANTED = "onAccessGranted";
   public static final String ON_ACCESS_REFUSED = "onAccessRefused";
   public static final String ON_ACCESS_CHALLENGED = "onAccessChallenged";
   public static final String ON_NULL_RESULT = "OnNullResult";
   public static final String ON_RESULT = "OnResult";
   public static final String ON_ERROR = "OnError";
   /**
    * Inserted by getJSessionCode and cut off again by getObjID.
    */
   public static final String SET_JSESSION = ";jsessionid=";

   /**
    * Defaults to "execute"; the constructors that take a submitValue replace it before initialise
    * runs.
    */
   String _submitValue = "execute";

   /**
    * The target of the method. If the invocation is created without a
    * target, this is <code>null</code>.
    */
   RDFObject _target;

   /**
    * Identifier of the target, kept separately from the _target field.
    */
   String _targetId;

   /**
    * The DB created by initialise that receives the method definition and this invocation's class
    * mappings.
    */
   RDFDB _db;

   /**
    * The method parameter named by the obj URL, looked up in the method's DB; initialise stores
    * the target reference under it.
    */
   NSParameter _objProp;

   public static final String OP = "op";

   final static String OBJ = "obj";

   /**
    * Cache for canDoInternalExecute: null means not yet probed, false disables internal calls for
    * the rest of the process, true means the bridge bean was obtained.
    */
   private static Boolean isBridgeAvailable = null;

   public static void dbg(String msg) {
      DebugLog.dbg(MethodInvocation.class, msg);
   }

   //////////////////////////////////////////////////////////////////////
   // constructors
   //////////////////////////////////////////////////////////////////////

   /**
    * Create a new invocation of a method without a target.
    */
   public MethodInvocation(NSMethod method) throws Exception {
      // With no target, initialise stores a null value under the obj parameter.
      initialise(method);
   }

   public MethodInvocation(NSMethod method, String submitValue)
         throws Exception {
      _submitValue = submitValue;
      initialise(method);
   }
   /**
    * Create a new invocation of a method for the given target.
    */
   public MethodInvocation(NSMethod method, RDFObject target) throws Exception {
      // _target must be assigned before initialise, because initialise copies it into the obj
      // parameter.
      _target = target;
      initialise(method);
   }

   /**
    * Create a new invocation of a method for the given target.
    */
   public MethodInvocation(NSMethod method, RDFObject target, String submitValue)
         throws Exception {
      _submitValue = submitValue;
      _target = target;
      initialise(method);
   }

   /**
    * Create a new invocation of a method for the given target and set its
    * parameter values from the given parameters.
    */
   public MethodInvocation(RDFObject target, NSMethod method, Parameters parms,
         String submitValue) throws Exception {
      // setParameters runs after initialise, since it needs the method type to list the declared
      // parameters.
      _submitValue = submitValue;
      _target = target;
      initialise(method);
      setParameters(parms);
   }

   public MethodInvocation(RDFObject target, NSMethod method, Parameters parms)
         throws Exception {
      _target = target;
      initialise(method);
      setParameters(parms);
   }

   /**
    * For each parameter the method declares, fetches the raw value from parms, under the full ID
    * or else the ID's fragment; null or whitespace-only values are skipped, and the rest go
    * through the parameter's range type, which converts them using parms, before being stored.
    */
   void setParameters(Parameters parms) throws Exception {
      Iterator it = getParameters().iterator();
      while (it.hasNext()) {
         NSParameter parameter = (NSParameter)it.next();
         Object val = parms.get(parameter);
         if (val != null && !StringUtils.isWhitespace((String)val)) {
            Object value = parameter.getRange().getValue(parameter, parms);
            setParameterValue(parameter, value);
         }
      }
   }

   public void setParameterValue(NSParameter parameter, Object value)
         throws Exception {
      // An RDFObj value is replaced by a URLRef to its ID, owned by this invocation; any other
      // value is stored as it is.
      Object v = (value instanceof RDFObj)
            ? new URLRef(this, ((RDFObj)value).getID())
            : value;
      set(parameter, v);
   }

   void setContext(RDFDB context) {
      getDB().setContext(context);
   }

   /**
    * Use introspection to set the value of a field. The name is automatically
    * prefixed with "set".
    */
   public static void setObjField(Object obj, String name, Object value)
         throws Exception {
      // The setter is chosen from the value's runtime class or an interface it implements
      // directly; for example, name "title" calls setTitle.
      String setName = getAccessorName("set", name);
      getMethod(obj, setName, value).invoke(obj, new Object[] { value });
   }


   /**
    * Use introspection to set the value of a field.
    * This adaptive method converts a String input value
    * if the setter's parameter is not a String.
    */
   public static void adaptiveSetObjField(Object obj, String name, Object value)
         throws Exception {
      String setName = getAccessorName("set", name);
      // Takes the first public method with the setter name, whatever its parameter types, and
      // adapts the value to that method's first parameter type.
      java.lang.reflect.Method set = getMethod(obj, setName);
      Class paramCls = set.getParameterTypes()[0];
      if (value instanceof String && paramCls != String.class) {
         // A String going to a Date setter is normalised and parsed as yyyy-MM-dd; any other type
         // is built through a public String constructor, so "42" for an Integer setter becomes
         // Integer.valueOf-equivalent new Integer("42"), and a type without such a constructor,
         // including a primitive such as int, makes getConstructor throw NoSuchMethodException.
         if (paramCls == Date.class) value = parseToDate((String)value);
         else {
            java.lang.reflect.Constructor cons = paramCls.getConstructor(new Class[] {String.class});
            value = cons.newInstance(new Object[] {value});
         }
      }
      set.invoke(obj, new Object[] { value });
   }

   public static void setCollectionField(Object obj, String name, Object value)
         throws Exception {
      String setName = getAccessorName("set", name);
      java.lang.reflect.Method m;
      // Tries a setter declared with a Collection parameter, then one with a Set parameter; if
      // neither exists, the second NoSuchMethodException propagates.
      try {
         m = obj.getClass().getMethod(setName, new Class[] { Collection.class });
      } catch (NoSuchMethodException ex) {
         m = obj.getClass().getMethod(setName, new Class[] { Set.class });
      }
      m.invoke(obj, new Object[] { value });
   }

   /**
    * Generate the GET command line for the OpID.
    */
   static String getOpGETLine(URL opID) {
      // Yields "&opid=" plus the URL-encoded operation URL, or the empty string for a null ID, so
      // callers can concatenate the result unconditionally.
      return (opID == null) ? "" : "&" + GETLine(MethodInvocation.OPID, opID);
   }

   /**
    * Get an empty string when no id is provided.
    */
   public static String getJSessionCode(String id) {
      // For example, "abc" gives ";jsessionid=abc".
      return (id == null) ? "" : SET_JSESSION + id;
   }

   public static String getObjID(String url) throws Exception {
      int p = url.lastIndexOf(SET_JSESSION);
      if (p != -1) url = url.substring(0, p);
      return url;
   }

   /**
    * Get the execution method corresponding to the current method definition.
    */
   NSMethod getMethod() throws Exception {
      // initialise calls setType with the NSMethod, so the type cast holds for any constructed
      // invocation.
      return (NSMethod)getType();
   }

   /**
    * Get the method URL associated with this method invocation.
    */
   URL getMethodID() throws Exception {
      return getMethod().getID();
   }

   /**
    * Get the method URL associated with this method invocation as a string.
    */
   private String getMethodType() throws Exception {
      return getMethod().getID().toString();
   }

   public Vector getParameters() throws Exception {
      return getMethod().getParameters();
   }

   //////////////////////////////////////////////////////////////////////
   // Factory operations
   //////////////////////////////////////////////////////////////////////

   /**
    * Return the execution method specific corresponding to the method URL.
    */
   static NSMethod getMethod(RDFDB db, URL methodName) throws Exception {
      return (NSMethod)db.lookup(methodName);
   }


   public static NSMethod getMethod(URL methodName) throws Exception {
      // Resolves against the process-wide DB returned by Protocol.getDB.
      return getMethod(Protocol.getDB(), methodName);
   }

   /**
    * Fully resolve the name of a method of the given object, completing the
    * short method name against the URL of the object's type.
    */
   public static NSMethod getMethod(RDFObject obj, String shortMethodName)
         throws Exception {
      // The short name is completed by URLUtils.completeURL against the ID of the object's type,
      // and the resulting URL is looked up in the global DB.
      String type = obj.getType().getID().toString();
      URL url = URLUtils.completeURL(type, shortMethodName);
      return getMethod(url);
   }

   /**
    * Get the bookmark corresponding to the execution of a particular
    * method.
    */
   public static Bookmark getOpBookmark(RDFObject obj, URL methodName,
                                              Parameters params)
         throws Exception {
      return getOpBookmark(obj, getMethod(methodName), params);
   }

   public static Bookmark getOpBookmark(RDFObject obj, NSMethod method,
                                        Parameters parms) throws Exception {
      // Builds a throwaway invocation on obj and fills it by the same steps as setParameters, with
      // debug logging of each parameter's range.
      MethodInvocation invocation = new MethodInvocation(method, obj);
      Iterator it = method.getParameters().iterator();
      while (it.hasNext()) {
         NSParameter parameter = (NSParameter)it.next();
         Object val = parms.get(parameter);
         if (val != null && !StringUtils.isWhitespace((String)val)) {
            dbg("range=" + parameter.getRange());
            dbg("cls=" + parameter.getRange().getClass());
            Object value = parameter.getRange().getValue(parameter, parms);
            invocation.setParameterValue(parameter, value);
         }
      }
      return invocation.getBookmark();
   }

   /**
    * Invokes the method on obj, loads the RDF answer into obj's DB and returns the objects it
    * holds, in the order of the answer.
    */
   public static Vector invoke(RDFObject obj, String methodName, Parameters params,
                               BasicExecutorLog log) throws Exception {
      String rdf = getOpBookmark(obj, new URL(methodName), params).execute(log).getContent();
      return obj.getDB().load(rdf);
   }

   /**
    * Generate the GET query string applying to the given name,value pair.
    */
   public static String GETLine(String name, Object value) {
      // Both parts are form-encoded in UTF-8, so ("a b", "x&y") gives "a+b=x%26y"; value must be
      // non-null, and null is returned only if UTF-8 were unsupported.
      try {
         return URLEncoder.encode(name, "UTF-8") + "=" +
               URLEncoder.encode(value.toString(), "UTF-8");
      } catch (UnsupportedEncodingException ex) {
         return null;
      }
   }

   /**
    * Generate an HTML form input element for the given type, name and value.
    */
   public static String getFormLine(String type, String name, Object value) {
      // For example ("text", "q", "v") gives <input type=text size=40 name=q value="v">; a hidden
      // input gets no size, and a null value gives no value attribute.
      return "<input type=" + type +
            ((type.equals("hidden")) ? "" : " size=40")
            + " name=" + name + ((value != null) ? " value=\"" + value + '"' : "") + ">";
   }

   public Bookmark getBookmark() throws Exception {
      // Needs a non-null target: the URL is the target's ID, then "?" and the method-key pair,
      // then one "&id=value" pair for each declared parameter that has a non-null value, keyed by
      // the parameter's full ID.
      String url = _target.getID()
            + "?" + GETLine(MethodInvocation.METHOD_KEY, getMethod().getID());
      Collection props = getMethod().getParameters();
      if (props != null && props.size() != 0) {
         Iterator it = props.iterator();
         while (it.hasNext()) {
            NSParameter parameter = (NSParameter)it.next();
            Object value = get(parameter);
            if (value != null) {
               url += '&' + GETLine(parameter.getID().toString(),
                                    value.toString());
            }
         }
      }
      Bookmark bookmark = new Bookmark(new URL(url));
      // Format the description if available
      String desc = getMethod().getBookmarkLabel();
      if (desc != null) {
         Iterator it = getInitialisedProperties().iterator();
         while (it.hasNext()) {
            RDFProperty parameter = (RDFProperty)it.next();
            String label = parameter.getID().toString();
            Object value = get(parameter);
            // An object reference shows as the referenced object's label when the global DB holds
            // that object and it has a label; otherwise it shows as its URL.
            if (value instanceof URLRef) {
               URL id = ((URLRef)value).getURL();
               value = id;
               // try to resolve it
               Object obj = Protocol.getDB().lookup(id);
               if (obj != null) {
                  String lbl = ((RDFObject)obj).getLabel();
                  if (lbl != null) value = lbl;
               }
            }
            desc = StringUtils.replace(desc, '{' + label + '}', value.toString());
         }
      } else {
         desc = getMethod().getLabel();
      }
      bookmark.setDescription(desc);
      return bookmark;
   }

   public static URL getMethodExecute(URL opID) throws Exception {
      // Reuses the Method object already in the global DB for opID or creates one there, forces
      // its type to the Method class, and returns the URL of the object produced by its Execute
      // call.
      Method method = (Method)Protocol.getDB().lookup(opID);
      if (method == null)
         method = new Method(Protocol.getDB(), opID);
      RDFClass methodType = (RDFClass)Protocol.getDB().lookup(Method.CLASS_ID);
      method.setType(methodType);
      return method.Execute().getURL();
   }

   static boolean isMethodInvocation(URL url) {
      String file = url.getFile();
      try {
         // The path and query are URL-decoded before searching, so an encoded method key still
         // matches; if decoding fails, the raw file part is searched.
         file = URLDecoder.decode(url.getFile(), "UTF-8");
      } catch (UnsupportedEncodingException ignored) {
         // ignored
      }
      return file.indexOf(MethodInvocation.METHOD_KEY + '=') != -1;
   }

   public static boolean isObjectInvocation(URL url) {
      String file = url.getFile();
      try {
         file = URLDecoder.decode(url.getFile(), "UTF-8");
      } catch (UnsupportedEncodingException ignored) {
         // ignored
      }
      // Same decoding as isMethodInvocation, then any occurrence of "/obj/" counts.
      return file.indexOf(MethodInvocation.OBJECT_KEY) != -1;
   }

   static boolean isTelnebexInvocation(URL url) {
      return isMethodInvocation(url) || isObjectInvocation(url);
   }

   //////////////////////////////////////////////////////////////////////
   // function section
   //////////////////////////////////////////////////////////////////////
   // This section contains various utility methods.

   /**
    * Use introspection to access a field.
    */
   public static java.lang.reflect.Method getMethod(Object obj,
                                                    String name,
                                                    Object value)
         throws NoSuchMethodException {
      Class ocls = obj.getClass();
      Class vcls = value.getClass();
      try {
         // Tries the value's exact class first, then each interface that class implements
         // directly; superclasses and inherited interfaces are not tried, so an ArrayList value
         // finds a setter taking List but not one taking Collection.
         return ocls.getMethod(name, new Class[] { vcls });
      } catch (NoSuchMethodException ex) {
         Class[] interfaces = vcls.getInterfaces();
         for (Class anInterface : interfaces) {
            try {
               return ocls.getMethod(name, new Class[] { anInterface });
            } catch (NoSuchMethodException ex2) {
               // nothing... continue
            }
         }
      }
      throw new NoSuchMethodException(name);
   }

   public static java.lang.reflect.Method getMethod(Object obj, String name)
         throws NoSuchMethodException {
      // Matches by name only, over all public methods including inherited ones; among overloads,
      // whichever getMethods lists first wins. No match throws NoSuchMethodException without a
      // message.
      java.lang.reflect.Method[] methods = obj.getClass().getMethods();
      for (java.lang.reflect.Method m : methods) {
         if (m.getName().equals(name)) return m;
      }
      throw new NoSuchMethodException();
   }

   public static String getAccessorName(String prefix, String name) {
      // Capitalises the first character of name, so ("get", "size") gives "getSize"; name must be
      // non-empty.
      return prefix + Character.toUpperCase(name.charAt(0))
            + name.substring(1);
   }


   /**
    * Use introspection to query the value of a field.
    */
   public static Object getObjField(Object obj, String name) throws Exception {
      String getName = getAccessorName("get", name);
      // Calls the public no-argument getter, for example "count" calls getCount().
      return obj.getClass().getMethod(getName, new Class[] { }).
            invoke(obj, new Object[] { });
   }

   public static synchronized DateFormat getDateFormat() {
      if (dateFormat == null) {
         dateFormat = new SimpleDateFormat(DATE_FORMAT);
      }
      return (DateFormat)dateFormat.clone();
   }

   public static Date parseToDate(String value) throws Exception {
      // Normalises separators first, so a YYYY/MM/DD string is parsed as YYYY-MM-DD.
      return getDateFormat().parse(checkFormat(value));
   }

   public static String checkFormat(String value) throws Exception {
      // compute the proper date
      value = value.trim();
      // Backslashes, slashes and colons all become '-'.
      value = value.replace('\\', '-').replace('/', '-').replace(':', '-');
      // Rejects the value with a translated message unless it has at least eight characters and
      // '-' at both positions 4 and 7.
      if (value.length() < 8 || value.charAt(4) != '-' || value.charAt(7) != '-') {
         Object[] params = new Object[] { value };
         throw new Exception(CommonI18n.translate(8, params));
      }
      return value;
   }

   public static String formatDate(Date value) throws Exception {
      return getDateFormat().format(value);
   }

   public static URL addGETLine(URL url, String param, Object value)
         throws MalformedURLException {
      return (value == null) ? url :
            new URL(url + ((url.toString().endsWith("&")) ? "" : "&") + MethodInvocation.GETLine(param, value));
   }

   public static URL addGETFirstLine(URL url, String param, Object value)
         throws MalformedURLException {
      // Starts the query string with "?" unless the URL already ends with it; a null value leaves
      // the URL unchanged.
      if (value == null) return url;
      if (url.toString().endsWith("?"))
         return new URL(url.toString() + GETLine(param, value));
      else
         return new URL(url.toString() + '?' + GETLine(param, value));
   }

   public static URL addOnAccessValues(URL url, Object onAccessGranted, Object onAccessRefused, Object onAccessCancelled, Object onAccessChallenged)
         throws MalformedURLException {
      URL resultURL = url;
      boolean isFirst = true;
      // A method-invocation URL already has a query holding the method key, so each non-null
      // target is appended with "&".
      if (isMethodInvocation(url)) { // it's a bookmark for a method exexution
         if (onAccessGranted != null) {
            resultURL = addGETLine(resultURL, ON_ACCESS_GRANTED, onAccessGranted);
         }
         if (onAccessRefused != null) {
            resultURL = addGETLine(resultURL, ON_ACCESS_REFUSED, onAccessRefused);
         }
         if (onAccessCancelled != null) {
            resultURL = addGETLine(resultURL, ON_ACCESS_CANCELLED, onAccessCancelled);
         }
         if (onAccessChallenged != null) {
            resultURL = addGETLine(resultURL, ON_ACCESS_CHALLENGED, onAccessChallenged);
         }
      }   else {   // It's a bookmark for an object
         // the first parameter added starts the query string
         if (onAccessGranted != null) {
            resultURL = addGETFirstLine(resultURL, ON_ACCESS_GRANTED, onAccessGranted);
            isFirst = false;
         }
         if (onAccessRefused != null) {
            if (isFirst) {
               resultURL = addGETFirstLine(resultURL, ON_ACCESS_REFUSED, onAccessRefused);
               isFirst = false;
            } else {
               resultURL = addGETLine(resultURL, ON_ACCESS_REFUSED, onAccessRefused);
            }
         }
         if (onAccessCancelled != null) {
            if (isFirst) {
               resultURL = addGETFirstLine(resultURL, ON_ACCESS_CANCELLED, onAccessCancelled);
               isFirst = false;
            } else {
               resultURL = addGETLine(resultURL, ON_ACCESS_CANCELLED, onAccessCancelled);
            }
         }
         if (onAccessChallenged != null) {
            if (isFirst) {
               resultURL = addGETFirstLine(resultURL, ON_ACCESS_CHALLENGED, onAccessChallenged);
            } else {
               resultURL = addGETLine(resultURL, ON_ACCESS_CHALLENGED, onAccessChallenged);
            }
         }
      }
      return resultURL;
   }

   //////////////////////////////////////////////////////////////////////
   // Construction section
   //////////////////////////////////////////////////////////////////////

   /**
    * Do the core initialisation of the method call instance.
    */
   private void initialise(NSMethod method, RDFDB db, URL id) throws Exception {
      // setType must come first, because getMethod and getMethodType read the type back.
      if (method == null) throw new Exception(CommonI18n.translate(9));
      setType(method);
      _objProp = (NSParameter)getMethod().getDB().lookup("http://www.telnebex.org/rdf/Method/obj");
      if (_objProp == null) throw new Exception(CommonI18n.translate(10, new Object[] { "http://www.telnebex.org/rdf/Method/obj" }));
      _db = db;
      // Java class names are registered in _db for the method's type URL and for the RDF schema
      // Class URL before the method is loaded into _db and this object is initialised there.
      _db.addMapping(getMethodType(), "telnebex.api.MethodInvocation");
      _db.addMapping("http://www.w3.org/TR/1999/PR-rdf-schema-19990303#Class", getMethod().getClass().getName());
      _db.load(method);
      init(_db, id);
      // Set the target ID in the _objProp of the method
      setParameterValue(_objProp, _target);
   }

   /**
    * Initialise the method invocation with a new DB context.
    */
   private void initialise(NSMethod method) throws Exception {
      // Every invocation gets its own new RDFDB and a null ID.
      initialise(method, new RDFDB(), null);
   }

   //////////////////////////////////////////////////////////////////////
   // Execution section
   //////////////////////////////////////////////////////////////////////

   /**
    * Utility function which executes an operation through the given executor.
    * The method returns the result of the execution in case of success and
    * throws the executor's error in case of failure.
    */
   public static MIMEObject execute(BasicExecutorLog executor)
         throws Exception {
      // The executor runs first; a recorded error is rethrown as it is, otherwise the executor's
      // result is returned.
      executor.executeIt();
      // Did it succeed?
      Exception e = executor.getError();
      if (e != null) {
         throw e;
      }
      return executor.getResult();
   }

   public static MIMEObject execute(Bookmark bookmark, BasicExecutorLog executor)
         throws Exception {
      // Protocol.getExecutorLog may supply a different executor, and a null one is allowed, so the
      // bookmark is set on the executor it returns.
      executor = Protocol.getExecutorLog(bookmark, executor);
      executor.setBookmark(bookmark);
      return execute(executor);
   }

   public static MIMEObject execute(Bookmark bookmark) throws Exception {
      return execute(bookmark, null);
   }

   static MIMEObject execute(URL url, int timeout, Vector headers, String accepted_lang, ExecutorLog executor) throws Exception {

      // The internal path gets accepted_lang and ignores timeout and headers; the HTTP path uses
      // timeout and headers and ignores accepted_lang.
      if (canDoInternalExecute(executor, url)) {
         NEOOM2EJBInternal xMethodPage = new NEOOM2EJBInternal();
         MIMEObject mimeObject = xMethodPage.doInternalCall(url, (WebExecutorLog) executor, accepted_lang);
         return mimeObject;
      } else {
         return httpExecute(url, timeout, headers);
      }
   }

   private static boolean canDoInternalExecute(ExecutorLog executor, URL url) {
      // Once the probe has failed, internal execution stays off without re-probing.
      if (isBridgeAvailable !=null && !isBridgeAvailable) {
         return false;
      } else {
         boolean canDoInternal = false;

         try {
            // Internal execution needs a WebExecutorLog and a URL that URLUtils judges local.
            canDoInternal = ((executor instanceof WebExecutorLog) && URLUtils.isUrlLocal(url));

            // The first call probes by loading telnebex.ejbean.BridgeLocal and asking NEOOMMainBean
            // for the bridge bean; the cache is set to false first, so any exception or error
            // during the probe leaves it false.
            if (isBridgeAvailable == null) {
               isBridgeAvailable = false;
               if (Class.forName("telnebex.ejbean.BridgeLocal") != null) {
                  NEOOMMainBean.getBridgeBean();
                  isBridgeAvailable = true;
               }
            }
         } catch (Exception e) {
            canDoInternal = false;
         } catch (Throwable thr) {
            canDoInternal = false;
         }

         // If an exception happens before the probe, canDoInternal is false and the && stops
         // before the still-null cache is unboxed.
         return (canDoInternal && isBridgeAvailable);
      }
   }



   static MIMEObject localExecute(URL url) throws Exception {
      // Uses the global object DB for targets and the operations DB for messages.
      return localExecute(Protocol.getDB(), Protocol.getOpsDB(), url);
   }

   static MIMEObject localExecute(RDFDB targets, RDFDB msgs, URL url) throws Exception {
      // The target comes from the obj part of the URL; the query gives the method URL and the
      // parameter values, and the method is looked up in the global DB, not in targets.
      RDFObject target = targets.lookup(URLUtils.getObj(url));
      Parameters params = new Parameters();
      URL methodURL = params.parseMethodQuery(URLUtils.getQuery(url));
      NSMethod method = (NSMethod)Protocol.getDB().lookup(methodURL);
      MethodInvocation invocation = new MethodInvocation(target, method, params);
      // The invocation is serialised to RDF and loaded into msgs, which must then hold an
      // Operation under the invocation's ID; that operation is executed and null is returned.
      String rdf = invocation.toRDFWrapped();
      msgs.load(rdf);
      Operation op = (Operation)msgs.lookup(invocation.getID());
      op.execute();
      return null;
   }

   public static MIMEObject httpExecute(URL url, int timeout) throws Exception {
      return httpExecute(url, timeout, new Vector());
   }

   public static MIMEObject httpExecute(URL url, int timeout, Vector headers) throws Exception {
      // URLs without the method key are fetched with the headers but no timeout; method
      // invocations also get the timeout.
      if (!isMethodInvocation(url)) {
         return new MIMEObject(url, headers);
      }
      return new MIMEObject(url, timeout, headers);
   }

   /**
    * Execute the given Operation providing a timeout specification.
    */
   public static MIMEObject executeSuspendedOp(URL url, int timeoutInSecs)
         throws Exception {
      return executeSuspendedOp(url, timeoutInSecs, new Vector());
   }

   /**
    * Execute the given Operation providing a timeout specification and
    * request headers.
    */
   public static MIMEObject executeSuspendedOp(URL url, int timeoutInSecs, Vector headers)
         throws Exception {
      // The operation URL is first turned into its Execute URL by getMethodExecute, then fetched
      // with the timeout and headers.
      URL execOp = getMethodExecute(url);
      return new MIMEObject(execOp, timeoutInSecs, headers);
   }
}
