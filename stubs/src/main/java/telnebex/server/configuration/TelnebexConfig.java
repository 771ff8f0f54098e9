/*
 * Stand-in for the object server's configuration: the address the server binds to, read from
 * system properties that point at this machine.
 */
package telnebex.server.configuration;

import java.net.MalformedURLException;
import java.net.URL;

public class TelnebexConfig {

    /** telnebex.bindIP, by default 127.0.0.1 */
    public static String getBindIP() {
        return System.getProperty("telnebex.bindIP", "127.0.0.1");
    }

    /** telnebex.bindServerURL, by default http://&lt;bind IP&gt;:8080/ */
    public static URL getBindServerURL() throws MalformedURLException {
        return new URL(System.getProperty("telnebex.bindServerURL", "http://" + getBindIP() + ":8080/"));
    }
}
