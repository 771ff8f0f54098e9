/*
 * A user account of the server (http://www.telnebex.org/rdf/acu/User).
 */
package telnebex.api.acu;

import java.net.URL;

import telnebex.api.Bookmark;
import telnebex.api.MethodInvocation;
import telnebex.api.Parameters;
import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class User extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/acu/User";

    public User(RDFDB db, URL id) throws Exception {
        init(db, id);
    }

    /**
     * Builds but does not send the invocation of ChangePassword with the new password as its one
     * parameter; the caller executes the returned bookmark.
     */
    public Bookmark ChangePassword(String newPassword) throws Exception {
        Parameters pars = new Parameters();
        pars.put("newPassword", newPassword);
        Bookmark bookmark = MethodInvocation.getOpBookmark(this,
            new URL("http://www.telnebex.org/rdf/acu/User/ChangePassword"), pars);
        // WRITE_OP set to TRUE marks the change as a write, as Dataset.AddDataFile does.
        bookmark.setURL(MethodInvocation.addGETLine(bookmark.getURL(), "WRITE_OP", Boolean.TRUE));
        return bookmark;
    }
}
