/*
 * API type Study4 (http://www.telnebex.org/rdf/faster/Study4): objects of that class, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class Study4 extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/Study4";

    public Study4(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
