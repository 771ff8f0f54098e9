/*
 * API type Cube2Home (http://www.telnebex.org/rdf/faster/Cube2Home): the home (factory) of Cube2 objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class Cube2Home extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/Cube2Home";

    public Cube2Home(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
