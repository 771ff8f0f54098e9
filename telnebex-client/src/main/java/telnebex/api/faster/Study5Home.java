/*
 * API type Study5Home (http://www.telnebex.org/rdf/faster/Study5Home): the home (factory) of Study5 objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class Study5Home extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/Study5Home";

    public Study5Home(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
