/*
 * The client class of Dataset objects (Init.addDefaultMappings).
 */
package telnebex.api;

import java.net.URL;

import telnebex.rdf.RDFDB;

public class DatasetEx extends Dataset {
    public DatasetEx(RDFDB db, URL id) throws Exception {
        super(db, id);
    }

    public String getAbstractText() throws Exception {
        return get_abstractText();
    }
}
