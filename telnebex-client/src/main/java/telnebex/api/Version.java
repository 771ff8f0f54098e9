/*
 * Exposes version and revision strings read from a properties resource named "properties.txt"
 * through Host. Reads go through getProperty, which loads the file only while the shared
 * Properties object is empty, so the first call does the loading. getRevision and update instead
 * reload unconditionally, replacing the whole Properties object. Load failures are only logged,
 * leaving an empty set that the next read tries to load again.
 */
package telnebex.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import telnebex.util.DebugLog;
import telnebex.util.Host;

/**
 * Class that holds the version information read from the bundled
 * properties file.
 */
public class Version {

	/**
	 * Property keys looked up in the properties file.
	 */
	public static String SERVER_VERSION = "server.version";
	public static String SERVER_REVISION = "server.revision";
	public static String SERVER_REVISIONASINT = "server.revisionasint";

	/**
	 * Replaced rather than cleared on each forced load.
	 */
	static Properties properties = new Properties();

	/**
	 * Gets the Telnebex Version
	 * 
	 * @return A textual description of the Telnebex Version
	 * @see #getRevisionAsInt()
	 **/
	public static String getVersion() {
		return getProperty(SERVER_VERSION);
	}

	// Provide a manual way of reloading properties
	public static void update() {
		forceLoadProperties();
	}

	/**
	 * Gets a string containing the revision from which the current API release
	 * was built. The properties are reloaded first.
	 **/
	public static String getRevision() {
		update();
		return getProperty(SERVER_REVISION);
	}

	/**
	 * Gets the revision from which the current API release was built in its
	 * integer representation.
	 **/
	public static String getRevisionAsInt() {
		// Returned as the raw property text; no conversion to a number is done here.
		return getProperty(SERVER_REVISIONASINT);
	}

	private static String getProperty(String property) {
		// Ensures something is loaded first; a missing key yields null.
		loadProperties();
		return properties.getProperty(property);
	}

	private static void loadProperties() {
		// An empty set means no successful load yet, so a failed or empty file is retried on every
		// read.
		if (properties.isEmpty()) {
			forceLoadProperties();
		}
	}

	private static void forceLoadProperties() {
		// A fresh object is assigned before loading, so a failed load discards previously read
		// values.
		properties = new Properties();
		try {
			try (InputStream in = Host.getResourceAsStream("properties.txt")) {
				properties.load(in);
			}
			// A readable but empty file is logged separately from a read error.
			if (properties.isEmpty()) {
				err("Error accessing properties from properties file");
			}
		} catch (IOException ex) {
			err("Error accessing properties file");
		}
	}

	public static void dbg(String msg) {
		DebugLog.dbg(Version.class, msg);
	}

	public static void err(Exception e) {
		DebugLog.err(e);
	}

	public static void err(String s) {
		DebugLog.err(s);
	}
}
