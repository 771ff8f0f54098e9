/*
 * API type Dimension (http://www.telnebex.org/rdf/faster/Dimension): objects of that class, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class Dimension extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/Dimension";

    public Dimension(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
