/*
 * API type SectionHome (http://www.telnebex.org/rdf/faster/SectionHome): the home (factory) of Section objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class SectionHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/SectionHome";

    public SectionHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
