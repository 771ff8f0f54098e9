/*
 * API type Variable3Home (http://www.telnebex.org/rdf/faster/Variable3Home): the home (factory) of Variable3 objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class Variable3Home extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/Variable3Home";

    public Variable3Home(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
