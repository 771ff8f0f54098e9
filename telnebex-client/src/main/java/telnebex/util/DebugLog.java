/*
 * Debug and error logging shared by the whole API. dbg messages are printed only while logging is
 * on and only for the classes that track() registered; errors and fatal messages are always
 * printed. setLevel picks the stream: "std" is standard output, "err" standard error, and any other
 * value names a file that messages are appended to.
 */
package telnebex.util;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

public class DebugLog {
    static boolean __on = false;

    static Set<Class> __tracked = new HashSet<Class>();

    static PrintStream __out = System.out;

    public static void on() {
        __on = true;
    }

    public static void off() {
        __on = false;
    }

    /** Forgets every tracked class. */
    public static void clear() {
        __tracked.clear();
    }

    public static void track(Class cls) {
        __tracked.add(cls);
    }

    /**
     * @param level "std", "err" or a file name
     * @param file a file name used instead of level when not null
     */
    public static void setLevel(String level, String file) throws Exception {
        String target = file != null ? file : level;
        if ("std".equals(target))
            __out = System.out;
        else if ("err".equals(target))
            __out = System.err;
        else
            __out = new PrintStream(new FileOutputStream(target, true), true);
    }

    public static void dbg(Class cls, String msg) {
        if (__on && __tracked.contains(cls))
            __out.println("[" + cls.getSimpleName() + "] " + msg);
    }

    public static void err(String msg) {
        System.err.println("ERROR: " + msg);
    }

    public static void err(Exception e) {
        System.err.println("ERROR: " + e);
        e.printStackTrace(System.err);
    }

    public static void fatal(String msg) {
        System.err.println("FATAL: " + msg);
    }

    public static void assertCondition(boolean condition) {
        assertCondition(condition, "assertion failed");
    }

    /** Throws when the condition does not hold. */
    public static void assertCondition(boolean condition, String msg) {
        if (!condition) {
            err(msg);
            throw new IllegalStateException(msg);
        }
    }
}
