/*
 * Runs an ObjectServer on the local address and port from URLUtils for the whole class and drives
 * it through the API: an internal call to the local server, underscore replacement in object URLs,
 * reading a property again after clear, and language negotiation for locales and bundles. start
 * builds the host prefix that every test uses. stop shuts the server down and removes the Demo
 * server object from the Protocol database.
 */
package telnebex.api;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;
import java.util.Locale;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import telnebex.client.Init;
import telnebex.rdf.RDFObject;
import telnebex.rdf.RDFProperty;
import telnebex.server.ObjectServer;
import telnebex.server.WebExecutorLog;
import telnebex.util.URLUtils;
import telnebex.util.WebI18n;

class ServerSideJobsTest {
    static ObjectServer server;
    static String host;

    /** The executor of a request that the object server program runs. */
    static class WebLog extends WebExecutorLog implements ExecutorLog {
        /**
         * The empty bodies drop results and errors, so the test checks only the answer that
         * execute returns.
         */
        public void done(MIMEObject result) {}
        public void done() {}
        public void err(Exception e) {}
    }

    @BeforeAll
    static void start() throws Exception {
        Init.plainInit();
        // The server listens on URLUtils.localPort, the same port that host is built from.
        server = new ObjectServer(URLUtils.localPort, "admin", "secret");
        server.start();
        host = "http://" + URLUtils.localIP + ":" + URLUtils.localPort;
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        Protocol.getDB().remove((telnebex.rdf.RDFObject) Protocol.getDB().lookup(host + "/obj/cServer/Demo"));
    }

    @Test
    void internalCallOnTheLocalServerFallsBackToHttp() throws Exception {
        URL url = new URL(host + "/obj/Catalog/DemoCatalog");
        assertTrue(URLUtils.isUrlLocal(url));
        // The same address on port 1 must not count as local, so the port is part of the check.
        assertFalse(URLUtils.isUrlLocal(new URL("http://" + URLUtils.localIP + ":1/obj/Catalog/DemoCatalog")));
        MIMEObject answer = MethodInvocation.execute(url, 0, new Vector(), "en", new WebLog());
        // The answer's content is passed as the failure message so a wrong answer shows what came
        // back.
        assertTrue(answer.getContent().contains("DemoCatalog</rdfs:label>"), answer.getContent());
    }

    @Test
    void underscoresAreReplacedOnlyForServersFromVersion2() throws Exception {
        // In fStudy every underscore of a_b_c becomes !, giving a!b!c, and the query x=1 is kept
        // unchanged.
        assertEquals(host + "/obj/fStudy/a!b!c?x=1",
            URLUnderscoreReplacer.replaceUnderscore(new URL(host + "/obj/fStudy/a_b_c?x=1")).toString());
        // In fVariable only the first underscore changes: a_b_c becomes a!b_c.
        assertEquals(host + "/obj/fVariable/a!b_c",
            URLUnderscoreReplacer.replaceUnderscore(new URL(host + "/obj/fVariable/a_b_c")).toString());
        // Other object kinds, paths without an object name, a bare path and the empty path must
        // come back as the very same URL object, not just an equal one.
        for (String kept : new String[] { "/obj/fCatalog/a_b", "/obj/fCube/a!b_c", "/obj/cServer/a_b", "/obj/fStudy", "/x", "" }) {
            URL url = new URL(host + kept);
            assertSame(url, URLUnderscoreReplacer.replaceUnderscore(url));
        }
        URLUnderscoreReplacer.disable();
        URL off = new URL(host + "/obj/fStudy/a_b");
        // While disabled, even an fStudy URL is returned as it is; enable then restores the
        // default for the checks that follow.
        assertSame(off, URLUnderscoreReplacer.replaceUnderscore(off));
        URLUnderscoreReplacer.enable();
        // no server answers there: its version is unknown
        URL unknown = new URL("http://" + URLUtils.localIP + ":1/obj/fStudy/a_b");
        assertSame(unknown, URLUnderscoreReplacer.replaceUnderscore(unknown));
    }

    @Test
    void softPropertyMissingOnAClearedObjectIsReadAfterTheReload() throws Exception {
        RDFObject demo = Server.retrieve(new URL(host + "/obj/cServer/Demo"));
        // A property built by hand with the Server#version ID and bound to demo's database.
        RDFProperty version = new RDFProperty();
        version.setDB(demo.getDB());
        version.setID(new URL("http://www.telnebex.org/rdf/Server#version"));
        Object value = demo.get(version);
        assertNotNull(value);
        // clear drops the object's loaded values, and the next get must still return an equal
        // value.
        demo.clear();
        assertEquals(value, demo.get(version));
    }

    @Test
    void localeAndBundleFollowTheAcceptLanguage() {
        // nn carries weight 0.5 and fr-CH the default weight 1, so fr-CH wins even though it is
        // listed second.
        assertEquals(Locale.forLanguageTag("fr-CH"), WebI18n.findLocale("nn;q=0.5, fr-CH"));
        Locale[] locales = { Locale.FRENCH, new Locale("nn") };
        // With French then nn tried in order, Hei is expected from the nn entry; with French alone
        // the result falls to Hello.
        assertEquals("Hei", WebI18n.doLoad(locales, "telnebex.util.labels").getString("greeting"));
        assertEquals("Hello", WebI18n.doLoad(new Locale[] { Locale.FRENCH }, "telnebex.util.labels").getString("greeting"));
    }
}
