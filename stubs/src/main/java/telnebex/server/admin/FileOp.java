/*
 * Stand-in for the object server's file operations (a class of the server program, not of this
 * project): writes a text file, and puts a new study or resource id in place of the old one in a
 * DDI or an EGMS RDF text.
 */
package telnebex.server.admin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileOp {
    public static void writeFile(String path, String content) throws Exception {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** The id in the DDI's ID attributes and IDNo elements. */
    public static String replaceIdInDDI(String ddi, String oldId, String newId) {
        String old = Pattern.quote(oldId), now = Matcher.quoteReplacement(newId);
        ddi = ddi.replaceAll("(\\bID\\s*=\\s*[\"'])" + old + "([\"'])", "$1" + now + "$2");
        return ddi.replaceAll("(<(?:\\w+:)?IDNo\\b[^>]*>\\s*)" + old + "(\\s*</)", "$1" + now + "$2");
    }

    /** The id wherever it stands whole in the RDF: in the resource URLs, attributes and values. */
    public static String replaceIdInEgmsRdf(String rdf, String oldId, String newId) {
        return rdf.replaceAll("(?<![\\w!.-])" + Pattern.quote(oldId) + "(?![\\w!.-])", Matcher.quoteReplacement(newId));
    }
}
