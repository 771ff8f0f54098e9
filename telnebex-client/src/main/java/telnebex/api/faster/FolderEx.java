/*
 * Client class of dais Category objects (Init.addDefaultMappings): a folder of the catalog tree.
 */
package telnebex.api.faster;

import java.net.URL;

import telnebex.rdf.RDFDB;

public class FolderEx extends Catalog {
    public FolderEx(RDFDB db, URL id) throws Exception {
        super(db, id);
    }
}
