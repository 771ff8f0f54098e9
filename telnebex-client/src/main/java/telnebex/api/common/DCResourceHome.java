/*
 * API type DCResourceHome (http://www.telnebex.org/rdf/common/DCResourceHome): the home (factory) of DCResource objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.common;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class DCResourceHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/common/DCResourceHome";

    public DCResourceHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
