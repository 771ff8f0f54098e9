/*
 * Sets up the client side of the API at startup. Most entry points call the private mainInit,
 * which turns on debug tracking and runs Protocol.init with the proxy settings and HTML viewer.
 * They then call clientInit, which maps the Explorer class and the Explorer operation URIs to
 * implementation classes in Protocol's databases. Some entry points also set the Executor's
 * default access-granted and access-refused pages. protocolDBInit separately prepares a given
 * NetDB with class mappings, basic content and the protocol class descriptions, which loadNSClass
 * fetches from bundled resources or the network with fallbacks. No state is kept in this class
 * itself; all of it lives in Protocol, Executor and DebugLog.
 */
package telnebex.client;

import java.io.File;
import java.net.URL;

import telnebex.api.Catalog;
import telnebex.api.CatalogHome;
import telnebex.api.Dataset;
import telnebex.api.DatasetHome;
import telnebex.api.Executor;
import telnebex.api.Explorer;
import telnebex.api.MethodInvocation;
import telnebex.api.NetDB;
import telnebex.api.Operation;
import telnebex.api.Parameters;
import telnebex.api.Protocol;
import telnebex.api.Server;
import telnebex.api.ServerEx;
import telnebex.api.ServerHome;
import telnebex.api.ServerNewObjListener;
import telnebex.api.common.EGMSResource2;
import telnebex.api.dais.Category;
import telnebex.example.ExternalHTMLViewer;
import telnebex.rdf.RDFDB;
import telnebex.util.DebugLog;
import telnebex.util.Timer;
import telnebex.util.translation.CommonI18n;

public class Init {

     /**
      * Registers these classes with DebugLog.track; mainInit calls it before Protocol.init, so
      * tracking is in place while the protocol starts up.
      */
     static void setDebug(){
        DebugLog.track(Parameters.class);
        DebugLog.track(NetDB.class);
        DebugLog.track(Operation.class);
        DebugLog.track(MethodInvocation.class);
        DebugLog.track(Init.class);
        DebugLog.track(ServerEx.class);
        DebugLog.track(ServerNewObjListener.class);
    }

    /**
     * Default page handed to the Executor for granted access, installed by setDefaultOnAccess.
     */
    public static final String ON_ACCESS_GRANTED_URL =
        "http://access.example/Server/acuforms/gotAccess.html";
    public static final String ON_ACCESS_REFUSED_URL =
        "http://access.example/Server/acuforms/noaccess.html";

    /**
     * Installs both access pages as Executor defaults; only the webDaisInit, publisherInit and
     * explorerInit paths call it, and always after clientInit.
     */
    static void setDefaultOnAccess () throws Exception {
        Executor.setDefaultOnAccessGranted(new URL(ON_ACCESS_GRANTED_URL));
        Executor.setDefaultOnAccessRefused(new URL(ON_ACCESS_REFUSED_URL));
    }

    /**
     * Builds the path from the user.home and file.separator system properties, e.g. a home of
     * /home/u gives /home/u/localdb.rdf; the file is not created or checked here.
     */
    public static File getLocalDB(){
        return new File(
            System.getProperty("user.home")
            + System.getProperty("file.separator")
            + "localdb.rdf");
    }

    /**
     * Messages are logged against Init.class, which setDebug tracks.
     */
    static void dbg(String s){
        DebugLog.dbg(Init.class, s);
    }
    static void err(String s){
        DebugLog.err(s);
    }
    static void err(Exception e){
        DebugLog.err(e);
    }

    /**
     * Loads class descriptions in a fixed order: Explorer, Method, the classes InitMappings adds,
     * then Catalog, Dataset and Server. If every source for one class fails, the exception
     * propagates and the classes after it are not loaded.
     */
    public static void loadNSClasses(NetDB db, boolean dontLoadNet)
	throws Exception
    {

        loadNSClass( db, "Explorer", dontLoadNet);
        loadNSClass( db, "Method", dontLoadNet);
        InitMappings.loadNSClasses( db, dontLoadNet);
        loadNSClass( db, "Catalog", dontLoadNet);
        loadNSClass( db, "Dataset", dontLoadNet);
	loadNSClass( db, "Server", dontLoadNet);

    }
    
