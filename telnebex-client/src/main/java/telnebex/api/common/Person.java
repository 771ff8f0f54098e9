/*
 * API type Person (http://www.telnebex.org/rdf/common/Person): objects of that class, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.common;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class Person extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/common/Person";

    public Person(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
