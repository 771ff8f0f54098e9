/*
 * Tests how `NetDB` loads RDF/XML into typed Java objects and writes them back out. Each test
 * builds a fresh database with `newDB`, loads RDF text, and looks objects up by URL. It then
 * checks the Java class each object was mapped to, its typed getters, and how bag references
 * resolve. The nested tests cover which mapping a type receives, what reloading does, context
 * (parent) databases, and equality of the same object held in two databases.
 */
package telnebex.rdf;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;
import java.util.List;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import telnebex.api.Catalog;
import telnebex.api.CollectionType;
import telnebex.api.NetDB;
import telnebex.api.Server;

class RDFJobTest {
    /**
     * A server `S` with a label, a port and a `catalogs` property that points to a separate Bag
     * resource. The Bag's only member is catalog `C`, which has its own description. The single
     * quotes are plain XML attribute quoting.
     */
    static final String DOC = "<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'"
        + " xmlns:rdfs='http://www.w3.org/TR/1999/PR-rdf-schema-19990303#'>"
        + "<rdf:Description rdf:about='http://h/obj/cServer/S'>"
        + "<rdf:type rdf:resource='http://www.telnebex.org/rdf/Server'/>"
        + "<rdfs:label>Demo server</rdfs:label>"
        + "<port xmlns='http://www.telnebex.org/rdf/Server#'>8080</port>"
        + "<catalogs xmlns='http://www.telnebex.org/rdf/Server#' rdf:resource='http://h/obj/cServer/S@catalogs'/>"
        + "</rdf:Description>"
        + "<rdf:Bag rdf:about='http://h/obj/cServer/S@catalogs'><rdf:li rdf:resource='http://h/obj/Catalog/C'/></rdf:Bag>"
        + "<rdf:Description rdf:about='http://h/obj/Catalog/C'>"
        + "<rdf:type rdf:resource='http://www.telnebex.org/rdf/Catalog'/><rdfs:label>Main catalog</rdfs:label>"
        + "</rdf:Description></rdf:RDF>";

    /**
     * `initDB` and then `loadBasics` give the class mappings the tests rely on. For example, the
     * Bag class maps to `CollectionType` and the File class maps to `FileType`.
     */
    static NetDB newDB() throws Exception {
        NetDB db = new NetDB();
        NetDB.initDB(db);
        db.loadBasics();
        return db;
    }

    @Test
    void loadLookUpMapAndWriteBack() throws Exception {
        NetDB db = newDB();
        db.load(DOC);
        Server server = (Server) db.lookup(new URL("http://h/obj/cServer/S"));
        assertEquals("Demo server", server.getLabel());
        assertEquals(Integer.valueOf(8080), server.getPort());
        // `getCatalogs` follows the `catalogs` resource into the Bag and returns its members as
        // objects, so the list holds catalog `C` itself and not a URL.
        List catalogs = server.getCatalogs();
        assertEquals(1, catalogs.size());
        assertEquals("Main catalog", ((Catalog) catalogs.get(0)).getLabel());

        // Kept only for the final assertion, which checks that the catalog's URL appears in the
        // combined output.
        String written = db.toRDFWrapped(server) + db.toRDFWrapped((RDFObject) catalogs.get(0));
        NetDB copy = newDB();
        // The copy loads the server before the catalog it refers to. Reading `getCatalogs`
        // afterwards still reaches `C`'s label, so the reference is resolved even though the
        // catalog arrived later.
        copy.load(db.toRDFWrapped(server));
        copy.load(db.toRDFWrapped((RDFObject) catalogs.get(0)));
        // `lookup` is called with a String here and with a `URL` above. Both forms find the same
        // entries.
        Server again = (Server) copy.lookup("http://h/obj/cServer/S");
        assertEquals("Demo server", again.getLabel());
        assertEquals(Integer.valueOf(8080), again.getPort());
        assertEquals("Main catalog", ((Catalog) again.getCatalogs().get(0)).getLabel());
        assertTrue(written.contains("http://h/obj/Catalog/C"));
    }

