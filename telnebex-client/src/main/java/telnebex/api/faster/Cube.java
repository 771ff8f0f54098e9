/*
 * A data cube of a study (http://www.telnebex.org/rdf/faster/Cube).
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.api.BasicExecutorLog;
import telnebex.api.MethodInvocation;
import telnebex.api.Parameters;
import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

/**
 * Runs a query on a data cube on the server and returns the answer as text.
 */
public class Cube extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/Cube";

    public Cube(RDFDB db, URL id) throws Exception {
        init(db, id);
    }

    public String Query(String query, Boolean withLabels, Boolean withTotals, BasicExecutorLog log) throws Exception {
        Parameters pars = new Parameters();
        pars.put("query", query);
        pars.put("withLabels", withLabels);
        pars.put("withTotals", withTotals);
        // Goes through an operation bookmark rather than invoke, so the result is the executed
        // content string, not parsed objects, and both flags are passed as given, null included.
        return MethodInvocation.getOpBookmark(this, new URL(CLASS_ID + "/Query"), pars).execute(log).getContent();
    }
}
