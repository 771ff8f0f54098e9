/*
 * API type StatFormat (http://www.telnebex.org/rdf/common/StatFormat): objects of that class, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.common;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class StatFormat extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/common/StatFormat";

    public StatFormat(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
