/*
 * API type CatalogHome (http://www.telnebex.org/rdf/CatalogHome), mapped by InitMappings and Init.
 */
package telnebex.api;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class CatalogHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/CatalogHome";

    public CatalogHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
