/*
 * API type CubeHome (http://www.telnebex.org/rdf/faster/CubeHome): the home (factory) of Cube objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class CubeHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/CubeHome";

    public CubeHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
