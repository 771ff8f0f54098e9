/*
 * API type EGMSResource2Home (http://www.telnebex.org/rdf/common/EGMSResource2Home): the home (factory) of EGMSResource2 objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.common;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class EGMSResource2Home extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/common/EGMSResource2Home";

    public EGMSResource2Home(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
