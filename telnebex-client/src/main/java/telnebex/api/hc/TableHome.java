/*
 * API type TableHome (http://www.telnebex.org/rdf/hc/TableHome): the home (factory) of Table objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.hc;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class TableHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/hc/TableHome";

    public TableHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