    @Nested
    class Rules {
        @Test
        void classObjectsAndBagsTakeTheirClassMappings() throws Exception {
            NetDB db = newDB();
            // Class resources themselves map to Java types, so looking up the Bag class URI gives
            // a `CollectionType` instance.
            assertTrue(db.lookup("http://www.w3.org/1999/02/22-rdf-syntax-ns#Bag") instanceof CollectionType);
            assertTrue(db.lookup("http://www.telnebex.org/rdf/File") instanceof telnebex.api.FileType);
            db.load(DOC);
            // The `@catalogs` resource is declared as an `rdf:Bag`, so it loads as an `RDFBag` and
            // not as a plain description.
            assertTrue(db.lookup("http://h/obj/cServer/S@catalogs") instanceof RDFBag);
        }

        @Test
        void unmappedTypeUsesSuperclassMappingThenDefault() throws Exception {
            NetDB db = newDB();
            // Sets the fallback class for resources whose type has no mapping, directly or through
            // a superclass.
            db.addDefaultMapping("telnebex.api.BasicObj");
            db.load("<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'"
                + " xmlns:rdfs='http://www.w3.org/TR/1999/PR-rdf-schema-19990303#'>"
                + "<rdfs:Class rdf:about='http://www.telnebex.org/rdf/Server'/>"
                + "<rdfs:Class rdf:about='http://www.telnebex.org/rdf/Server2'>"
                + "<rdfs:subClassOf rdf:resource='http://www.telnebex.org/rdf/Server'/></rdfs:Class>"
                + "<rdf:Description rdf:about='http://h/obj/a'><rdf:type rdf:resource='http://www.telnebex.org/rdf/Server2'/></rdf:Description>"
                + "<rdf:Description rdf:about='http://h/obj/b'><rdf:type rdf:resource='http://x/Unknown'/></rdf:Description>"
                + "</rdf:RDF>");
            // `Server2` has no mapping of its own. Because it is declared a subclass of `Server`,
            // object `a` takes `Server`'s Java class.
            assertTrue(db.lookup("http://h/obj/a") instanceof Server);
            // The type of `b` is unknown and has no declared superclass, so it gets the default
            // mapping set above.
            assertTrue(db.lookup("http://h/obj/b") instanceof telnebex.api.BasicObj);
            RDFClass server = (RDFClass) db.lookup("http://www.telnebex.org/rdf/Server");
            // Searching by the `Server` class is expected to find exactly one object. Object `a`,
            // typed only as the subclass, is the only object in this load with a Server-related
            // type.
            assertEquals(1, db.search(server).size());
        }

        @Test
        void reloadingReplacesValuesAndContextIsSeen() throws Exception {
            NetDB db = newDB();
            db.load(DOC);
            // Loading the same `rdf:about` again replaces the stored label instead of adding a
            // second object or a second value.
            db.load(DOC.replace("Demo server", "Renamed"));
            Server server = (Server) db.lookup("http://h/obj/cServer/S");
            assertEquals("Renamed", server.getLabel());
            NetDB child = new NetDB();
            // A database with a context falls back to its parent on lookup. It returns the
            // parent's very instance, and it returns null when neither database has the URL.
            child.setContext(db);
            assertSame(server, child.lookup("http://h/obj/cServer/S"));
            assertNull(child.lookup("http://h/obj/none"));
        }

        @Test
        void copiesOfAnObjectInTwoDatabasesAreOneHashKey() throws Exception {
            NetDB one = newDB(), two = newDB();
            one.load(DOC);
            two.load(DOC);
            RDFObject a = one.lookup("http://h/obj/cServer/S"), b = two.lookup("http://h/obj/cServer/S");
            assertNotSame(a, b);
            // The two objects are distinct instances, yet equals and hashCode must treat them as
            // one. A `HashSet` of both therefore has size 1.
            assertEquals(1, new java.util.HashSet<>(List.of(a, b)).size());
        }
    }
}
