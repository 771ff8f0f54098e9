/*
 * API type StatFormatHome (http://www.telnebex.org/rdf/common/StatFormatHome): the home (factory) of StatFormat objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.common;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class StatFormatHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/common/StatFormatHome";

    public StatFormatHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