    /**
     * With dontLoadNet true, the bundled rdf/<className>/index.xml is tried first and a success
     * returns at once. A failure is logged and falls through to the network path, so the flag
     * means cache first, not cache only. E.g. Dataset tries rdf/Dataset/index.xml, then the
     * network URL, then Dataset.rdf.
     */
    public static void loadNSClass( NetDB db, String className,
        boolean dontLoadNet)
	throws Exception
    {
	if (dontLoadNet){
	    try{
		String rdfName = "rdf/"+className+"/index.xml";
		db.loadResourceContent( rdfName);
		return;
	    }
	    catch (Exception e){
		dbg( "[loadNSClass]error in loading "+className+" from cache");
		err(e);
	    }
	}
	loadNSClass( db, className);
    }

    /**
     * Reloads the description from a network URL built from className; if that throws, the error
     * is logged and the bundled <className>.rdf is loaded instead, and an exception from that last
     * step reaches the caller.
     */
    static void loadNSClass( NetDB db, String className)
	throws Exception
    {
	try{
	    db.reload( "http://www.telnebex.org/rdf/"+className);
	}
	catch (Exception e){
	    dbg( "[loadNSClass]error in loading "+className+" from net");
	    err(e);
	    dbg( "[loadNSClass]loading "+className+".rdf from cache");
	    db.loadResourceContent( className + ".rdf");
	}
    }

    /**
     * Same as the three-argument form, using Protocol's main DB.
     */
    public static void loadNSClass( String className, boolean dontLoadNet)
	throws Exception
    {
	loadNSClass( Protocol.getDB(), className, dontLoadNet);
    }

    /**
     * Loads the file named by getLocalDB into Protocol's main DB; any failure of the load
     * propagates.
     */
    public static void loadLocalDB()
	throws Exception
    {
	Protocol.getDB().load( getLocalDB());
    }

    /**
     * Sets BasicObj as the default mapping, then InitMappings' own defaults, then one class per
     * class ID. Server and Dataset go to the ServerEx and DatasetEx classes, and Category to
     * FolderEx.
     */
    public static void addDefaultMappings( RDFDB db)
	throws Exception
    {
        db.addDefaultMapping( "telnebex.api.BasicObj");
        InitMappings.addDefaultMappings( db);
        db.addMapping( Server.CLASS_ID, "telnebex.api.ServerEx");
        db.addMapping( Catalog.CLASS_ID, "telnebex.api.Catalog");
        db.addMapping( Dataset.CLASS_ID, "telnebex.api.DatasetEx");
        db.addMapping( ServerHome.CLASS_ID, "telnebex.api.ServerHome");
        db.addMapping( CatalogHome.CLASS_ID, "telnebex.api.CatalogHome");
        db.addMapping( DatasetHome.CLASS_ID, "telnebex.api.DatasetHome");
	db.addMapping( Category.CLASS_ID, "telnebex.api.faster.FolderEx");
	db.addMapping( EGMSResource2.CLASS_ID, "telnebex.api.common.EGMSResource2Ex");

    }

    /**
     * The Timer is stopped only if Protocol.init returns normally. The no-proxy entry points pass
     * null hosts with port 0.
     */
    private static void mainInit(String proxyHost, int proxyPort,
		 String socksHost, int socksPort,
                 Class htmlViewer,
                 String catalogClassName)
        throws Exception
    {
      Timer timer = new Timer("main init");

      dbg("mainInit start");
      setDebug();
      dbg("init version 1");

      // Every entry point calls mainInit before clientInit, so Protocol.init has run before
      // clientInit reads Protocol.getDB and getOpsDB.
      Protocol.init("com.sun.xml.parser.Parser",
              proxyHost, proxyPort, socksHost, socksPort,
              htmlViewer, true);

      timer.stop();
    }

