/*
 * API type Datafile2Home (http://www.telnebex.org/rdf/faster/Datafile2Home): the home (factory) of Datafile2 objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class Datafile2Home extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/Datafile2Home";

    public Datafile2Home(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
