/*
 * API type EGMSResourceHome (http://www.telnebex.org/rdf/common/EGMSResourceHome): the home (factory) of EGMSResource objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.common;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class EGMSResourceHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/common/EGMSResourceHome";

    public EGMSResourceHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
