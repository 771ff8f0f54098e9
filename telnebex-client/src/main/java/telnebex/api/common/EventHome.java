/*
 * API type EventHome (http://www.telnebex.org/rdf/common/EventHome): the home (factory) of Event objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.common;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class EventHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/common/EventHome";

    public EventHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
