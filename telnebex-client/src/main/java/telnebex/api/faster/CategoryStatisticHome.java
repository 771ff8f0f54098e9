/*
 * API type CategoryStatisticHome (http://www.telnebex.org/rdf/faster/CategoryStatisticHome): the home (factory) of CategoryStatistic objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class CategoryStatisticHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/CategoryStatisticHome";

    public CategoryStatisticHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
