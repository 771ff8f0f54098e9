/*
 * API type RangeHome (http://www.telnebex.org/rdf/faster/RangeHome): the home (factory) of Range objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class RangeHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/RangeHome";

    public RangeHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
