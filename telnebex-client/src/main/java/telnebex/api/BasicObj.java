/*
 * The default client class (Init.addDefaultMappings) of objects whose type has no mapping.
 */
package telnebex.api;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class BasicObj extends RDFObject {
    public BasicObj(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
