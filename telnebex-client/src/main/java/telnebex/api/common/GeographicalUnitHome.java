/*
 * API type GeographicalUnitHome (http://www.telnebex.org/rdf/common/GeographicalUnitHome): the home (factory) of GeographicalUnit objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.common;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class GeographicalUnitHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/common/GeographicalUnitHome";

    public GeographicalUnitHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
