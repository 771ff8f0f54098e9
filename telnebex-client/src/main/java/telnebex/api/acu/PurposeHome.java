/*
 * API type PurposeHome (http://www.telnebex.org/rdf/acu/PurposeHome): the home (factory) of Purpose objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.acu;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class PurposeHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/acu/PurposeHome";

    public PurposeHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
