/*
 * An RDF property (rdf:Property). Objects bind values to it through getBinding.
 */
package telnebex.rdf;

import java.net.URL;

public class RDFProperty extends RDFObject {
    public RDFProperty() {
    }

    public RDFProperty(RDFDB db, URL id) throws Exception {
        init(db, id);
    }

    public PropertyBinding getBinding(Object value) {
        return new PropertyBinding(this, value);
    }
}
