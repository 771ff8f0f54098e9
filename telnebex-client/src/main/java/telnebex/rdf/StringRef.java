/*
 * Reference that holds a literal string value.
 */
package telnebex.rdf;

public class StringRef implements RDFRef {
    RDFObject _from;
    String _value;

    public StringRef(RDFObject from, String value) {
        _from = from;
        _value = value;
    }

    public Object get() {
        return _value;
    }

    public String toString() {
        return _value;
    }
}
