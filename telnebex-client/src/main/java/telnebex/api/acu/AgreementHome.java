/*
 * API type AgreementHome (http://www.telnebex.org/rdf/acu/AgreementHome): the home (factory) of Agreement objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.acu;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class AgreementHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/acu/AgreementHome";

    public AgreementHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