    /**
     * Passes a null catalog class name, so only the Catalog mapping from addDefaultMappings is
     * added.
     */
    public static void protocolDBInit(NetDB db)
	throws Exception
    {
	protocolDBInit(db, null);
    }
    public static void protocolDBInit(NetDB db, String catalogClassName)
	throws Exception
    {

        addDefaultMappings(db);
        // A non-null name adds a second Catalog mapping after the default one from
        // addDefaultMappings.
        if (catalogClassName != null){
	    db.addMapping( Catalog.CLASS_ID, catalogClassName);
	}
        // Content is loaded only after all mappings have been registered.
        db.loadBasics();
        db.loadResourceContent( "explorer_objs.rdf");

	// Bundled class descriptions are preferred here; loadNSClass still falls back to the network
	// and then to <className>.rdf.
	boolean donLoadNet = true;
	loadNSClasses( db, donLoadNet);
    }

    /**
     * mainInit with Catalog mapped to "telnebex.api.Catalog"
     * and the given HTML viewer
     */
    public static void mainInit(String proxyHost, int proxyPort,
		 String socksHost, int socksPort,
                 Class htmlViewer)
        throws Exception
    {
        mainInit( proxyHost, proxyPort,
	    socksHost, socksPort,
            htmlViewer,
            "telnebex.api.Catalog");
    }

    /**
     * Loads "explorer_objs.rdf" and maps the explorer and the
     * Search and Explore operations to the given classes;
     * Trend and ExploreCube map to the telnebex.api defaults
     */
    public static void clientInit(String explorerClassName,
        String searchOpClassName, String exploreOpClassName,
	boolean dontLoadNet)
        throws Exception
    {
	clientInit( explorerClassName,
          searchOpClassName, exploreOpClassName, "telnebex.api.TrendOp",
	  "telnebex.api.ExploreCubeOp", dontLoadNet);
    }
    /**
     * Works on Protocol's two databases. The main one gets the Explorer mapping and
     * explorer_objs.rdf, and the ops one gets one class per Explorer operation URI. Learn always
     * maps to LearnOp; the other four come from the arguments.
     */
    public static void clientInit(String explorerClassName,
        String searchOpClassName, String exploreOpClassName,
	String trendOpClassName, String exploreCubeOpClassName,
	boolean dontLoadNet)
        throws Exception
    {
        dbg("clientInit start");
        Timer timer = new Timer("client init");

        // The Explorer mapping is registered before explorer_objs.rdf is loaded into the same DB.
        Protocol.getDB().addMapping( Explorer.CLASS_ID,
		                     explorerClassName);
        Protocol.getDB().loadResourceContent( "explorer_objs.rdf");

        Protocol.getOpsDB().addMapping( "http://www.telnebex.org/rdf/Explorer/Learn",
                "telnebex.api.LearnOp");
        Protocol.getOpsDB().addMapping( "http://www.telnebex.org/rdf/Explorer/Search",
                searchOpClassName);
        Protocol.getOpsDB().addMapping( "http://www.telnebex.org/rdf/Explorer/Explore",
                exploreOpClassName);
	Protocol.getOpsDB().addMapping( "http://www.telnebex.org/rdf/Explorer/Trend",
                trendOpClassName);
	Protocol.getOpsDB().addMapping( "http://www.telnebex.org/rdf/Explorer/ExploreCube",
                exploreCubeOpClassName);

        timer.stop();
    }

    /**
     * The viewer class is resolved with Class.forName before mainInit runs, so a wrong name throws
     * ClassNotFoundException before anything is initialised. clientInit then adds the default
     * Trend and ExploreCube ops; no access pages are set.
     */
    public static void init(String proxyHost, int proxyPort,
		String socksHost, int socksPort,
                String htmlViewer,
                String catalogClassName,
                String explorerClassName,
                String searchOpClassName,
                String exploreOpClassName)
        throws Exception
    {
        mainInit(proxyHost, proxyPort,
		socksHost, socksPort,
                Class.forName(htmlViewer),
                catalogClassName);
        clientInit( explorerClassName,
          searchOpClassName, exploreOpClassName, false);
    }

