/*
 * API type Study3Home (http://www.telnebex.org/rdf/faster/Study3Home): the home (factory) of Study3 objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class Study3Home extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/Study3Home";

    public Study3Home(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
