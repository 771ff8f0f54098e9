/*
 * Checks that every Init entry point runs, and that a started NetDB knows the API's class
 * descriptions, methods and parameters and turns loaded RDF types into the matching Java classes.
 * OBJS is a small RDF document, built with obj, holding one object for each of four types.
 * assertStarted loads it and checks the class of each object. The other tests round-trip the local
 * database file under a temporary home directory, and build a Login bookmark and parse it back.
 */
package telnebex.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URL;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import telnebex.api.Bookmark;
import telnebex.api.DatasetEx;
import telnebex.api.MethodInvocation;
import telnebex.api.NetDB;
import telnebex.api.Parameters;
import telnebex.api.Protocol;
import telnebex.api.Server;
import telnebex.api.ServerEx;
import telnebex.api.faster.FolderEx;
import telnebex.api.faster.Study;
import telnebex.example.ExternalHTMLViewer;
import telnebex.rdf.NSMethod;
import telnebex.rdf.NSParameter;
import telnebex.rdf.RDFClass;
import telnebex.rdf.RDFObject;
import telnebex.util.FileUtils;

class InitJobTest {
    /**
     * Single-quoted attributes let the XML sit in a Java string without escapes.
     */
    static final String OBJS = "<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'"
        + " xmlns:rdfs='http://www.w3.org/TR/1999/PR-rdf-schema-19990303#'>"
        + obj("http://h/obj/cServer/S", "Server") + obj("http://h/obj/Dataset/D", "Dataset")
        + obj("http://h/obj/Study/1", "faster/Study") + obj("http://h/obj/Category/K", "dais/Category")
        + "</rdf:RDF>";

    static String obj(String id, String type) {
        return "<rdf:Description rdf:about='" + id + "'><rdf:type rdf:resource='http://www.telnebex.org/rdf/"
            + type + "'/><rdfs:label>" + type + "</rdfs:label></rdf:Description>";
    }

    static void assertStarted(NetDB db) throws Exception {
        assertInstanceOf(RDFClass.class, db.lookup("http://www.telnebex.org/rdf/hc/VariableGroupHome"));
        assertInstanceOf(NSParameter.class, db.lookup("http://www.telnebex.org/rdf/Method/obj"));
        NSMethod login = (NSMethod) db.lookup("http://www.telnebex.org/rdf/Server/Login");
        // Login must be described with exactly two parameters.
        assertEquals(2, login.getParameters().size());
        // OBJS is loaded after the checks above; each lookup then expects the Java class that
        // matches the object's rdf:type, for example dais/Category becomes a FolderEx.
        db.load(OBJS);
        assertInstanceOf(ServerEx.class, db.lookup("http://h/obj/cServer/S"));
        assertInstanceOf(DatasetEx.class, db.lookup("http://h/obj/Dataset/D"));
        assertInstanceOf(Study.class, db.lookup("http://h/obj/Study/1"));
        assertInstanceOf(FolderEx.class, db.lookup("http://h/obj/Category/K"));
    }

    @Test
    void everyEntryPointStartsAndLoadsTheClassDescriptions() throws Exception {
        String viewer = ExternalHTMLViewer.class.getName();
        Init.plainInit();
        assertStarted(Protocol.getDB());
        // The explorer entry is checked only after plainInit; the entry points below only have to
        // run without throwing.
        assertNotNull(Protocol.getDB().lookup("http://www.telnebex.org/rdf/explorer"));
        Init.serviceInit();
        Init.webInit();
        Init.lightInit();
        Init.objectBrowserInit();
        Init.testInit();
        Init.mainInit(null, 0, null, 0, ExternalHTMLViewer.class);
        Init.clientInit("telnebex.api.Explorer", "telnebex.example.SearchOp", "telnebex.example.ExploreOp", true);
        Init.init(null, 0, null, 0, viewer, "telnebex.api.Catalog", "telnebex.api.Explorer", "a.Search", "a.Explore");
        Init.webDaisInit(null, 0, null, 0, viewer, "telnebex.api.Catalog", "telnebex.api.Explorer", "a.S", "a.E");
        Init.webDaisInit(null, 0, null, 0, viewer, "telnebex.api.Catalog", "telnebex.api.Explorer", "a.S", "a.E",
            "a.T", "a.C");
        Init.publisherInit(null, 0, null, 0, "S", viewer, "telnebex.api.Catalog");
        Init.explorerInit(null, 0, null, 0, viewer, "telnebex.api.Catalog");
        NetDB db = new NetDB();
        NetDB.initDB(db);
        Init.protocolDBInit(db);
        // A fresh NetDB set up by initDB and protocolDBInit must pass the same checks as the
        // Protocol database.
        assertStarted(db);
    }

    @Test
    void localDBRoundTrips(@TempDir File home) throws Exception {
        Init.plainInit();
        Protocol.getDB().load(OBJS);
        String userHome = System.getProperty("user.home");
        // Points user.home at the temporary directory before getLocalDB is called; the finally
        // block restores the old value.
        System.setProperty("user.home", home.getPath());
        try {
            // Writes the Protocol database's local contents to the local DB file, which a fresh
            // database then loads back.
            FileUtils.writeAll(Init.getLocalDB(), Protocol.getLocalDBContents());
            NetDB db = new NetDB();
            NetDB.initDB(db);
            Init.protocolDBInit(db);
            db.load(Init.getLocalDB());
            // The label must survive the round trip; obj set it to the type string Server.
            assertEquals("Server", ((RDFObject) db.lookup("http://h/obj/cServer/S")).getLabel());
            // loadLocalDB only has to read the same file without throwing.
            Init.loadLocalDB();
        } finally {
            System.setProperty("user.home", userHome);
        }
    }

    @Nested
    class Invocations {
        @Test
        void bookmarkCarriesMethodAndGivenParametersOnly() throws Exception {
            Init.plainInit();
            Protocol.getDB().load(OBJS);
            Server server = (Server) Protocol.getDB().lookup("http://h/obj/cServer/S");
            Parameters pars = new Parameters();
            // A value containing a space checks that the bookmark encodes it and that parsing
            // decodes it again.
            pars.put("userID", "a b");
            Bookmark bookmark = MethodInvocation.getOpBookmark(server,
                new URL("http://www.telnebex.org/rdf/Server/Login"), pars);
            String url = bookmark.getURL().toString();
            // The expected query is the method line followed by one line per given parameter,
            // keyed as method URL plus # plus name; Login's other parameter is left out because it
            // was never given.
            assertEquals("http://h/obj/cServer/S?" + MethodInvocation.GETLine(MethodInvocation.METHOD_KEY,
                "http://www.telnebex.org/rdf/Server/Login") + "&" + MethodInvocation.GETLine(
                "http://www.telnebex.org/rdf/Server/Login#userID", "a b"), url);

            Parameters parsed = new Parameters();
            // parseMethodQuery returns the method URL and fills parsed with the parameter values.
            assertEquals(new URL("http://www.telnebex.org/rdf/Server/Login"),
                parsed.parseMethodQuery(bookmark.getURL().getQuery()));
            assertEquals("a b", parsed.get("http://www.telnebex.org/rdf/Server/Login#userID"));
        }

        @Test
        void unknownMethodIsNotFound() throws Exception {
            Init.plainInit();
            // A method URL the database does not describe yields null rather than an exception.
            assertNull(MethodInvocation.getMethod(new URL("http://www.telnebex.org/rdf/Server/Nothing")));
            // A query with a trailing & must make parseMethodQuery throw.
            assertThrows(Exception.class, () -> new Parameters().parseMethodQuery("a=b&"));
        }
    }
}