    /**
     * Same sequence as init, followed by setDefaultOnAccess.
     */
    public static void webDaisInit(String proxyHost, int proxyPort,
		String socksHost, int socksPort,
                String htmlViewer,
                String catalogClassName,
                String explorerClassName,
                String searchOpClassName,
                String exploreOpClassName)
        throws Exception
    {
        mainInit(proxyHost, proxyPort,
		socksHost, socksPort,
                Class.forName(htmlViewer),
                catalogClassName);
        clientInit( explorerClassName,
          searchOpClassName, exploreOpClassName, false);
        setDefaultOnAccess();
    }

    /**
     * a version of webDaisInit that also maps the trend and
     * cube operations to the given classes.
     */
    public static void webDaisInit(String proxyHost, int proxyPort,
		String socksHost, int socksPort,
                String htmlViewer,
                String catalogClassName,
                String explorerClassName,
                String searchOpClassName,
                String exploreOpClassName,
                String trendOpClassName,
                String cubeOpClassName)
        throws Exception
    {
        mainInit(proxyHost, proxyPort,
		socksHost, socksPort,
                Class.forName(htmlViewer),
                catalogClassName);
        clientInit( explorerClassName,
		    searchOpClassName, exploreOpClassName,
		    trendOpClassName, cubeOpClassName, false);
        setDefaultOnAccess();
    }

    /**
     * Whatever the caller passes, the Explorer is telnebex.api.Explorer and the Search and Explore
     * ops are the telnebex.example ones; the access pages are set last.
     */
    public static void publisherInit(String proxyHost, int proxyPort,
		String socksHost, int socksPort,
                String serverID,
                String htmlViewer,
                String catalogClassName)
        throws Exception
    {
	mainInit(proxyHost, proxyPort,
		socksHost, socksPort,
                Class.forName(htmlViewer),
                catalogClassName);
        boolean dontLoadNet = true;
	clientInit("telnebex.api.Explorer",
                    "telnebex.example.SearchOp",
                    "telnebex.example.ExploreOp", dontLoadNet);
        setDefaultOnAccess();
    }

    /**
     * Fills in the default Trend and ExploreCube op classes.
     */
    public static void explorerInit(String proxyHost, int proxyPort,
		String socksHost, int socksPort,
                String htmlViewerClass, String catalogClassName,
                String searchOpClassName, String exploreOpClassName)
       throws Exception
    {
	explorerInit( proxyHost, proxyPort,
			socksHost, socksPort,
                	htmlViewerClass, catalogClassName,
                	searchOpClassName, exploreOpClassName,
			"telnebex.api.TrendOp",
			"telnebex.api.ExploreCubeOp");
    }

    /**
     * Only the Explorer class is fixed; every op class comes from the arguments. Cached class
     * descriptions are preferred, and the access pages are set last.
     */
    public static void explorerInit(String proxyHost, int proxyPort,
		String socksHost, int socksPort,
                String htmlViewerClass, String catalogClassName,
                String searchOpClassName, String exploreOpClassName,
		String trendOpClassName,
		String cubeOpClassName)
        throws Exception
    {
        mainInit(proxyHost, proxyPort,
		socksHost, socksPort,
                Class.forName(htmlViewerClass),
                catalogClassName);
        boolean donLoadNet = true;
        clientInit("telnebex.api.Explorer",
                    searchOpClassName,
                    exploreOpClassName,
		    trendOpClassName,
		    cubeOpClassName,
		    donLoadNet);
        setDefaultOnAccess();
    }

