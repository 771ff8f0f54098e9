/*
 * API type Cube2 (http://www.telnebex.org/rdf/faster/Cube2): objects of that class, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class Cube2 extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/Cube2";

    public Cube2(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
