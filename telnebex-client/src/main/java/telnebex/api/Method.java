/*
 * The method object http://www.telnebex.org/rdf/Method on the server. Execute resumes a suspended
 * invocation whose id is this object's URL.
 */
package telnebex.api;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class Method extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/Method";

    public Method(RDFDB db, URL id) throws Exception {
        init(db, id);
    }

    public Bookmark Execute() throws Exception {
        return MethodInvocation.getOpBookmark(this, new URL("http://www.telnebex.org/rdf/Method/Execute"), new Parameters());
    }
}
