/*
 * The home of the statements (http://www.telnebex.org/rdf/common/StatementHome): sets, adds and
 * reads the properties that RDFObject writes through the server.
 */
package telnebex.api.common;

import java.net.URL;
import java.util.List;
import java.util.Vector;

import telnebex.api.BasicExecutorLog;
import telnebex.api.MethodInvocation;
import telnebex.api.Parameters;
import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

/**
 * Sends statement operations to the server, with every public method going through call, which
 * packs subject, property, value, label and comment into Parameters and invokes the operation
 * named by CLASS_ID, a slash and the method name. The set and add methods keep the first returned
 * Statement, while the readers return all statements or only the first.
 */
public class StatementHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/common/StatementHome";

    public StatementHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }

    /**
     * Package-private. For example, method "AddProperty" invokes CLASS_ID + "/AddProperty". All
     * five keys are put on every call, even when their values are null, as the readers pass them.
     */
    Vector call(String method, RDFObject subject, URL property, Object value, String label, String comment,
                BasicExecutorLog log) throws Exception {
        Parameters pars = new Parameters();
        pars.put("subject", subject);
        pars.put("property", property);
        pars.put("value", value);
        pars.put("label", label);
        pars.put("comment", comment);
        return MethodInvocation.invoke(this, CLASS_ID + "/" + method, pars, log);
    }

    public Statement setStringProperty(RDFObject subject, URL property, String value, String label, String comment,
                                       BasicExecutorLog log) throws Exception {
        // elementAt(0) throws ArrayIndexOutOfBoundsException when the server returns nothing, and
        // a first result that is not a Statement throws ClassCastException.
        return (Statement) call("SetStringProperty", subject, property, value, label, comment, log).elementAt(0);
    }

    public Statement addStringProperty(RDFObject subject, URL property, String value, String label, String comment,
                                       BasicExecutorLog log) throws Exception {
        return (Statement) call("AddStringProperty", subject, property, value, label, comment, log).elementAt(0);
    }

    public Statement setProperty(RDFObject subject, URL property, RDFObject value, String label, String comment,
                                 BasicExecutorLog log) throws Exception {
        // Differs from the string variants only in the operation name and in taking an RDFObject
        // as the value.
        return (Statement) call("SetProperty", subject, property, value, label, comment, log).elementAt(0);
    }

    public Statement addProperty(RDFObject subject, URL property, RDFObject value, String label, String comment,
                                 BasicExecutorLog log) throws Exception {
        return (Statement) call("AddProperty", subject, property, value, label, comment, log).elementAt(0);
    }

    public List getProperties(RDFObject subject, URL property, BasicExecutorLog log) throws Exception {
        return call("GetProperties", subject, property, null, null, null, log);
    }

    public Statement getProperty(RDFObject subject, URL property, BasicExecutorLog log) throws Exception {
        Vector statements = call("GetProperties", subject, property, null, null, null, log);
        // Unlike the setters, an empty result gives null instead of an exception, and any further
        // statements are ignored.
        return statements.isEmpty() ? null : (Statement) statements.elementAt(0);
    }
}
