/*
 * Stand-in for the object server's file operations (a class of the server program, not of this
 * project): writes a text file.
 */
package telnebex.server.admin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileOp {
    public static void writeFile(String path, String content) throws Exception {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
