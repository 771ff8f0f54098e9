/*
 * Follows an object's path (its telnebex path property: the names of the children to take, one
 * per '/' separated step) down from a context object, through its children, its datasets and the
 * other collections (rdf:Bag) it holds, such as a study's variables.
 */
package telnebex.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import telnebex.rdf.PropertyBinding;
import telnebex.rdf.RDFBag;
import telnebex.rdf.RDFList;
import telnebex.rdf.RDFObject;
import telnebex.rdf.RDFRef;

public class PathIterator {
    RDFObject _obj;

    public PathIterator(RDFObject obj) {
        _obj = obj;
    }

    /** The object that the path leads to from the context, or null when a step is missing. */
    public Object traversePath(RDFObject context) throws Exception {
        String path = _obj.getPath();
        Object current = context;
        if (path == null) return null;
        for (String step : path.split("/")) {
            if (step.length() == 0) continue;
            if (step.equals(((RDFObject) current).getShortId())) continue;
            Object next = null;
            List<List> lists = new ArrayList<>();
            for (String part : new String[] {"getChildren", "getDatasets"}) {
                try {
                    lists.add((List) current.getClass().getMethod(part).invoke(current));
                } catch (NoSuchMethodException e) {
                }
            }
            Collection bindings = ((RDFObject) current).getBindings();
            if (bindings != null) {
                for (Object binding : bindings) {
                    Object value = ((PropertyBinding) binding).getValue();
                    if (value instanceof RDFRef && ((RDFRef) value).get() instanceof RDFBag) lists.add(RDFList.getList((RDFRef) value));
                }
            }
            for (List items : lists) {
                if (items == null) continue;
                for (Object item : items) {
                    if (((RDFObject) item).getShortId().equals(step)) next = item;
                }
            }
            if (next == null) return null;
            current = next;
        }
        return current;
    }
}
