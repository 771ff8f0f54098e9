/*
 * API type ValueDomainHome (http://www.telnebex.org/rdf/cosmos/ValueDomainHome): the home (factory) of ValueDomain objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.cosmos;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class ValueDomainHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/cosmos/ValueDomainHome";

    public ValueDomainHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
