/*
 * API type ProjectHome (http://www.telnebex.org/rdf/acu/ProjectHome): the home (factory) of Project objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.acu;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class ProjectHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/acu/ProjectHome";

    public ProjectHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
