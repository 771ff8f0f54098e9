/*
 * Holds parameter values as strings in a HashMap keyed by name, filled either from a URL query by
 * parseMethodQuery or through put, which turns collections, RDF objects and dates into strings.
 * get(NSParameter) accepts either a parameter's full ID or the fragment of that ID as the key, so
 * a query may use either form. MethodInvocation reads these values when it builds or runs an
 * invocation.
 */
package telnebex.api;

import java.net.URL;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import telnebex.rdf.NSParameter;
import telnebex.rdf.RDFObject;
import telnebex.util.DebugLog;
import telnebex.util.SimpleDateConverter;
import telnebex.util.translation.CommonI18n;

import org.apache.commons.httpclient.NameValuePair;

/**
 * A convenient class to handle generic parameters list
 * similar to Java maps, with values stored as strings
 * keyed by parameter name.
 */
public class Parameters {
   /**
    * Keys are parameter names, either full IDs or short names; values are the strings stored by
    * put or parseMethodQuery.
    */
   HashMap _params = new HashMap();

   public Object get(NSParameter parameter) {
      // Look up by the full parameter ID first, then by its local name.
      Object obj = _params.get(parameter.getID().toString());
      if (obj != null) {
         return obj;
      }
      obj = _params.get(parameter.getID().getRef());
      dbg("get(" + parameter.getID() + ") ->" + obj);
      return obj;
   }

   public Object get(String parameterName) {
      return _params.get(parameterName);
   }

   static void dbg(String msg) {
      DebugLog.dbg(Parameters.class, msg);
   }

   public URL parseMethodQuery(String query) throws Exception {
      final NameValuePair[] pars = query2nv(query);
      String methodID = null;
      // Every pair except the method key is stored as it is; a repeated name keeps its last value.
      // With no method key, methodID stays null and new URL(null) throws MalformedURLException.
      for (int i = 0; i < pars.length; i++) {
         final String name = pars[i].getName();
         final String value = pars[i].getValue();
         if (name.equals(MethodInvocation.METHOD_KEY)) {
            methodID = value;
         } else {
            _params.put(name, value);
         }
      }
      return new URL(methodID);
   }

   //////////////////////////////////////////////////////////////////////
   // Parsing
   //////////////////////////////////////////////////////////////////////

   /**
    * Convert a query string into a NameValuePair structure which is easier to
    * operate on.
    * @return the correct array of properly formed name value pairs.
    */
   public final static NameValuePair[] query2nv(String query) throws Exception {
      if (query == null) {
         return null;
      }
      // Separate each pair.
      int idx = -1;
      // The number of pairs is one more than the number of '&' characters.
      int cnt = 1;
      while ((idx = query.indexOf('&', idx + 1)) != -1) {
         cnt++;
      }
      final NameValuePair[] pairs = new NameValuePair[cnt];
      idx = 0;
      for (cnt = 0; cnt < pairs.length; cnt++) {
         final int eq = query.indexOf('=', idx);
         int end = query.indexOf('&', idx);
         if (end == -1) {
            end = query.length();
         }
         // Each segment needs an '=' before its end, so an empty query or a trailing '&' makes a
         // segment that fails with a translated message naming it; only the first '=' splits, so
         // "a=b=c" gives ("a", "b=c").
         if (eq == -1 || eq >= end) {
            throw new Exception(CommonI18n.translate(17, new Object[]{query.substring(idx, end)}));
         }
         // Both parts are UTF-8 URL-decoded, so "b=x%20y" gives ("b", "x y").
         pairs[cnt] = new NameValuePair(URLDecoder.decode(query.substring(idx, eq), "UTF-8"),
               URLDecoder.decode(query.substring(eq + 1, end), "UTF-8"));
         idx = end + 1;
      }
      return pairs;
   }

   /**
    * @param parameterName
    * @param value a Collection, RDFObject, Date or any other object, stored as a string;
    *              a null value is ignored
    */
   public void put(String parameterName, Object value) {
      // A null value is ignored, so any earlier value for that name stays.
      if (value == null) return;
      String val = "";
      if (value instanceof Collection) {
         val = CollectionType.toString((Collection)value);
      } else if (value instanceof RDFObject) { // Query String
         val = ((RDFObject)value).getID().toString();
      } else if (value instanceof Date) {
         // Dates are stored in the GMT text form made by SimpleDateConverter.convertToGMT; RDF
         // objects are stored as their ID.
         val = (new SimpleDateConverter()).convertToGMT((Date)value);
      } else {
         val = value.toString();
      }
      _params.put(parameterName, val);
   }

   @Override
   public String toString() {
      return _params.toString();
   }

   public int size() {
      return _params.keySet().size();
   }

   public Set keySet() {
      return _params.keySet();
   }
}
