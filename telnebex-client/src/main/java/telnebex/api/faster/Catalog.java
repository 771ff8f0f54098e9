/*
 * A catalog of the catalog tree (http://www.telnebex.org/rdf/faster/Catalog): its children, range
 * queries over what it holds, and adding a child.
 */
package telnebex.api.faster;

import java.net.URL;
import java.util.List;

import telnebex.api.BasicExecutorLog;
import telnebex.api.MethodInvocation;
import telnebex.api.Parameters;
import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFList;
import telnebex.rdf.RDFObject;
import telnebex.rdf.RDFRef;

/**
 * Adds to the base catalog a children reference, read as a list after a collection reload check,
 * and two server operations, a range query and adding a child, both sent through
 * MethodInvocation.invoke under CLASS_ID.
 */
public class Catalog extends telnebex.api.Catalog {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/Catalog";

    protected RDFRef _children;

    public Catalog(RDFDB db, URL id) throws Exception {
        super(db, id);
    }

    public void set_children(RDFRef value) {
        _children = value;
    }

    public List getChildren() throws Exception {
        neededCollectionReload(_children, "children");
        // A null reference gives null rather than an empty list.
        return _children == null ? null : RDFList.getList(_children);
    }

    public List RangeQuery(String query, Integer startHit, Integer maxHits, Boolean wantPaths, BasicExecutorLog log)
            throws Exception {
        Parameters pars = new Parameters();
        pars.put("query", query);
        pars.put("startHit", startHit);
        pars.put("maxHits", maxHits);
        pars.put("wantPaths", wantPaths);
        // All four arguments are passed as boxed values without checks, and the result vector is
        // returned as the list.
        return MethodInvocation.invoke(this, CLASS_ID + "/RangeQuery", pars, log);
    }

    public void AddChild(RDFObject child, BasicExecutorLog log) throws Exception {
        Parameters pars = new Parameters();
        pars.put("child", child);
        // The invoke result is discarded, so failures surface only as exceptions.
        MethodInvocation.invoke(this, CLASS_ID + "/AddChild", pars, log);
    }
}
