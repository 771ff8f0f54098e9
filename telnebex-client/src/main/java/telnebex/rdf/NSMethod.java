/*
 * A method of an RDF class (http://www.telnebex.org/rdf/Method). Its instances are the method
 * invocations, and its parameters are the NSParameter objects whose domain is the method.
 */
package telnebex.rdf;

import java.net.URL;
import java.util.Collections;
import java.util.Vector;

public class NSMethod extends RDFClass {
    static RDFClass __parameter;

    public NSMethod() {
    }

    public NSMethod(RDFDB db, URL url) throws Exception {
        init(db, url);
    }

    public Vector getParameters() throws Exception {
        init();
        if (__parameter == null) {
            __parameter = (RDFClass) getDB().lookup("http://www.telnebex.org/rdf/Parameter");
        }
        Vector parameters = getDB().search(__parameter, __domain, this);
        Collections.sort(parameters, new RDFObjComparator());
        return parameters;
    }
}
