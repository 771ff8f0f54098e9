/*
 * An rdf:Bag: an unordered collection of values, each a URLRef to an object or a literal. A
 * collection property of an object lives at the URL <object id>@<property name>.
 */
package telnebex.rdf;

import java.net.URL;
import java.util.Vector;

public class RDFBag extends RDFObject {
    Vector _items = new Vector();

    public RDFBag() {
    }

    public RDFBag(RDFDB db, URL id) throws Exception {
        init(db, id);
        setTypeID(new URL(RDFDB.BAG));
    }

    /** Adds objects as references to them, other values as they are. */
    public void add(Object[] values) {
        for (Object value : values) {
            _items.add(value instanceof RDFObj ? new URLRef(this, ((RDFObj) value).getID()) : value);
        }
    }

    public Vector getItems() {
        return _items;
    }

    public void clear() {
        super.clear();
        _items.clear();
    }
}
