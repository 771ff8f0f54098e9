/*
 * API type ExplorerHome (http://www.telnebex.org/rdf/ExplorerHome), mapped by InitMappings and Init.
 */
package telnebex.api;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class ExplorerHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/ExplorerHome";

    public ExplorerHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
