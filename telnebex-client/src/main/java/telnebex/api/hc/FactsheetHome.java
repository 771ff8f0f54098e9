/*
 * API type FactsheetHome (http://www.telnebex.org/rdf/hc/FactsheetHome): the home (factory) of Factsheet objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.hc;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class FactsheetHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/hc/FactsheetHome";

    public FactsheetHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
