/*
 * API type MeasureHome (http://www.telnebex.org/rdf/faster/MeasureHome): the home (factory) of Measure objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class MeasureHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/MeasureHome";

    public MeasureHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
