/*
 * Runs `Publisher.main` end to end against a live object server. Two system properties point the
 * publisher at the catalog's server object and at a directory of sample studies. The test then
 * fetches the published RDF over plain HTTP and checks that the catalog lists the studies and that
 * each datafile carries its expected `hasData` flag. The `finally` block stops the server and
 * drops the cached server object from the shared Protocol database.
 */
package telnebex.example;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.net.URL;

import org.junit.jupiter.api.Test;

import telnebex.api.Protocol;
import telnebex.rdf.RDFObject;
import telnebex.server.ObjectServer;

class PublisherJobTest {
    static String fetch(String url) throws Exception {
        // Try-with-resources closes the HTTP stream. The body is decoded as UTF-8 because the
        // checks below match exact XML text.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    void publishesEveryStudyWithItsDatafilesToTheCatalog() throws Exception {
        ObjectServer server = new ObjectServer(0, "admin", "PASSWORD_PLACEHOLDER");
        server.start();
        String base = "http://127.0.0.1:" + server.getPort() + "/obj/";
        try {
            System.setProperty("telnebex.serverURL", base + "cServer/DemoCatalog");
            System.setProperty("telnebex.dataDir", "src/test/resources/studies");
            Publisher.main(new String[0]);

            String catalog = fetch(base + "Catalog/DemoCatalog");
            // Matching the end of one `rdf:li` and the start of the next pins both studies as
            // adjacent members of the catalog's list, in this order.
            assertTrue(catalog.contains("Study/household2020\"/><rdf:li rdf:resource=\"" + base + "Study/notes"), catalog);
            // One datafile of the study is expected to have data and the other not, so the two
            // checks expect opposite flags.
            assertTrue(fetch(base + "Datafile/household2020_F1").contains("<hasData xmlns=\"http://www.telnebex.org/rdf/faster/Datafile#\">true"));
            assertTrue(fetch(base + "Datafile/household2020_F2").contains("<hasData xmlns=\"http://www.telnebex.org/rdf/faster/Datafile#\">false"));
        } finally {
            server.stop();
            RDFObject obj = Protocol.getDB().lookup(base + "cServer/DemoCatalog");
            if (obj != null) Protocol.getDB().remove(obj);
        }
    }
}
