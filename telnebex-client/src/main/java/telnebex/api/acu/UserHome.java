/*
 * The home of the user accounts (http://www.telnebex.org/rdf/acu/UserHome).
 */
package telnebex.api.acu;

import java.net.URL;

import telnebex.api.BasicExecutorLog;
import telnebex.api.MethodInvocation;
import telnebex.api.Parameters;
import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class UserHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/acu/UserHome";

    public UserHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }

    /**
     * Runs the server's FindByKey method at once and keeps only the first result; an empty result
     * makes elementAt(0) throw ArrayIndexOutOfBoundsException, and a first result that is not a
     * User throws ClassCastException.
     */
    public User findByKey(String key, BasicExecutorLog log) throws Exception {
        Parameters pars = new Parameters();
        pars.put("key", key);
        return (User) MethodInvocation.invoke(this, CLASS_ID + "/FindByKey", pars, log).elementAt(0);
    }
}
