/*
 * API type PersonHome (http://www.telnebex.org/rdf/common/PersonHome): the home (factory) of Person objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.common;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class PersonHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/common/PersonHome";

    public PersonHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
