/*
 * Client class of EGMSResource2 objects (Init.addDefaultMappings).
 */
package telnebex.api.common;

import java.net.URL;

import telnebex.rdf.RDFDB;

public class EGMSResource2Ex extends EGMSResource2 {
    public EGMSResource2Ex(RDFDB db, URL id) throws Exception {
        super(db, id);
    }
}
