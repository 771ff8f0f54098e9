/*
 * API type Category (http://www.telnebex.org/rdf/dais/Category): Init maps its objects to
 * telnebex.api.faster.FolderEx.
 */
package telnebex.api.dais;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class Category extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/dais/Category";

    public Category(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
