/*
 * Stand-in for the object server's local EGMS resource bean (a class of the server program, not
 * of this project): an interface that its callers hand in.
 */
package telnebex.ejbean.common;

public interface EGMSResourceLocal {
    String getId();

    /** The resource as RDF, a telnebex.api.MIMEObject (declared generic: this module is below the API). */
    <T> T toRDF() throws Exception;
}
