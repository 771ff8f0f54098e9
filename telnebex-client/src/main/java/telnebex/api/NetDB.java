/*
 * Provides one process-wide RDFDB, created lazily by createDefaultDB and seeded by initDB with
 * mappings from RDF type URIs to Java class names for bags, properties, methods, parameters, range
 * types and special objects. init also loads basics.rdf from the resources into it. getDB returns
 * null until createDefaultDB or init has run.
 */
package telnebex.api;

import telnebex.rdf.RDFDB;
import telnebex.util.Host;

/**
 * A special RDFDB specific to the Nesst@r Java API, with preloaded mapping
 * and base methods.
 */
public class NetDB extends RDFDB {
   /**
    * Null until createDefaultDB runs; afterwards the same instance is shared process-wide.
    */
   static NetDB __db;

   public NetDB() throws Exception {
   }

   public static NetDB getDB() {
      return __db;
   }

   public void loadResourceContent(String resourceName) throws Exception {
      // The resource text comes from Host.getResourceContent and is parsed by RDFDB.load.
      load(Host.getResourceContent(resourceName));
   }

   public void loadBasics() throws Exception {
      loadResourceContent("basics.rdf");
   }

   public static void createDefaultDB() throws Exception {
      // Only the first call creates and seeds the DB; later calls leave it as it is.
      if (__db == null) {
         __db = new NetDB();
         initDB(__db);
      }
   }

   public static void initDB(final NetDB db) throws Exception {
      // Load important mappings in the object table.
      db.addMapping("http://www.w3.org/1999/02/22-rdf-syntax-ns#Bag", "telnebex.rdf.RDFBag");
      // The Bag URI gets both an addMapping and an addClassMapping entry, each naming a different
      // Java class.
      db.addClassMapping("http://www.w3.org/1999/02/22-rdf-syntax-ns#Bag", "telnebex.api.CollectionType");
      db.addMapping("http://www.w3.org/TR/1999/PR-rdf-schema-19990303#Property", "telnebex.rdf.RDFProperty");
      db.addClassMapping("http://www.telnebex.org/rdf/Method", "telnebex.rdf.NSMethod");
      db.addMapping("http://www.telnebex.org/rdf/Parameter", "telnebex.rdf.NSParameter");

       // Usual range types
      db.addClassMapping("http://www.telnebex.org/rdf/Void", "telnebex.api.VoidType");
      db.addClassMapping("http://www.telnebex.org/rdf/Object", "telnebex.api.ObjectType");
      db.addClassMapping("http://www.telnebex.org/rdf/String", "telnebex.api.StringType");
      db.addClassMapping("http://www.telnebex.org/rdf/Password", "telnebex.api.PasswordType");
      db.addClassMapping("http://www.telnebex.org/rdf/File", "telnebex.api.FileType");
      db.addClassMapping("http://www.telnebex.org/rdf/URL", "telnebex.api.URLType");
      db.addClassMapping("http://www.telnebex.org/rdf/Integer", "telnebex.api.IntegerType");
      db.addClassMapping("http://www.telnebex.org/rdf/Float", "telnebex.api.FloatType");
      db.addClassMapping("http://www.telnebex.org/rdf/Double", "telnebex.api.DoubleType");
      db.addClassMapping("http://www.telnebex.org/rdf/Date", "telnebex.api.DateType");
      db.addClassMapping("http://www.telnebex.org/rdf/Boolean", "telnebex.api.BooleanType");

      // Special object classes
      db.addMapping("http://www.telnebex.org/rdf/Catalog", "telnebex.api.Catalog");
      db.addMapping("http://www.telnebex.org/rdf/Dataset", "telnebex.api.Dataset");
      db.addMapping("http://www.telnebex.org/rdf/Server", "telnebex.api.Server");
      // Special object classes
      db.addMapping("http://www.telnebex.org/rdf/faster/Catalog", "telnebex.api.faster.Catalog");
   }

   public static void init() throws Exception {
      createDefaultDB();
      // createDefaultDB does nothing after the first time, but basics.rdf is loaded again on every
      // call to init.
      getDB().loadBasics();
   }
}
