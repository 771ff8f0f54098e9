/*
 * API type CodeListHome (http://www.telnebex.org/rdf/cosmos/CodeListHome): the home (factory) of CodeList objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.cosmos;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class CodeListHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/cosmos/CodeListHome";

    public CodeListHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
