/*
 * A List view of an RDFBag: each item reads as the object its reference points at.
 */
package telnebex.rdf;

import java.util.AbstractList;
import java.util.List;

public class RDFList extends AbstractList {
    RDFBag _bag;

    RDFList(RDFBag bag) {
        _bag = bag;
    }

    public static List getList(RDFRef ref) throws Exception {
        // A non-bag target makes the cast throw ClassCastException, and a null target gives a null
        // list.
        return getList((RDFBag) ref.get());
    }

    public static List getList(RDFBag bag) {
        return bag == null ? null : new RDFList(bag);
    }

    public RDFBag getBag() {
        return _bag;
    }

    public void reload() throws Exception {
        // Swaps in the copy the database reloads under the same ID, so later get and size calls
        // read fresh items.
        _bag = (RDFBag) _bag.getDB().reload(_bag.getID());
    }

    public Object get(int i) {
        Object item = _bag.getItems().get(i);
        try {
            // List.get cannot declare checked exceptions, so resolution failures are wrapped;
            // plain items pass unchanged.
            return item instanceof RDFRef ? ((RDFRef) item).get() : item;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int size() {
        return _bag.getItems().size();
    }
}
