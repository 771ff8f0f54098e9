/*
 * API type ValueDomain (http://www.telnebex.org/rdf/cosmos/ValueDomain): objects of that class, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.cosmos;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class ValueDomain extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/cosmos/ValueDomain";

    public ValueDomain(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
