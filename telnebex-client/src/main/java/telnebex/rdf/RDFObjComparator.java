/*
 * Orders RDF objects by their ID.
 */
package telnebex.rdf;

import java.util.Comparator;

public class RDFObjComparator implements Comparator {
    public int compare(Object a, Object b) {
        return ((RDFObj) a).getID().toString().compareTo(((RDFObj) b).getID().toString());
    }
}
