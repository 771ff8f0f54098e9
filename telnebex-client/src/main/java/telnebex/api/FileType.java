/*
 * The range type http://www.telnebex.org/rdf/File (NetDB.initDB): the parameter holds a file's
 * path, and the file is sent in a multipart form.
 */
package telnebex.api;

import telnebex.rdf.RDFClass;

public class FileType extends RDFClass {
    public int needsFormType() {
        return 3;
    }
}
