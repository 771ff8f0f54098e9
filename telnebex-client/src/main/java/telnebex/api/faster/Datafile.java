/*
 * A datafile of a study (http://www.telnebex.org/rdf/faster/Datafile): its DDI file id and the
 * upload of its data.
 */
package telnebex.api.faster;

import java.io.File;
import java.net.URL;

import telnebex.api.BasicExecutorLog;
import telnebex.api.MethodInvocation;
import telnebex.api.Parameters;
import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

/**
 * Keeps a datafile's DDI id in a string field, filled by its setter and read after a reload check,
 * and uploads a data file to the server.
 */
public class Datafile extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/Datafile";

    protected String _ddiDatafileID;

    public Datafile(RDFDB db, URL id) throws Exception {
        init(db, id);
    }

    public void set_ddiDatafileID(String value) {
        _ddiDatafileID = value;
    }

    public String getDdiDatafileID() throws Exception {
        neededReload(_ddiDatafileID);
        // Returned as stored, without parsing or conversion.
        return _ddiDatafileID;
    }

    public void AddDataFile(File data, BasicExecutorLog log) throws Exception {
        Parameters pars = new Parameters();
        pars.put("data", data);
        // The file is sent under the key "data", and the invoke result is discarded.
        MethodInvocation.invoke(this, CLASS_ID + "/AddDataFile", pars, log);
    }
}
