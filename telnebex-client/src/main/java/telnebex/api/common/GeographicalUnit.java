/*
 * API type GeographicalUnit (http://www.telnebex.org/rdf/common/GeographicalUnit): objects of that class, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.common;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class GeographicalUnit extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/common/GeographicalUnit";

    public GeographicalUnit(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
