/*
 * Keeps per-thread client state for talking to servers: each Protocol owns an HTTP client with its
 * own pooled connection manager, a NetDB cache and a table of request headers, and ThreadInfo
 * binds one instance to the calling thread. Static accessors such as getDB, getHttpClient and
 * getHeader go through getCurrent, which falls back to the default protocol when the thread has
 * none bound. init must run before anything else, and has an effect only on its first call: it
 * builds the operations map, records the viewer class and local flag, and constructs the default
 * protocol. Later protocols use the default protocol's database as their context. The public proxy
 * and credential setters act on whichever protocol is current for the calling thread; a new
 * protocol takes the http.* proxy properties into its own client.
 */
package telnebex.api;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import java.util.WeakHashMap;

import telnebex.client.Init;
import telnebex.example.ExternalHTMLViewer;
import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;
import telnebex.util.DebugLog;
import telnebex.util.Host;
import telnebex.util.ThreadInfo;
import telnebex.util.Timer;
import telnebex.util.WebI18n;
import telnebex.util.translation.CommonI18n;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.cookie.CookiePolicy;

public class Protocol {

    /**
     * ThreadInfo keys under which the thread's protocol and executor log are bound and looked up.
     */
    private final static String CURRENT_PROTOCOL = "CURRENT_PROTOCOL";
    private final static String CURRENT_LOG = "CURRENT_LOG";

    /**
     * Maps operation class URLs to Java class names; init uses its being non-null to detect that
     * initialisation already happened.
     */
    static RDFDB __opsMap;
    static boolean _isLocal;
    static Class _viewerClass;
    NetDB _db;

    static void dbg(String msg) {
        System.out.println(msg);
        System.out.flush();
    }

    static void err(Exception e) {
       DebugLog.err(e);
    }


    /**
     * Hook called at construction and finalization; it does nothing, so overriding or filling it
     * is the only way to observe those steps.
     */
    void status(String op) {
    }

    public static void setProxies(String httpProxyHost, int httpProxyPort, String socksProxyHost, int socksProxyPort) {
        setProxies(getHttpClient(), httpProxyHost, httpProxyPort, socksProxyHost, socksProxyPort);
    }

    /**
     * Sets the HTTP proxy on the given client; the SOCKS proxy is JVM-wide.
     */
    static void setProxies(HttpClient client, String httpProxyHost, int httpProxyPort, String socksProxyHost, int socksProxyPort) {
        if ((httpProxyHost != null) &&
            (httpProxyHost.length() > 0)) {
            if (httpProxyHost.startsWith("http://")) {
                httpProxyHost = httpProxyHost.substring("http://".length());
            } else if (httpProxyHost.startsWith("https://")) {
                httpProxyHost = httpProxyHost.substring("https://".length());
            }
            client.getHostConfiguration().setProxy(httpProxyHost, httpProxyPort);
        } else if ((httpProxyHost == null) || (httpProxyHost.length() == 0)) {
            // A null host with port 0 removes the HTTP proxy from the host configuration.
            client.getHostConfiguration().setProxy(null, 0);
        }
        if ((socksProxyHost != null) &&
            (socksProxyHost.length() > 0)) {
            if (socksProxyHost.startsWith("http://")) {
                socksProxyHost = socksProxyHost.substring("http://".length());
            } else if (socksProxyHost.startsWith("https://")) {
                socksProxyHost = socksProxyHost.substring("https://".length());
            }
            System.setProperty ("socksProxyHost", socksProxyHost);
            // The port is stored as its decimal string, since system properties hold strings.
            System.setProperty ("socksProxyPort", new Integer(socksProxyPort).toString());
        } else {
            System.getProperties().remove("socksProxyHost");
            System.getProperties().remove("socksProxyPort");
        }
    }

    /**
     * Credentials are kept in the current protocol's HttpClient state and matched by realm and
     * host, so other protocols do not see them.
     */
    public static void setCredentials(String realm, String host, String username, String password) {
        getHttpClient().getState().setCredentials(realm, host, new UsernamePasswordCredentials(username, password));
    }

    public static void setProxyCredentials(String realm, String proxyHost, String username, String password) {
        getHttpClient().getState().setProxyCredentials(realm, proxyHost, new UsernamePasswordCredentials(username, password));
    }

    public static void setHTMLViewerClass(Class htmlViewerClass) {
        _viewerClass = htmlViewerClass;
    }
    
    /**
     * Creates a new viewer on every call through the class's no-argument constructor.
     */
    static HTMLViewer getHTMLViewer() throws Exception {
        return (HTMLViewer)_viewerClass.newInstance();
    }

    public static RDFDB getOpsDB() {
        return __opsMap;
    }

    public static NetDB getDB()  {
        return getCurrent()._db;
    }

    static boolean isLocal() {
        return _isLocal;
    }

