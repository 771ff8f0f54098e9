/*
 * Checks API behaviour against live objects: MIMEObject content read from an HTTP answer, from a
 * zipped string and from files; the Executor's headers and failure logging; how Protocol takes
 * proxy settings and the viewer class; and date round trips under many threads. Init.plainInit
 * runs once before all the nested tests. Tests that change static state (system properties,
 * Protocol.defaultProtocol, the viewer class) put it back in finally blocks, so tests that run
 * later see the startup values.
 */
package telnebex.api;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import telnebex.client.Init;
import telnebex.example.ExternalHTMLViewer;
import telnebex.server.UserBrowserHTMLViewer;

class ApiRulesTest {
    @BeforeAll
    static void start() throws Exception {
        Init.plainInit();
    }

    @Nested
    class Content {
        @Test
        void xmlAnswerKeptAsBytesIsReadAsText() throws Exception {
            byte[] body = "<a>é</a>".getBytes(StandardCharsets.UTF_8);
            // Port 0 lets the system pick a free port, which is read back through getAddress to
            // build the URL.
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", ex -> {
                ex.getResponseHeaders().add("Content-Type", MIMEObject.APPLICATION_XML);
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            });
            http.start();
            try {
                MIMEObject answer = new MIMEObject(new URL("http://127.0.0.1:" + http.getAddress().getPort() + "/x"), new Vector());
                // The UTF-8 bytes sent as XML must decode back to the same text, accented
                // character included.
                assertEquals("<a>é</a>", answer.getContent());
            } finally {
                // stop(0) shuts the server down without waiting, and it runs even when the
                // assertion fails.
                http.stop(0);
            }
        }

        @Test
        void zippedContentReadsBackAsItWas(@TempDir File dir) throws Exception {
            MIMEObject html = new MIMEObject(MIMEObject.TEXT_HTML, "<p>é</p>");
            html.zip();
            assertEquals("<p>é</p>", html.getContent());

            // Two files zipped one after the other must each read back their own text, so zipping
            // the second must not change what the first returns.
            File one = new File(dir, "one.txt"), two = new File(dir, "two.txt");
            Files.writeString(one.toPath(), "one");
            Files.writeString(two.toPath(), "two");
            MIMEObject first = new MIMEObject("text/plain", one), second = new MIMEObject("text/plain", two);
            first.zip();
            second.zip();
            assertEquals("one", first.getContent());
            assertEquals("two", second.getContent());
        }

        @Test
        void textFileContentIsSavedToAnotherFile(@TempDir File dir) throws Exception {
            File in = new File(dir, "in.xml"), out = new File(dir, "out.xml");
            Files.writeString(in.toPath(), "<a/>");
            new MIMEObject(MIMEObject.TEXT_XML, in).getContentAsFile(out);
            assertEquals("<a/>", Files.readString(out.toPath()));
        }
    }

    @Nested
    class Execution {
        @Test
        void headersAndFailuresReachTheLog() throws Exception {
            BasicExecutorLog log = new BasicExecutorLog(null, 0, null, true);
            // Port 1 on the loopback address is expected to have no listener, so run() fails and
            // the log must record an error with a cause; the assertion message prints that error.
            Executor executor = new Executor(new URL("http://127.0.0.1:1/obj/Catalog/C"), log, 0, null, true);
            assertNull(executor.getHeader("none"));
            // Each header is a String array whose first element is the name, and the
            // accepted-language header must be among them.
            assertTrue(executor.getHeaders().stream().anyMatch(h -> ((String[]) h)[0].equals(Protocol.ACCEPTEDLANGUAGE)));
            executor.run();
            assertNotNull(log.getError().getCause(), log.getError().toString());
        }

        @Test
        void newProtocolTakesTheProxySetting() throws Exception {
            // The proxy properties are set before newProtocol because the assertion expects the
            // new client to pick them up.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "3128");
            try {
                Protocol.newProtocol("proxied");
                assertEquals("127.0.0.1", Protocol.getHttpClient().getHostConfiguration().getProxyHost());
            } finally {
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
                Protocol.unbind();
            }
            // After unbind, the client that getHttpClient returns must have no proxy host, so the
            // proxied client does not outlive the unbind.
            assertNull(Protocol.getHttpClient().getHostConfiguration().getProxyHost());
        }

        @Test
        void objectBrowserStartsWithItsViewer() throws Exception {
            Protocol started = Protocol.defaultProtocol;
            // Resets the static operations map before objectBrowserInit runs.
            Protocol.__opsMap = null;
            try {
                Init.objectBrowserInit();
                assertSame(UserBrowserHTMLViewer.class, Protocol._viewerClass);
            } finally {
                // Restores the external viewer class and the saved default protocol so later tests
                // are unaffected.
                Protocol.setHTMLViewerClass(ExternalHTMLViewer.class);
                Protocol.defaultProtocol = started;
            }
        }

        @Test
        void datesAreFormattedRightOnManyThreads() throws Exception {
            ExecutorService pool = Executors.newFixedThreadPool(4);
            List<Callable<Boolean>> jobs = new ArrayList<>();
            for (int i = 0; i < 4000; i++) {
                // 86400000 ms is one day, so the dates step by 365 days over 50 values; for
                // example i = 51 gives 51 % 50 = 1, one year after the epoch, and the 4000 jobs
                // repeat those texts many times.
                Date date = new Date(86400000L * 365 * (i % 50));
                // The expected text comes from a fresh SimpleDateFormat in the submitting thread,
                // since SimpleDateFormat instances are not thread-safe.
                String text = new java.text.SimpleDateFormat(MethodInvocation.DATE_FORMAT).format(date);
                jobs.add(() -> text.equals(MethodInvocation.formatDate(MethodInvocation.parseToDate(text))));
            }
            try {
                for (Future<Boolean> done : pool.invokeAll(jobs)) {
                    // done.get() rethrows a job's exception wrapped in ExecutionException, so a
                    // crash fails the test as well as a wrong text.
                    assertTrue(done.get());
                }
            } finally {
                pool.shutdown();
            }
        }
    }
}
