/*
 * API type Explorer (http://www.telnebex.org/rdf/Explorer), mapped by InitMappings and Init.
 */
package telnebex.api;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class Explorer extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/Explorer";

    public Explorer(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
