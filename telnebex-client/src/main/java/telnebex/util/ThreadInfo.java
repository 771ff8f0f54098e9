/*
 * Values bound to the current thread by name: the current protocol and log, the accepted
 * languages, the HTML viewer.
 */
package telnebex.util;

import java.util.HashMap;
import java.util.Map;

public class ThreadInfo {
    static ThreadLocal<Map<String, Object>> __values = ThreadLocal.withInitial(HashMap::new);

    public static void bind(String name, Object value) {
        __values.get().put(name, value);
    }

    /** @return the value bound to name on this thread, or null */
    public static Object lookup(String name) {
        return __values.get().get(name);
    }

    public static void unbind(String name) {
        __values.get().remove(name);
    }

    /** Drops every value bound to this thread. */
    public static void clearThreadCache() {
        __values.remove();
    }
}
