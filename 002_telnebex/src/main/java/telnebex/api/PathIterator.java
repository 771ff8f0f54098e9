/*
 * Follows an object's path (its telnebex path property: the names of the children to take, one
 * per '/' separated step) down from a context object.
 */
package telnebex.api;

import java.util.List;

import telnebex.rdf.RDFObject;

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
            for (String part : new String[] {"getChildren", "getDatasets"}) {
                try {
                    List items = (List) current.getClass().getMethod(part).invoke(current);
                    for (Object item : items) {
                        if (((RDFObject) item).getShortId().equals(step)) next = item;
                    }
                } catch (NoSuchMethodException e) {
                }
            }
            if (next == null) return null;
            current = next;
        }
        return current;
    }
}
