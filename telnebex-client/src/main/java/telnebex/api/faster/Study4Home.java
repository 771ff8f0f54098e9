/*
 * API type Study4Home (http://www.telnebex.org/rdf/faster/Study4Home): the home (factory) of Study4 objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class Study4Home extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/Study4Home";

    public Study4Home(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
