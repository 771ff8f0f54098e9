/*
 * A soft property value of an RDF object: the property and the value bound to it.
 */
package telnebex.rdf;

public class PropertyBinding {
    RDFProperty _property;
    Object _value;

    public PropertyBinding(RDFProperty property, Object value) {
        _property = property;
        _value = value;
    }

    public RDFProperty getProperty() {
        return _property;
    }

    public Object getValue() {
        return _value;
    }
}
