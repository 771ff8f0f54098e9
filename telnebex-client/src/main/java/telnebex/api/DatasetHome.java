/*
 * API type DatasetHome (http://www.telnebex.org/rdf/DatasetHome), mapped by InitMappings and Init.
 */
package telnebex.api;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class DatasetHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/DatasetHome";

    public DatasetHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
