/*
 * API type VariableHome (http://www.telnebex.org/rdf/cosmos/VariableHome): the home (factory) of Variable objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.cosmos;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class VariableHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/cosmos/VariableHome";

    public VariableHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
