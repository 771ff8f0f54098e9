/*
 * API type OrganisationHome (http://www.telnebex.org/rdf/common/OrganisationHome): the home (factory) of Organisation objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.common;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class OrganisationHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/common/OrganisationHome";

    public OrganisationHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
