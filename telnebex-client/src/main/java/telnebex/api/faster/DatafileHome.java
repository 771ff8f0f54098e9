/*
 * API type DatafileHome (http://www.telnebex.org/rdf/faster/DatafileHome): the home (factory) of Datafile objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class DatafileHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/DatafileHome";

    public DatafileHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
