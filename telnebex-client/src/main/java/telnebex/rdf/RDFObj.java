/*
 * Anything in an RDFDB that has an identity URL.
 */
package telnebex.rdf;

import java.net.URL;

public interface RDFObj {
    URL getID();
}
