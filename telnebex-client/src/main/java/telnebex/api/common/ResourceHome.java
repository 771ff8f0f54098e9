/*
 * API type ResourceHome (http://www.telnebex.org/rdf/common/ResourceHome): the home (factory) of Resource objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.common;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class ResourceHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/common/ResourceHome";

    public ResourceHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
