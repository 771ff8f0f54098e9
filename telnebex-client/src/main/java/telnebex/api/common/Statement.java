/*
 * A statement the server keeps about an object (http://www.telnebex.org/rdf/common/Statement):
 * its property and the value, an object or a text.
 */
package telnebex.api.common;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;
import telnebex.rdf.RDFRef;

public class Statement extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/common/Statement";

    protected RDFRef _object;
    protected String _objectAsString;

    public Statement(RDFDB db, URL id) throws Exception {
        init(db, id);
    }

    public void set_object(RDFRef value) {
        _object = value;
    }

    public void set_objectAsString(String value) {
        _objectAsString = value;
    }

    public Object getObject() throws Exception {
        neededReload(_object, true);
        return _object == null ? getObjectAsString() : _object.get();
    }

    public String getObjectAsString() throws Exception {
        neededReload(_objectAsString, true);
        return _objectAsString;
    }
}
