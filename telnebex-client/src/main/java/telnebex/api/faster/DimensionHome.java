/*
 * API type DimensionHome (http://www.telnebex.org/rdf/faster/DimensionHome): the home (factory) of Dimension objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class DimensionHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/DimensionHome";

    public DimensionHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
