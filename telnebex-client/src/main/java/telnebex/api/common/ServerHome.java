/*
 * The home of the server objects (http://www.telnebex.org/rdf/common/ServerHome).
 */
package telnebex.api.common;

import java.net.URL;
import java.util.List;

import telnebex.api.BasicExecutorLog;
import telnebex.api.MethodInvocation;
import telnebex.api.Parameters;
import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

/**
 * Asks the server, through MethodInvocation.invoke with no parameters, for all its server objects
 * and returns the result list.
 */
public class ServerHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/common/ServerHome";

    public ServerHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }

    public List findAll(BasicExecutorLog log) throws Exception {
        // Nothing is filtered or cast here, so the element types are whatever invoke yields.
        return MethodInvocation.invoke(this, "http://www.telnebex.org/rdf/common/ServerHome/FindAll", new Parameters(), log);
    }
}