    /**
     * The first protocol, built inside init while defaultProtocol is still null, gets a full
     * database setup. Every later protocol instead points its database at the default protocol's
     * database as context, which skips repeating that setup.
     */
    private void initDB() throws Exception {
        Timer timer = new Timer("protocol DB init");
        _db = new NetDB();
        if (defaultProtocol == null) {
            NetDB.initDB(_db);
            Init.protocolDBInit(_db);
        } else {
            _db.setContext(defaultProtocol._db);
        }
        timer.stop();
    }

    public static void init(
            String saxParser,
            String httpProxyHost,
            int    httpProxyPort,
            String socksProxyHost,
            int    socksProxyPort,
            Class  htmlViewerClass
    ) throws Exception {
        init(
            saxParser, 
            httpProxyHost, 
            httpProxyPort, 
            socksProxyHost, 
            socksProxyPort, 
            htmlViewerClass, 
            false
        );
    }

    /**
     * The SAX parser property is set before any protocol exists, so all later parsing uses the
     * given class.
     */
    public static void init(
            String saxParser,
            String httpProxyHost,
            int    httpProxyPort,
            String socksProxyHost,
            int    socksProxyPort,
            Class  htmlViewerClass,
            boolean isLocal
    ) throws Exception {
        // A repeated call only prints a warning and returns, so its arguments, including the
        // proxies, are ignored.
        if (__opsMap != null) {
            dbg("WARNING: Protocol.init(...) CAN BE INVOKED JUST ONCE!");
            return;
        }
        System.getProperties().put("org.xml.sax.parser", saxParser);
        __opsMap = new RDFDB();
        __opsMap.addMapping("http://www.telnebex.org/rdf/Explorer/Learn", "telnebex.api.LearnOp");
        _isLocal = isLocal;
        setHTMLViewerClass(htmlViewerClass);
        // This must be the last step: the constructor sees defaultProtocol still null and
        // therefore runs the full database initialisation.
        defaultProtocol = new Protocol("DEFAULT_PROTOCOL");
    }

    /**
     * Uses the built-in parser class name, no proxies and ExternalHTMLViewer.
     */
    public static void init() throws Exception {
        init("com.sun.xml.parser.Parser", null, 0, null, 0, ExternalHTMLViewer.class);
    }

    /**
     * This timeout is held by RDFObject for the whole JVM, unlike the HTTP timeout, which is per
     * protocol.
     */
    public static void setTimeoutInSecs(long timeoutInSecs) {
        RDFObject.setTimeoutInSecs(timeoutInSecs);
    }


    /**
     * 20*60 gives 1200 seconds, or twenty minutes.
     */
    int _httpTimeoutInSecs = 20*60;

    public static void setHTTPTimeoutInSecs(int timeoutInSecs) {
        getCurrent()._httpTimeoutInSecs = timeoutInSecs;
    }

    public static int getHTTPTimeoutInSecs() {
        return getCurrent()._httpTimeoutInSecs;
    }

    /**
     * A positive argument wins; zero or a negative value picks the current protocol's setting. For
     * example, 30 returns 30, and 0 returns 1200 on a protocol left at the default.
     */
    public static int getHTTPTimeoutInSecs(int timeoutInSecs) {
        if (timeoutInSecs <= 0) {
            return getCurrent()._httpTimeoutInSecs;
        } else {
            return timeoutInSecs;
        }
    }

    public static void setExecutorLog(BasicExecutorLog executor) throws Exception {
        ThreadInfo.bind(CURRENT_LOG, executor);
    }

    public static BasicExecutorLog getExecutorLog() {
        return (BasicExecutorLog)ThreadInfo.lookup(CURRENT_LOG);
    }

    /**
     * Fallback order: the given log, then the log bound to this thread, then a new
     * BasicExecutorLog for the bookmark.
     */
    public static BasicExecutorLog getExecutorLog(Bookmark bookmark, BasicExecutorLog executor) throws Exception {
        if (executor == null) {
            executor = getExecutorLog();
        }
        if (executor == null) {
            executor = new BasicExecutorLog(bookmark, -1, null, false);
        }
        return executor;
    }

    public static Protocol newProtocol() throws Exception {
        return newProtocol(Host.getCaller());
    }

    /**
     * The thread is unbound first, which clears its cache and its log binding. The new protocol,
     * with its own connection pool and database, is then bound as current.
     */
    public static Protocol newProtocol(String id) throws Exception {
        unbind();
        Protocol protocol = new Protocol(id);
        protocol.setAsCurrent();
        return protocol;
    }

                /**
                 * Used both as the HTTP header name and as the ThreadInfo key for the thread's
                 * language.
                 */
                public static final String ACCEPTEDLANGUAGE = "accepted-language";
    Hashtable _headers;
    static Protocol defaultProtocol;
    HttpClient _httpClient;
    private String _id;

    public static void setHeader(String header, String value) {
        getCurrent()._headers.put(header, value);
    }

