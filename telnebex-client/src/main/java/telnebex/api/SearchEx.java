/*
 * Runs one query on several catalogs and joins their hits.
 */
package telnebex.api;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class SearchEx {
    public static List search(Vector catalogs, String query) throws Exception {
        Vector hits = new Vector();
        for (Iterator i = catalogs.iterator(); i.hasNext();) {
            hits.addAll(((Catalog) i.next()).Query(query, null));
        }
        return hits;
    }
}
