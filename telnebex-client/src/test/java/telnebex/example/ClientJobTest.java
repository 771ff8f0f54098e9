/*
 * Tests the command-line client against a live object server that each test starts on its own
 * port. The server is created in the before-each method, and the URL of its Demo server object is
 * built from the port the server reports. The after-each method stops the server and drops the
 * cached Demo object from the shared Protocol database, so no later test finds an object bound to
 * an old port. Tests pass extra inputs to the client through system properties, and they restore
 * `user.dir` and `user.home` when they change them.
 */
package telnebex.example;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import telnebex.api.Protocol;
import telnebex.api.Server;
import telnebex.rdf.RDFObject;
import telnebex.server.ObjectServer;

class ClientJobTest {
    ObjectServer server;
    String url;

    @BeforeEach
    void start() throws Exception {
        // The URL is built only after `start`, so it uses the port the running server reports and
        // not the 0 passed in here.
        server = new ObjectServer(0, "admin", "secret");
        server.start();
        url = "http://127.0.0.1:" + server.getPort() + "/obj/cServer/Demo";
    }

    @AfterEach
    void stop() throws Exception {
        server.stop();
        // Retrieving the Demo URL leaves an object in the process-wide Protocol database, and that
        // object outlives the server. It is removed here so the next test's fresh server on
        // another port is not shadowed by it. The null check covers tests that never retrieved it.
        RDFObject obj = Protocol.getDB().lookup(url);
        if (obj != null) Protocol.getDB().remove(obj);
    }

    String report() throws Exception {
        // Goes through `Server.retrieve`, as a remote client would, and asks the live server for
        // its report text. Each call is a new request, so it fails once the server is down.
        return ((Server) Server.retrieve(new URL(url))).GetReport(null);
    }

    @Test
    void commandsWorkAgainstTheServer(@TempDir File dir) throws Exception {
        File code = new File(dir, "code.zip");
        Files.writeString(code.toPath(), "new code");
        Client.handleCommand(new String[] { url, "admin", "secret", "update", code.getPath() });
        Client.handleCommand(new String[] { url, "admin", "secret", "reboot" });
        // Each command is expected to bump its own counter in the report exactly once. The report
        // is passed as the failure message, which costs a second request.
        assertTrue(report().contains("Updates: 1\nReboots: 1"), report());
        Client.handleCommand(new String[] { url, "admin", "secret", "report" });

        File query = new File(dir, "query.txt");
        Files.writeString(query.toPath(), "DemoCatalog");
        // The query command takes its query text from the file named by this property. Here that
        // text is the catalog name written just above.
        System.setProperty("telnebex.queryFile", query.getPath());
        Client.handleCommand(new String[] { url, "admin", "secret", "query",
            "http://127.0.0.1:" + server.getPort() + "/obj/Catalog/DemoCatalog" });

        // `Client.example` is pointed at this test's server through the property rather than at a
        // fixed address.
        System.setProperty("telnebex.demoServerURL", url);
        Client.example();

        Client.handleCommand(new String[] { url, "admin", "secret", "shutdown" });
        // Shutdown is sent as a command, so the server may still answer for a moment. The pause
        // gives it time to stop before `report` is expected to throw.
        Thread.sleep(200);
        assertThrows(Exception.class, this::report);
    }

    @Test
    void testCommandPublishesImportsQueriesAndComputes(@TempDir File out) throws Exception {
        String userDir = System.getProperty("user.dir");
        // `user.dir` is pointed at the test resources so the `test` command finds its input files
        // there. The `finally` block puts the real value back even if the command throws, because
        // later tests resolve relative paths against it.
        System.setProperty("user.dir", new File("src/test/resources/client").getAbsolutePath());
        // The `test` command writes its numbered result files into this directory, and the
        // assertions below read them from there.
        System.setProperty("telnebex.tempDir", out.getPath());
        try {
            Client.handleCommand(new String[] { url, "admin", "secret", "test" });
        } finally {
            System.setProperty("user.dir", userDir);
        }
        assertTrue(Files.readString(new File(out, "Tabulation1.txt").toPath()).startsWith("Tabulation V2A.F1 BY V2B.F1"));
        assertTrue(Files.readString(new File(out, "Subset1.txt").toPath()).startsWith("V1.F1,V2.F1,V2A.F1\n"));
        assertTrue(Files.readString(new File(out, "Tabulation2.txt").toPath()).contains("filter 'K7.F1 >0'"));
    }

    @Test
    void localDBRoundTripsAndQueriesRun(@TempDir File home) throws Exception {
        String catalog = "http://127.0.0.1:" + server.getPort() + "/obj/Catalog/DemoCatalog";
        String userHome = System.getProperty("user.home");
        // `saveLocalDB` and `loadLocalDB` work under `user.home`. Redirecting it to the temp dir
        // keeps the real home untouched, and the `finally` block restores it.
        System.setProperty("user.home", home.getPath());
        System.setProperty("telnebex.postTestCatalogURL", catalog);
        try {
            assertTrue(Client.query(catalog, "Demo").contains("<rdf:RDF"));
            // The object is retrieved so it sits in the database when it is saved. The next
            // assertion then finds its URL in the saved file.
            Server.retrieve(new URL(url));
            Client.saveLocalDB();
            assertTrue(Files.readString(Client.getLocalDB().toPath()).contains(url));
            Client.loadLocalDB();
            Client.onAccessPostTest();
        } finally {
            System.setProperty("user.home", userHome);
        }
    }

    @Test
    void wrongPasswordIsRefused() {
        Exception e = assertThrows(Exception.class,
            () -> Client.handleCommand(new String[] { url, "admin", "wrong", "reboot" }));
        // The refusal must come back as an exception whose message says the login was refused, not
        // as a silent no-op.
        assertTrue(e.getMessage().contains("Login refused"), e.getMessage());
    }

    @Test
    void queryOnAMissingCatalogFails() {
        assertThrows(Exception.class, () -> Client.handleCommand(new String[] { url, "admin", "secret", "query",
            "http://127.0.0.1:" + server.getPort() + "/obj/Catalog/NoSuchCatalog" }));
    }
}
