/*
 * The statistics engine of a server (http://www.telnebex.org/rdf/common/NSDStatEngine).
 */
package telnebex.api.common;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

/**
 * Keeps a statistics engine's timeout as the raw string given to set_timeout and hands it out as
 * an Integer, calling neededReload on the field before each read.
 */
public class NSDStatEngine extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/common/NSDStatEngine";

    protected String _timeout;

    public NSDStatEngine(RDFDB db, URL id) throws Exception {
        init(db, id);
    }

    public void set_timeout(String value) {
        _timeout = value;
    }

    public Integer getTimeout() throws Exception {
        neededReload(_timeout);
        // Null stays null, "30" gives 30, and a non-numeric string throws NumberFormatException.
        return _timeout == null ? null : Integer.valueOf(_timeout);
    }
}