    /**
     * A change of language marks all cached objects in the current database stale so they are
     * fetched again. An empty string is replaced by "zxx" only after that comparison. The value is
     * bound to the thread and also stored as a header.
     */
    public static void setAcceptedLanguage(String languages) {
        if (!getHeader(ACCEPTEDLANGUAGE).equals(languages)) {
            getCurrent()._db.markObjectsStale();
        }
        if (languages.equals("")) {languages = WebI18n.UNKNOWN_LOCALE;}
        ThreadInfo.bind(ACCEPTEDLANGUAGE, languages);
        setHeader(ACCEPTEDLANGUAGE, languages);
    }

    /**
     * Takes the text before the first comma, so "en,fr" gives "en". Any quality suffix stays
     * attached, so "en;q=0.8,fr" gives "en;q=0.8".
     */
    public static String getPreferedLanguage() {
        String lang = null;
        String header = getHeader(ACCEPTEDLANGUAGE);
        if (header != null) {
            String[] parts = header.split(",");
            lang = parts[0];
        }
        return lang;
    }

    /**
     * Returns a new Vector of {name, value} pairs copied from the current protocol's headers, in
     * Hashtable enumeration order.
     */
    public static Vector getHeaders() {
        Vector hdrs = new Vector();
        for (Enumeration keys = getCurrent()._headers.keys(); keys.hasMoreElements();) {
            String key = (String)keys.nextElement();
            String value = (String)getCurrent()._headers.get(key);
            hdrs.addElement(new String[] {key, value});
        }
        return hdrs;
    }

    public static String getHeader(String header) {
        return (String)getCurrent()._headers.get(header);
    }

    public void setAsCurrent() {
        ThreadInfo.bind(CURRENT_PROTOCOL, this);
    }

    public static void unbind() {
        ThreadInfo.clearThreadCache();
        ThreadInfo.unbind(CURRENT_PROTOCOL);
        ThreadInfo.unbind(CURRENT_LOG);
    }

    /**
     * Before init, with no protocol bound to the thread, this returns null.
     */
    public static Protocol getCurrent() {
        Protocol protocol = (Protocol)ThreadInfo.lookup(CURRENT_PROTOCOL);
        if (protocol != null) {
            return protocol;
        } else {
            return defaultProtocol;
        }
    }

    public static HttpClient getHttpClient() {
        return getCurrent()._httpClient;
    }

    /**
     * The pool is capped at 20 connections both per host and in total, so a 21st concurrent
     * request waits for a free connection. Stale checking tests pooled connections before reuse.
     * The id check comes after _id is set and the status hook has run.
     */
    private Protocol (String id) throws Exception {
        _id = id;
        status("Creating");
        if (id == null) throw new Exception(CommonI18n.translate(18));
        MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
        connectionManager.setMaxConnectionsPerHost(20);
        connectionManager.setMaxTotalConnections(20);
        connectionManager.setConnectionStaleCheckingEnabled(true);
        _httpClient = new HttpClient(connectionManager);
        _httpClient.getState().setCookiePolicy(CookiePolicy.COMPATIBILITY);
        initDB();
        // Weak keys, so this registry does not keep protocols alive.
        __instances.put(this, null);
        _headers = new Hashtable();
        // The accepted language starts as the JVM default locale's language code.
        _headers.put(ACCEPTEDLANGUAGE, Locale.getDefault().getLanguage());
        addProxy();
        status("Created");
    }

    /**
     * Reads proxy settings from the http.* system properties, and only when a proxy host is set.
     * An unparsable port is printed and left at -1. Any exception is printed and not rethrown, so
     * construction still completes.
     */
    private void addProxy() {
        try {
            String proxyHost = System.getProperty("http.proxyHost");
            if (proxyHost != null && proxyHost.length() > 0) {
                String portString = System.getProperty("http.proxyPort");
                int port = -1;
                if (portString != null) {
                    try {
                        port = Integer.parseInt(portString);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                String socksHost = System.getProperty("http.socksProxyHost");
                String sockPortString = System.getProperty("http.socksProxyPort");
                int socksPort = -1;
                if (socksHost != null && socksHost.length() > 0)  {
                    try {
                        socksPort = Integer.parseInt(sockPortString);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (proxyHost != null && proxyHost.length() == 0) proxyHost = null;
                if (socksHost != null && socksHost.length() == 0) socksHost = null;
                dbg("Setting proxy: " + proxyHost + ":" + port);
                dbg("Setting socks: " + socksHost + ":" + socksPort);
                setProxies(_httpClient, proxyHost, port, socksHost, socksPort);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static WeakHashMap __instances = new WeakHashMap();

    /**
     * Collects all servers and catalogs, removes duplicates through a HashSet, and serialises the
     * rest as one RDF string.
     */
    public static String getLocalDBContents() throws Exception{
        NetDB db = getDB();
        Vector objs = ServerEx.getAllServersAndCatalogs(db);
        HashSet uniqueObjs = new HashSet(objs);
        Iterator iter = uniqueObjs.iterator();
        return db.nToRDF(iter);
    }

    @Override
    public String toString() {
        return "Protocol " + _id + "";
    }

    /**
     * Only calls the status hook; it releases nothing.
     */
    @Override
    public void finalize()  {
        status("Finalizing");
    }
}
