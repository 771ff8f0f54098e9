/*
 * API type NSDStatEngineHome (http://www.telnebex.org/rdf/common/NSDStatEngineHome): the home (factory) of NSDStatEngine objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.common;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class NSDStatEngineHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/common/NSDStatEngineHome";

    public NSDStatEngineHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
