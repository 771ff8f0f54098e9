/*
 * Reference from one RDF object to another by URL. get() retrieves the target through the
 * database of the object the reference belongs to.
 */
package telnebex.rdf;

import java.net.URL;

public class URLRef implements RDFRef {
    RDFObject _from;
    URL _to;

    public URLRef(RDFObject from, URL to) {
        _from = from;
        _to = to;
    }

    public Object get() throws Exception {
        return _from.getDB().retrieve(_to);
    }

    public URL getURL() {
        return _to;
    }

    public boolean equals(Object o) {
        return o instanceof URLRef && _to.equals(((URLRef) o)._to);
    }

    public int hashCode() {
        return _to.hashCode();
    }

    public String toString() {
        return _to.toString();
    }
}
