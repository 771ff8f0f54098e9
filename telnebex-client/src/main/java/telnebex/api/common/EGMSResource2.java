/*
 * API type EGMSResource2 (http://www.telnebex.org/rdf/common/EGMSResource2): objects of that class, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.common;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class EGMSResource2 extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/common/EGMSResource2";

    public EGMSResource2(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
