/*
 * Stand-in for the object server's properties (a class of the server program, not of this
 * project): Init loads the settings file named by the system property telnebex.properties, when
 * there is one, into the system properties; getServer is the local server's name.
 */
package telnebex.server.configuration;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class TelnebexProperties {
    public static void Init() throws Exception {
        String file = System.getProperty("telnebex.properties");
        if (file == null) return;
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        }
        for (String name : props.stringPropertyNames()) {
            System.setProperty(name, props.getProperty(name));
        }
    }

    /** telnebex.server, by default Demo. */
    public static String getServer() {
        return System.getProperty("telnebex.server", "Demo");
    }
}
