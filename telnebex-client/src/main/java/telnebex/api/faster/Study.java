/*
 * A study (http://www.telnebex.org/rdf/faster/Study): a dataset published from a DDI file, with
 * its datafiles, cubes and sections, and the statistics the server computes on its data.
 */
package telnebex.api.faster;

import java.io.File;
import java.net.URL;
import java.util.List;

import telnebex.api.BasicExecutorLog;
import telnebex.api.DatasetEx;
import telnebex.api.MethodInvocation;
import telnebex.api.Parameters;
import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFList;
import telnebex.rdf.RDFRef;

/**
 * Study objects are created by RDFDB from RDF/XML and filled while loading. RDFDB.setHardOrSoft
 * calls the set_ methods whose names match the loaded properties, and each getter calls
 * neededReload or neededCollectionReload before it reads its field. The operations build a method
 * invocation on the URL CLASS_ID + "/<name>", run it with the given log and return its content.
 * AddDataFile also reloads this object after the invocation.
 */
public class Study extends DatasetEx {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/faster/Study";

    /**
     * Raw literal text as read from RDF/XML; the getters convert it. RDFDB.toRDF reads these
     * fields back through hardField, so values set here are the ones written out.
     */
    protected String _hasData;
    protected String _numCubes;
    protected String _provider;
    /**
     * References to collection objects; the list getters expand them with RDFList.getList.
     */
    protected RDFRef _files;
    protected RDFRef _cubes;
    protected RDFRef _sections;

    public Study(RDFDB db, URL id) throws Exception {
        super(db, id);
    }

    /**
     * Uses a fresh database, so the result shares no objects with other databases. It returns the
     * first object whose rdf:type is exactly CLASS_ID, or null if there is none.
     */
    public static Study getInstance(String rdf) throws Exception {
        RDFDB db = new RDFDB();
        // Must come before load, because loadNode picks the Java class when it creates the object.
        db.addMapping(CLASS_ID, "telnebex.api.faster.Study");
        db.load(rdf);
        return (Study) db.searchUniqueOfType(CLASS_ID);
    }

    public void set_hasData(String value) {
        _hasData = value;
    }

    public void set_numCubes(String value) {
        _numCubes = value;
    }

    public void set_provider(String value) {
        _provider = value;
    }

    public void set_files(RDFRef value) {
        _files = value;
    }

    public void set_cubes(RDFRef value) {
        _cubes = value;
    }

    public void set_sections(RDFRef value) {
        _sections = value;
    }

    public String get_hasData() throws Exception {
        neededReload(_hasData);
        return _hasData;
    }

    public boolean hasData() throws Exception {
        // Boolean.valueOf gives true only for "true" in any case, so null or any other text gives
        // false.
        return Boolean.valueOf(get_hasData()).booleanValue();
    }

    public Integer getNumCubes() throws Exception {
        neededReload(_numCubes);
        // Null counts as 0 cubes; text such as "3" gives 3, and text that is not a number throws
        // NumberFormatException.
        return _numCubes == null ? Integer.valueOf(0) : Integer.valueOf(_numCubes);
    }

    public String getProvider() throws Exception {
        neededReload(_provider, true);
        return _provider;
    }

    public List getFiles() throws Exception {
        neededCollectionReload(_files, "files");
        // Null, not an empty list, when no reference was loaded.
        return _files == null ? null : RDFList.getList(_files);
    }

    public List getCubes() throws Exception {
        neededCollectionReload(_cubes, "cubes");
        return _cubes == null ? null : RDFList.getList(_cubes);
    }

    public List getSections() throws Exception {
        neededCollectionReload(_sections, "sections");
        return _sections == null ? null : RDFList.getList(_sections);
    }

    public void AddDataFile(String fileID, File dkm, File ind, File nsf, BasicExecutorLog log) throws Exception {
        AddDataFile(fileID, dkm, ind, nsf).execute(log);
        // Runs only if execute returned without throwing.
        reload();
    }

    public String GetDDISkeleton(BasicExecutorLog log) throws Exception {
        // Takes no parameters; the operation is named by the URL alone.
        return MethodInvocation.getOpBookmark(this, new URL(CLASS_ID + "/GetDDISkeleton"), new Parameters())
            .execute(log).getContent();
    }

    public String Tabulation(String filter, String weight, String options, String table, String format,
                             BasicExecutorLog log) throws Exception {
        // The five-argument overload builds the invocation; this one runs it and returns its
        // content.
        return Tabulation(filter, weight, options, table, format).execute(log).getContent();
    }

    public Object Subset(String variables, String filter, String format, String weight, String options,
                         BasicExecutorLog log) throws Exception {
        // Each value is passed under its own parameter name, so the order of the arguments does
        // not matter to the server.
        Parameters pars = new Parameters();
        pars.put("variables", variables);
        pars.put("filter", filter);
        pars.put("format", format);
        pars.put("weight", weight);
        pars.put("options", options);
        return MethodInvocation.getOpBookmark(this, new URL(CLASS_ID + "/Subset"), pars).execute(log).getContent();
    }
}
