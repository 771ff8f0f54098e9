/*
 * A dataset of a catalog (http://www.telnebex.org/rdf/Dataset): its DDI text, its datafiles and
 * the statistics the server computes on them.
 */
package telnebex.api;

import java.io.File;
import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class Dataset extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/Dataset";

    /**
     * Cached abstract text, filled by set_abstractText.
     */
    protected String _abstractText;

    public Dataset(RDFDB db, URL id) throws Exception {
        init(db, id);
    }

    public void set_abstractText(String value) {
        _abstractText = value;
    }

    /**
     * The cached value and true go to neededReload before the field is read, so the text returned
     * may still be null.
     */
    public String get_abstractText() throws Exception {
        neededReload(_abstractText, true);
        return _abstractText;
    }

    /**
     * Only builds the bookmark; nothing reaches the server until the caller executes it, for
     * example with Bookmark.execute. The three File arguments are put into the parameters as File
     * objects under their own names.
     */
    public Bookmark AddDataFile(String fileID, File dkm, File ind, File nsf) throws Exception {
        Parameters pars = new Parameters();
        pars.put("fileID", fileID);
        pars.put("dkm", dkm);
        pars.put("ind", ind);
        pars.put("nsf", nsf);
        Bookmark bookmark = MethodInvocation.getOpBookmark(this,
            new URL("http://www.telnebex.org/rdf/Dataset/AddDataFile"), pars);
        // The WRITE_OP flag set to TRUE marks this invocation as a write; Tabulation's bookmark
        // does not carry it.
        bookmark.setURL(MethodInvocation.addGETLine(bookmark.getURL(), "WRITE_OP", Boolean.TRUE));
        return bookmark;
    }

    /**
     * Each of the five arguments is put under its own name, nulls included, and the bookmark is
     * returned without running it.
     */
    public Bookmark Tabulation(String filter, String weight, String options, String table, String format) throws Exception {
        Parameters pars = new Parameters();
        pars.put("filter", filter);
        pars.put("weight", weight);
        pars.put("options", options);
        pars.put("table", table);
        pars.put("format", format);
        return MethodInvocation.getOpBookmark(this,
            new URL("http://www.telnebex.org/rdf/Dataset/Tabulation"), pars);
    }
}
