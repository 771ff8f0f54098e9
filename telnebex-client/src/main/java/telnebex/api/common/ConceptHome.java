/*
 * API type ConceptHome (http://www.telnebex.org/rdf/common/ConceptHome): the home (factory) of Concept objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.common;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class ConceptHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/common/ConceptHome";

    public ConceptHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
