package telnebex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilJobsTest {

    @Test
    void stringUtilsMainPrintsTheTexEscaping() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            StringUtils.main(new String[0]);
        } finally {
            System.setOut(old);
        }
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
        DateStamper.main(new String[] { file.getPath() });
        Properties stamped = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            stamped.load(in);
        }
        assertEquals("demo", stamped.getProperty("server.name"));
        assertTrue(stamped.getProperty("server.revisionasint").matches("\\d{12}"), stamped.toString());
        assertTrue(!"old".equals(stamped.getProperty("server.revision")));
    }

    @Test
    void methodExecutorEnforcesTheTimeoutAndPassesErrorsOn() throws Exception {
        assertThrows(TimeoutException.class,
                () -> MethodExecutor.enforceTimeout(null, UtilJobsTest.class.getDeclaredMethod("sleepLong"), 100));
        assertThrows(IllegalStateException.class,
                () -> MethodExecutor.enforceTimeout(null, UtilJobsTest.class.getDeclaredMethod("failing"), 1000));
        assertEquals("done", MethodExecutor.enforceTimeout(null, UtilJobsTest.class.getDeclaredMethod("done"), 1000));
    }

    static void failing() {
        DebugLog.assertCondition(false, "expected");
    }

    static String done() {
        return "done";
    }

    static void sleepLong() throws InterruptedException {
        Thread.sleep(5000);
    }
}
