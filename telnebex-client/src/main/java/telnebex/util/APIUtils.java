/*
 * Static helpers built on the shared object store from Protocol.getDB(): they log in to a server,
 * find a host's Server object through its ServerHome at a fixed path, resolve relative paths
 * against an object's host, and reboot a server and then wait for it to answer again. The host
 * part of each URL comes from URLUtils.getServer, given either a URL string or an RDF object's ID.
 */
package telnebex.util;

import java.net.MalformedURLException;
import java.net.URL;

import telnebex.api.Protocol;
import telnebex.api.common.Server;
import telnebex.api.common.ServerHome;
import telnebex.rdf.RDFObj;

/**
 * A handful of useful Telnebex API helper methods
 * 
 */
public class APIUtils {
    /**
     * Not final because the static block sets it; if the URL fails to parse, the exception is only
     * printed and the field stays null.
     */
    public static URL DERIVED_VARIABLE_PROPERTY;
    public static final String CREATOR = "http://purl.org/dc/elements/1.1/creator";
    public static final String STRING_TYPE = "http://www.w3.org/2001/XMLSchema#string";
    public static final String SUBSCRIPTION = "http://www.telnebex.org/rdf/Object#subscription";

    static {
        try {
            APIUtils.DERIVED_VARIABLE_PROPERTY =
                new URL("http://www.telnebex.org/rdf/faster/Study3#derivedVariable");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public static void login(String serverURL, String id, String pwd) throws Exception {
        Server server = (Server)Protocol.getDB().retrieve(serverURL);
        server.Login(id, pwd, null);
    }

    /**
     * Returns the server instance for the server identified by the server object URL.
     * 
     * @return server object for the specified URL
     */
    public static Server getServer(String serverObjectURL) throws Exception {
        ServerHome home =
            (ServerHome)Protocol.getDB().retrieve(
                    URLUtils.getServer(new URL(serverObjectURL)) + "/obj/cServerHome/ServerHome");
        // Takes the first result of findAll with a null argument; an empty result throws
        // IndexOutOfBoundsException.
        return (Server)home.findAll(null).get(0);
    }

    /**
     * Returns the server instance for the server on which the specified RDF object is located.
     */
    public static Server getServer(RDFObj object) throws Exception {
        ServerHome home =
            (ServerHome)Protocol.getDB().retrieve(
                    URLUtils.getServer(object.getID()) + "/obj/cServerHome/ServerHome");
        return (Server)home.findAll(null).get(0);
    }

    /**
     * Returns the absolute URL corresponding to the relative URL obtained on the given server
     * 
     * @param server RDFObjcet corresponding to the server from which the relative URL was fetched
     * @param relativeURL relative URL to make absolute
     * @return absolute URL of the data location implied by the relative URL and server
     */
    public static URL getObjectURL(RDFObj server, String relativeURL)
            throws MalformedURLException {
        // Resolution follows java.net.URL rules, so a relativeURL starting with "/" replaces the
        // host URL's whole path.
        return new URL(URLUtils.getServer(server.getID()), relativeURL);
    }

    /**
     * Basically a blocking reboot command by the server administrator
     * 
     * @param server to reboot
     */
    public static void reboot(Server server, String userId, String userPwd)
            throws Exception {
        // Logs in first so that the reboot request is sent as the given user.
        server.Login(userId, userPwd, null);
        reboot(server);
    }

    /**
     * Any exception from reload counts as still down, so the loop has no limit and blocks for as
     * long as the server stays unreachable.
     */
    private static void reboot(Server server) throws Exception {
        server.Reboot(null);
        boolean isDown = true;
        while(isDown) {
            // Waits ten seconds before each reload attempt, including the first.
            Timer.sleep(10 * 1000);
            try {
                server.reload();
                isDown = false;
            } catch(Exception e) {
                // do nothing
            }
        }
    }
}
