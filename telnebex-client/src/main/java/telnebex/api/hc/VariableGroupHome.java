/*
 * API type VariableGroupHome (http://www.telnebex.org/rdf/hc/VariableGroupHome): the home (factory) of VariableGroup objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.hc;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class VariableGroupHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/hc/VariableGroupHome";

    public VariableGroupHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
