/*
 * Stand-in for the object server's servlet helper: only the Accept-Language parsing that
 * telnebex.util.WebI18n calls.
 */
package telnebex.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ServletUtils {

    /**
     * Parses an Accept-Language value such as "fr-CH, fr;q=0.9, en;q=0.8" into its locales, the
     * highest quality first (equal qualities keep their order); ranges with q=0 and "*" are left
     * out. An empty or null value gives the default locale alone.
     */
    public static Locale[] getLocalesFromString(String acceptLanguage) {
        List<Locale> locales = new ArrayList<Locale>();
        List<Double> qualities = new ArrayList<Double>();
        if (acceptLanguage != null) {
            for (String range : acceptLanguage.split(",")) {
                String[] parts = range.trim().split(";");
                String tag = parts[0].trim();
                double q = 1.0;
                for (int i = 1; i < parts.length; i++) {
                    String p = parts[i].trim();
                    if (p.startsWith("q=")) {
                        try {
                            q = Double.parseDouble(p.substring(2));
                        } catch (NumberFormatException e) {
                            q = 0;
                        }
                    }
                }
                if (tag.isEmpty() || tag.equals("*") || q <= 0)
                    continue;
                int at = 0;
                while (at < qualities.size() && qualities.get(at) >= q)
                    at++;
                locales.add(at, Locale.forLanguageTag(tag));
                qualities.add(at, q);
            }
        }
        if (locales.isEmpty())
            locales.add(Locale.getDefault());
        return locales.toArray(new Locale[0]);
    }
}
