/*
 * Stand-in for the object server's configuration: the address the server binds to and its data
 * folders, read from system properties that point at this machine.
 */
package telnebex.server.configuration;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class TelnebexConfig {
    /** Extensions of the statistics engine's data files and cube files. */
    public static final String NSDstatSuffix = "NSDstat";
    public static final String NSDcubeSuffix = "NSDcube";

    /** telnebex.bindIP, by default 127.0.0.1 */
    public static String getBindIP() {
        return System.getProperty("telnebex.bindIP", "127.0.0.1");
    }

    /** telnebex.bindServerURL, by default http://&lt;bind IP&gt;:8080/ */
    public static URL getBindServerURL() throws MalformedURLException {
        return new URL(System.getProperty("telnebex.bindServerURL", "http://" + getBindIP() + ":8080/"));
    }

    /** telnebex.server.dataDir, by default telnebex-data in the temporary folder; made when missing. */
    public static File getDataDir() {
        File dir = new File(System.getProperty("telnebex.server.dataDir",
            new File(System.getProperty("java.io.tmpdir"), "telnebex-data").getPath()));
        dir.mkdirs();
        return dir;
    }

    /** The resources folder of the data folder, one subfolder per resource id. */
    public static File getDataResourceDir() {
        return new File(getDataDir(), "resources");
    }
}
