/*
 * The class object of rdf:Bag (NetDB.initDB): a collection parameter is sent as the IDs (or
 * texts) of its items, separated by spaces.
 */
package telnebex.api;

import java.util.Collection;

import telnebex.rdf.RDFObj;
import telnebex.rdf.RDFClass;

public class CollectionType extends RDFClass {
    public static String toString(Collection values) {
        StringBuilder s = new StringBuilder();
        for (Object value : values) {
            if (s.length() > 0) s.append(' ');
            s.append(value instanceof RDFObj ? ((RDFObj) value).getID().toString() : value.toString());
        }
        return s.toString();
    }
}
