/*
 * API type RoleHome (http://www.telnebex.org/rdf/acu/RoleHome): the home (factory) of Role objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.acu;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class RoleHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/acu/RoleHome";

    public RoleHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
