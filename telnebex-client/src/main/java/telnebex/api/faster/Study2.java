/*
 * API type Study2 (http://www.telnebex.org/rdf/faster/Study2): objects of that class, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class Study2 extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/Study2";

    public Study2(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
