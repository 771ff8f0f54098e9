/*
 * API type ServerHome (http://www.telnebex.org/rdf/ServerHome), mapped by InitMappings and Init.
 */
package telnebex.api;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class ServerHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/ServerHome";

    public ServerHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
