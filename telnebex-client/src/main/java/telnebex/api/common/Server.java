/*
 * The object server (http://www.telnebex.org/rdf/common/Server): its homes, statistics engine,
 * secure port and the import of RDF files.
 */
package telnebex.api.common;

import java.io.File;
import java.net.URL;
import java.util.List;

import telnebex.api.BasicExecutorLog;
import telnebex.api.MethodInvocation;
import telnebex.api.Parameters;
import telnebex.api.ServerEx;
import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFList;
import telnebex.rdf.RDFObject;
import telnebex.rdf.RDFRef;

/**
 * Wraps a server object whose setters store its secure port, statistics engine and homes as raw
 * fields, while each getter calls a reload check before converting its field. The other methods
 * send operations to the server through MethodInvocation, either with invoke, which yields a
 * vector of results, or through an operation bookmark whose executed result is read as content.
 */
public class Server extends ServerEx {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/common/Server";

    protected String _securePort;
    protected RDFRef _statEngine;
    protected RDFRef _homes;

    public Server(RDFDB db, URL id) throws Exception {
        super(db, id);
    }

    public void set_securePort(String value) {
        _securePort = value;
    }

    public void set_statEngine(RDFRef value) {
        _statEngine = value;
    }

    public void set_homes(RDFRef value) {
        _homes = value;
    }

    public Integer getSecurePort() throws Exception {
        neededReload(_securePort);
        // A non-numeric port string throws NumberFormatException, so "8443" gives 8443 but "abc"
        // fails.
        return _securePort == null ? null : Integer.valueOf(_securePort);
    }

    public NSDStatEngine getStatEngine() throws Exception {
        neededReload(_statEngine, true);
        // The referenced object is cast, so one that is not mapped to NSDStatEngine throws
        // ClassCastException.
        return _statEngine == null ? null : (NSDStatEngine) _statEngine.get();
    }

    public List getHomes() throws Exception {
        neededCollectionReload(_homes, "homes");
        // RDFList.getList turns the reference into a list, and an absent reference gives null
        // rather than an empty list.
        return _homes == null ? null : RDFList.getList(_homes);
    }

    /** The home that creates and finds the objects of the class. */
    public RDFObject GetHome(URL classID, BasicExecutorLog log) throws Exception {
        Parameters pars = new Parameters();
        pars.put("classID", classID);
        // Only the first result is kept, and an empty result vector makes elementAt throw
        // ArrayIndexOutOfBoundsException.
        return (RDFObject) MethodInvocation.invoke(this, "http://www.telnebex.org/rdf/common/Server/GetHome", pars, log).elementAt(0);
    }

    /** Uploads an RDF file whose objects the server stores. */
    public void Import(File file, BasicExecutorLog log) throws Exception {
        Parameters pars = new Parameters();
        pars.put("file", file);
        // The execute result is dropped, so the caller sees only exceptions thrown by execute.
        MethodInvocation.getOpBookmark(this, new URL("http://www.telnebex.org/rdf/common/Server/Import"), pars).execute(log);
    }

    /** The version of the server that its clients see. */
    public String GetBackVersionClient(BasicExecutorLog log) throws Exception {
        // The version is the raw content of the executed operation, unparsed, and the call sends
        // an empty Parameters.
        return MethodInvocation.getOpBookmark(this, new URL("http://www.telnebex.org/rdf/common/Server/GetBackVersionClient"), new Parameters()).execute(log).getContent();
    }
}
