/*
 * Stand-in for the object server's internal bridge (a class of the server program, not of this
 * project). Outside that server there is no bridge: MethodInvocation then takes the HTTP path.
 */
package telnebex.server.http;

import java.net.URL;

import telnebex.server.WebExecutorLog;

public class NEOOM2EJBInternal {
    /** Always refuses: the bridge exists only inside the server. */
    public <T> T doInternalCall(URL url, WebExecutorLog log, String acceptedLanguage) throws Exception {
        throw new Exception("no internal bridge outside the object server: " + url);
    }
}
