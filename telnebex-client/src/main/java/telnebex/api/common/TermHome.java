/*
 * API type TermHome (http://www.telnebex.org/rdf/common/TermHome): the home (factory) of Term objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.common;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class TermHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/common/TermHome";

    public TermHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
