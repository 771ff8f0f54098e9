/*
 * API type Study5 (http://www.telnebex.org/rdf/faster/Study5): objects of that class, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class Study5 extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/Study5";

    public Study5(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
