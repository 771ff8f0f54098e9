/*
 * A parameter of a method (http://www.telnebex.org/rdf/Parameter): a property whose domain is the
 * method and whose range is the type of its values.
 */
package telnebex.rdf;

import java.net.URL;

public class NSParameter extends RDFProperty {
    public NSParameter() {
    }

    public NSParameter(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
