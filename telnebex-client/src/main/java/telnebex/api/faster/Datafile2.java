/*
 * API type Datafile2 (http://www.telnebex.org/rdf/faster/Datafile2): objects of that class, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class Datafile2 extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/Datafile2";

    public Datafile2(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
