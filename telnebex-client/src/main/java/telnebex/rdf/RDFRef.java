/*
 * A property value that points at another object (URLRef) or holds a plain string (StringRef).
 */
package telnebex.rdf;

public interface RDFRef {
    /** The value the reference stands for: the target object, or the string itself. */
    Object get() throws Exception;
}
