/*
 * Listens for new Server objects (Server.listenForNewObj) and logs each one.
 */
package telnebex.api;

import telnebex.util.DebugLog;

public class ServerNewObjListener implements NewObjListener {
    public void newObject(Object obj) {
        DebugLog.dbg(ServerNewObjListener.class, "new server " + obj);
    }
}
