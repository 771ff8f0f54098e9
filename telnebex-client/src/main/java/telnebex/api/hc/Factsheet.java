/*
 * API type Factsheet (http://www.telnebex.org/rdf/hc/Factsheet): objects of that class, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.hc;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class Factsheet extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/hc/Factsheet";

    public Factsheet(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
