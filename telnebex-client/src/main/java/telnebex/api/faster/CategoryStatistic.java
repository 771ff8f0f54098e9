/*
 * API type CategoryStatistic (http://www.telnebex.org/rdf/faster/CategoryStatistic): objects of that class, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class CategoryStatistic extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/CategoryStatistic";

    public CategoryStatistic(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
