/*
 * API type SeriesHome (http://www.telnebex.org/rdf/faster/SeriesHome): the home (factory) of Series objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class SeriesHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/SeriesHome";

    public SeriesHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
