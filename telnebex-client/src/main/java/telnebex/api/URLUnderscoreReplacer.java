/*
 * Rewrites the path of object URLs so that underscores become '!', but only for servers whose
 * reported version is at least "2". replaceUnderscore first checks the global enable flag, then
 * asks supportedInServer, which caches one true/false answer per URL authority in a concurrent
 * map. It then reads the object type from the segment after "/obj/" and chooses one of two
 * rewrites: replace every underscore, or every underscore but the last. A new URL is built only
 * when the path actually changed; in every other case the original URL object is returned.
 */
package telnebex.api;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import telnebex.util.APIUtils;

public class URLUnderscoreReplacer {

	/**
	 * Its presence anywhere in a path marks that path as already rewritten, so replaceUnderscore
	 * leaves it alone.
	 */
	public final static char underscoreReplacementChar='!';
	
	// object types whose id keeps its last underscore
	public final static  List<String> objTypesWithUnderscorePostfix;
	// object types whose id has all underscores replaced
	public final static  List<String> objTypesWithoutUnderscorePostfix;
	
	/**
	 * Compared as a number with the major part of server versions, so "2", "2.1", "3" and "10"
	 * pass while "1.9" does not.
	 */
	private final static String supportedFromVersion = "2";
	/**
	 * Keyed by URL authority (host and optional port), so a server's version is normally fetched
	 * once and reused for all its URLs.
	 */
	private static Map<String, Boolean> serverSupportMap = new ConcurrentHashMap<String, Boolean>(100);
	/**
	 * When false, replaceUnderscore hands back every URL untouched, before any server lookup.
	 */
	private static boolean isEnabled = true;
	
	static {
		objTypesWithUnderscorePostfix = new ArrayList<String>();
		objTypesWithUnderscorePostfix.add("fVariable");
		objTypesWithUnderscorePostfix.add("fCube");
		objTypesWithUnderscorePostfix.add("fSection");
		
		objTypesWithoutUnderscorePostfix = new ArrayList<String>();
		objTypesWithoutUnderscorePostfix.add("fStudy");
		objTypesWithoutUnderscorePostfix.add("cEGMSResource");
	}
	
	public static URL replaceUnderscore(URL url) {
		if (!isEnabled)
			return url;
		if (!supportedInServer(url))
			return url;
		String path = url.getPath();
		// The type is read before the '!' check; a path with no slash after the type segment has
		// an empty type and is left as it is.
		String objType = extractObjectTypeFromPath(path);
		
		// URL already contains underscore replacement characters
		if (path.contains(""+underscoreReplacementChar)) {
			return url;
		}
		
		// Example: "/obj/fStudy/a_b_c" becomes "/obj/fStudy/a!b!c", and "/obj/fVariable/a_b_c"
		// becomes "/obj/fVariable/a!b_c"; any other type is left as it is.
		if (objTypesWithoutUnderscorePostfix.contains(objType)) {
			path = replaceAllUnderscores(path);
		} else if (objTypesWithUnderscorePostfix.contains(objType)) {
			path = replaceAllUnderscoresExceptLastOne(path);
		} // else do nothing

		// Paths that already held '!' returned earlier, so a '!' here means a replacement
		// happened; otherwise no new URL is built.
		if (path.indexOf(underscoreReplacementChar)!=-1) {
			return createNewUrl(path, url);
		} else {
			return url;
		}
	}	

	public static void enable() {
		isEnabled = true;
	}
	
	public static void disable() {
		isEnabled = false;
	}
	
	public static String replaceAllUnderscores(String path) {
		return path.replace('_', underscoreReplacementChar);
	}
	
	public static String replaceAllUnderscoresExceptLastOne(String path) {
		// Example: "/obj/fCube/x_y_z" splits at the last '_' into "/obj/fCube/x_y" and "_z", and
		// only the first part is rewritten, giving "/obj/fCube/x!y_z".
		int index = path.lastIndexOf('_');
		if (index != -1) {
			String start = path.substring(0, index);
			String end   = path.substring(index);
			path = start.replace('_', underscoreReplacementChar) + end;
		}
		return path;
	}
	
	private static String extractObjectTypeFromPath(String path) {
		// For "/obj/fStudy/abc", index1 is 5 and index2 is 11, giving "fStudy"; a path with no
		// '/' after its five-character prefix gives "".
		int index1 = MethodInvocation.OBJECT_KEY.length();
		int index2 = path.indexOf('/',index1);
		if (index2 < 0) {
			return "";
		}
		return path.substring(index1, index2);
	}
	
	private static boolean supportedInServer(URL url) {
		String serverAuthority = url.getAuthority();
		// A cached false is returned as well as a cached true, so servers found unsupported are
		// not asked again.
		if (serverSupportMap.get(serverAuthority)!=null) {
			return serverSupportMap.get(serverAuthority);			
		}
		// Server object paths get false at once, without a server call and without touching the
		// cache.
		if (url.getPath().startsWith("/obj/cServer")) {
			return false;
		}
		boolean supported = false;
		try {
			String urlString = url.getProtocol()+"://"+url.getAuthority();
			telnebex.api.common.Server server = APIUtils.getServer(urlString);
			supported = supportedInServer(server);
		} catch (Exception e) {
			// Just ignore e.g. empty server id
			supported = false;
		}
		// Failures are cached as false too, so a server that failed once stays unsupported while
		// its entry is in the map.
		serverSupportMap.put(serverAuthority, supported);
		return supported;
	}
	
	private static boolean supportedInServer(telnebex.api.common.Server server) {
		String serverVersion;
		try {
			// Any exception while fetching the version counts as unsupported.
			serverVersion = server.GetBackVersionClient(null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (Integer.parseInt(serverVersion.split("\\.")[0].trim()) >= Integer.parseInt(supportedFromVersion)) {
			return true;
		}
		return false;
	}
	
	private static URL createNewUrl(String modifiedPath, URL url) {
		// The query is appended again, but a fragment in the original URL is not carried over.
		String newURLstring = url.getProtocol()+"://"+url.getAuthority()+modifiedPath;
		if (url.getQuery()!=null) {
			newURLstring+="?"+url.getQuery();
		}
		try {
			return new URL(newURLstring);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return url;
		}
	}
}
