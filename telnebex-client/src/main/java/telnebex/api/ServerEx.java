/*
 * The client class of Server objects (Init.addDefaultMappings).
 */
package telnebex.api;

import java.net.URL;
import java.util.List;
import java.util.Vector;

import telnebex.rdf.RDFClass;
import telnebex.rdf.RDFDB;

public class ServerEx extends Server {
    public ServerEx(RDFDB db, URL id) throws Exception {
        super(db, id);
    }

    /** The servers in the DB and the catalogs they hold. */
    public static Vector getAllServersAndCatalogs(RDFDB db) throws Exception {
        Vector objs = db.search((RDFClass) db.lookup(Server.CLASS_ID));
        for (Object server : new Vector(objs)) {
            List catalogs = ((Server) server).getCatalogs();
            if (catalogs != null) objs.addAll(catalogs);
        }
        return objs;
    }
}
