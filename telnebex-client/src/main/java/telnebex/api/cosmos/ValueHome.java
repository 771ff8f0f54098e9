/*
 * API type ValueHome (http://www.telnebex.org/rdf/cosmos/ValueHome): the home (factory) of Value objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.cosmos;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class ValueHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/cosmos/ValueHome";

    public ValueHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
