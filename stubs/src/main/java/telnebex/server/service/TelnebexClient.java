/*
 * Stand-in for the object server's in-process client (a class of the server program, not of this
 * project): the server object of the server at the configured bind address, found the way the
 * client API finds a server (telnebex.util.APIUtils.getServer), called by name because the API
 * is built on top of this module.
 */
package telnebex.server.service;

import telnebex.server.configuration.TelnebexConfig;

public class TelnebexClient {
    /** A telnebex.api.common.Server. */
    @SuppressWarnings("unchecked")
    public static <T> T getServerInstance() throws Exception {
        return (T) Class.forName("telnebex.util.APIUtils").getMethod("getServer", String.class)
            .invoke(null, TelnebexConfig.getBindServerURL().toString());
    }
}