   /**
    * Fills in telnebex.client SearchOp and ExploreOp, then goes through the eight-argument form,
    * which adds the default Trend and ExploreCube ops.
    */
   public static void explorerInit(String proxyHost, int proxyPort,
		String socksHost, int socksPort,
                String htmlViewerClass, String catalogClassName
	       )
        throws Exception
    {
        explorerInit( proxyHost, proxyPort,
		socksHost, socksPort,
                htmlViewerClass, catalogClassName,
                "telnebex.client.SearchOp", "telnebex.client.ExploreOp");
    }

    /**
     * Initialises only when no publisher is found. getPublisher is called reflectively, and each
     * failure case (a missing class or method, a throwing call, or a null result turned into an
     * exception) lands in the catch block, which starts the client with no proxy. When a publisher
     * is returned, nothing is initialised here.
     */
    public static void webInit()
        throws Exception
    {
     try{
     Class c = Class.forName("telnebex.server.Publisher");
     Object o = c.getDeclaredMethod("getPublisher").invoke( null);
     if (o == null) throw new Exception( CommonI18n.translate( 19));
     }catch (Exception e){
        // Exceptions from this fallback setup are not caught and propagate to the caller.
        mainInit( null, 0, null, 0,
	    ExternalHTMLViewer.class);
        boolean donLoadNet = true;
        clientInit( "telnebex.api.Explorer", "telnebex.example.SearchOp",
                 "telnebex.example.ExploreOp", donLoadNet);
     }
    }

    /**
     * Same publisher check and fallback setup as webInit.
     */
    public static void lightInit()
        throws Exception
    {
     try{
     Class c = Class.forName("telnebex.server.Publisher");
     Object o = c.getDeclaredMethod("getPublisher").invoke( null);
     if (o == null) throw new Exception( CommonI18n.translate( 19));
     }catch (Exception e){
        mainInit( null, 0, null, 0,
	    ExternalHTMLViewer.class);
        boolean donLoadNet = true;
        clientInit( "telnebex.api.Explorer", "telnebex.example.SearchOp",
                 "telnebex.example.ExploreOp", donLoadNet);
     }
    }

     /**
      * The viewer class is looked up by name before mainInit runs, so its absence throws before
      * any setup happens.
      */
     public static void objectBrowserInit() throws Exception
     {
        mainInit( null, 0, null, 0,
            Class.forName( "telnebex.server.UserBrowserHTMLViewer"));
        boolean donLoadNet = true;
        clientInit( "telnebex.api.Explorer", "telnebex.example.SearchOp",
                 "telnebex.example.ExploreOp", donLoadNet);
     }

    /**
     * Uses a proxy at localhost port 8090 and maps Trend and ExploreCube to the test op classes.
     */
    public static void testInit()
        throws Exception
    {
       mainInit( "localhost", 8090, null, 0,
		ExternalHTMLViewer.class);
       boolean donLoadNet = true;
       clientInit( "telnebex.api.Explorer", "telnebex.example.SearchOp",
                 "telnebex.example.ExploreOp", "telnebex.api.TestTrendOp",
		 "telnebex.api.TestExploreCubeOp",
	donLoadNet);
    }

     /**
      * No proxy, the example Search and Explore ops and the default Trend and ExploreCube ops;
      * plainInit does exactly the same.
      */
     public static void serviceInit()
        throws Exception
    {
       mainInit( null, 0, null, 0, ExternalHTMLViewer.class);
       boolean donLoadNet = true;
       clientInit( "telnebex.api.Explorer", "telnebex.example.SearchOp",
                 "telnebex.example.ExploreOp",
		 "telnebex.api.TrendOp", "telnebex.api.ExploreCubeOp",
	donLoadNet);
    }

    /**
     * Same calls and arguments as serviceInit.
     */
    public static void plainInit()
        throws Exception
    {
        mainInit( null, 0, null, 0,
	    ExternalHTMLViewer.class);
       boolean donLoadNet = true;
       clientInit( "telnebex.api.Explorer", "telnebex.example.SearchOp",
                 "telnebex.example.ExploreOp",
		 "telnebex.api.TrendOp", "telnebex.api.ExploreCubeOp",
	donLoadNet);
    }

}
