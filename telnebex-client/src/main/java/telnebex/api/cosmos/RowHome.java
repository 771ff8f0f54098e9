/*
 * API type RowHome (http://www.telnebex.org/rdf/cosmos/RowHome): the home (factory) of Row objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.cosmos;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class RowHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/cosmos/RowHome";

    public RowHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
