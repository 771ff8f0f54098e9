/*
 * The home of the catalogs (http://www.telnebex.org/rdf/faster/CatalogHome).
 */
package telnebex.api.faster;

import java.net.URL;
import java.util.List;

import telnebex.api.BasicExecutorLog;
import telnebex.api.MethodInvocation;
import telnebex.api.Parameters;
import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

/**
 * Finds catalogs on the server, either by key or all at once, each through MethodInvocation.invoke
 * on an operation under CLASS_ID.
 */
public class CatalogHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/CatalogHome";

    public CatalogHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }

    public telnebex.api.Catalog findByKey(String key, BasicExecutorLog log) throws Exception {
        Parameters pars = new Parameters();
        pars.put("key", key);
        // The first result is cast to the base telnebex.api.Catalog, so subclasses such as the
        // faster Catalog fit, and an empty result throws ArrayIndexOutOfBoundsException.
        return (telnebex.api.Catalog) MethodInvocation.invoke(this, CLASS_ID + "/FindByKey", pars, log).elementAt(0);
    }

    public List findAll(BasicExecutorLog log) throws Exception {
        return MethodInvocation.invoke(this, CLASS_ID + "/FindAll", new Parameters(), log);
    }
}
