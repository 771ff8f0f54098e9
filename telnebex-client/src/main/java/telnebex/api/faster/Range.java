/*
 * API type Range (http://www.telnebex.org/rdf/faster/Range): objects of that class, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class Range extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/Range";

    public Range(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
