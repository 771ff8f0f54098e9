/*
 * The home of the studies (http://www.telnebex.org/rdf/faster/StudyHome): publishes a study from
 * its DDI file and finds studies.
 */
package telnebex.api.faster;

import java.io.File;
import java.net.URL;
import java.util.List;

import telnebex.api.BasicExecutorLog;
import telnebex.api.MethodInvocation;
import telnebex.api.Parameters;
import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

/**
 * Finds and publishes studies by calling server operations at CLASS_ID + "/<name>" through
 * MethodInvocation.invoke. Each call passes one named parameter and the log.
 */
public class StudyHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/StudyHome";

    public StudyHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }

    public RDFObject findByKey(String key, BasicExecutorLog log) throws Exception {
        Parameters pars = new Parameters();
        pars.put("key", key);
        // Takes the first result; Vector.elementAt throws if the answer is empty.
        return (RDFObject) MethodInvocation.invoke(this, CLASS_ID + "/FindByKey", pars, log).elementAt(0);
    }

    public Study addStudy(File ddi, BasicExecutorLog log) throws Exception {
        Parameters pars = new Parameters();
        pars.put("ddi", ddi);
        // The cast needs the answer's object to be mapped to Study in this object's database.
        return (Study) MethodInvocation.invoke(this, CLASS_ID + "/AddStudy", pars, log).elementAt(0);
    }

    public List EJBQuery(String query, BasicExecutorLog log) throws Exception {
        Parameters pars = new Parameters();
        pars.put("query", query);
        // Returns every result, not just the first.
        return MethodInvocation.invoke(this, CLASS_ID + "/EJBQuery", pars, log);
    }
}
