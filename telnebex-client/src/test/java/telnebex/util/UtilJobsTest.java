/*
 * Tests the small utility classes in `telnebex.util`: TeX escaping in `StringUtils`, property
 * stamping in `DateStamper`, `MethodExecutor` timeouts, `FileUtils` reading and gzip, URL
 * normalisation, resource lookup and DTD-validated parsing. Some tests capture or restore
 * process-wide state, such as `System.out`. The static `isOpen` helper, which
 * `PublishingPackageJobTest` also uses, detects leaked file handles by scanning the Linux
 * `/proc/self/fd` links.
 */
package telnebex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilJobsTest {

    @Test
    void stringUtilsMainPrintsTheTexEscaping() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // `System.out` is swapped for a buffer so the printed line can be compared, and the
        // `finally` block always restores it.
        System.setOut(new PrintStream(out, true));
        try {
            StringUtils.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        // Each of `& $ _ { }` gets a backslash, while the backslash itself becomes `$\backslash$`.
        assertEquals("[StringUtils]'&&&$\\_{}' escaped='\\&\\&\\&\\$$\\backslash$\\_\\{\\}'", out.toString().trim());
    }

    @Test
    void dateStamperWritesTheRevisionKeys(@TempDir Path dir) throws Exception {
        File file = dir.resolve("version.properties").toFile();
        Properties props = new Properties();
        props.put("server.revision", "old");
        props.put("server.name", "demo");
        try (FileOutputStream out = new FileOutputStream(file)) {
            props.store(out, "");
        }
        // `DateStamper` rewrites the file in place. Unrelated keys such as `server.name` must
        // survive, and the old revision value must change.
        DateStamper.main(new String[] { file.getPath() });
        Properties stamped = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            stamped.load(in);
        }
        assertEquals("demo", stamped.getProperty("server.name"));
        // The numeric revision must be exactly 12 digits.
        assertTrue(stamped.getProperty("server.revisionasint").matches("\\d{12}"), stamped.toString());
        assertTrue(!"old".equals(stamped.getProperty("server.revision")));
    }

    @Test
    void methodExecutorEnforcesTheTimeoutAndPassesErrorsOn() throws Exception {
        // The target is null because the helpers are static. The 100 timeout is far below the 5 s
        // sleep in `sleepLong`, so the call must give up with a `TimeoutException`.
        assertThrows(TimeoutException.class,
                () -> MethodExecutor.enforceTimeout(null, UtilJobsTest.class.getDeclaredMethod("sleepLong"), 100));
        // An exception thrown inside the invoked method must reach the caller as its own type, not
        // wrapped.
        assertThrows(IllegalStateException.class,
                () -> MethodExecutor.enforceTimeout(null, UtilJobsTest.class.getDeclaredMethod("failing"), 1000));
        assertEquals("done", MethodExecutor.enforceTimeout(null, UtilJobsTest.class.getDeclaredMethod("done"), 1000));
    }

    /** Whether this process holds the file open (Linux). */
    static boolean isOpen(File file) {
        // Each entry in `/proc/self/fd` is a symbolic link to whatever that descriptor has open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // The link target is absolute, so the file's path is made absolute before
                // comparing.
                if (Files.readSymbolicLink(fd.toPath()).equals(file.toPath().toAbsolutePath())) return true;
            } catch (Exception gone) {
            }
        }
        return false;
    }

    @Test
    void filesAreReadAndCompressedWithoutStayingOpen(@TempDir Path dir) throws Exception {
        File text = dir.resolve("a.txt").toFile(), zipped = dir.resolve("a.gz").toFile();
        Files.writeString(text.toPath(), "abc");
        assertEquals("abc", FileUtils.readAll(text));
        assertEquals("abc", FileUtils.readAll(text, "UTF-8"));
        FileUtils.compress(text, zipped);
        // `compress` must close its input file when it is done.
        assertFalse(isOpen(text));
        assertEquals("abc", FileUtils.inputStreamToString(new GZIPInputStream(new FileInputStream(zipped))));
    }

    @Test
    void stringAndUrlRules() throws Exception {
        assertEquals("a,b", StringUtils.vectorToString(new Vector<>(List.of("a", "b")), ','));
        // An empty element still produces its separator, so the result starts with a comma.
        assertEquals(",b", StringUtils.vectorToString(new Vector<>(List.of("", "b")), ','));
        // The scheme's default port 80 is dropped, while the path, query and fragment are kept.
        assertEquals("http://h/a/b?x=1#r", URLUtils.getNormalisedURL(new URL("http://h:80/a/b?x=1#r")).toString());
        URL noDefaultPort = new URL("jar:file:/x.jar!/a");
        // A `jar:` URL has no default port to strip, so the very same instance comes back.
        assertSame(noDefaultPort, URLUtils.getNormalisedURL(noDefaultPort));
    }

    @Test
    void resourcesAndDtdsAreFound(@TempDir Path dir) throws Exception {
        assertTrue(new File(Host.getResourceDir(), "properties.txt").isFile());
        File dtd = dir.resolve("a.dtd").toFile();
        Files.writeString(dtd.toPath(), "<!ELEMENT a EMPTY>");
        // The DTD is passed by file path and the expected root name is given as `a`. The parsed
        // root element's tag must match it.
        assertEquals("a", XMLUtils.parseString("<a/>", dtd.getPath(), "a").getTagName());
    }

    static void failing() {
        // A failed condition is expected to throw `IllegalStateException`, which the timeout test
        // expects to pass through unchanged.
        DebugLog.assertCondition(false, "expected");
    }

    static String done() {
        return "done";
    }

    static void sleepLong() throws InterruptedException {
        Thread.sleep(5000);
    }
}
