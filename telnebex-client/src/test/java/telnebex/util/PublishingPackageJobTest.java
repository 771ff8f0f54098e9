/*
 * Builds publishing packages with `TelnebexPublishingPackage`, saves them, and reads them back
 * from the saved zip. A single server and a shared temp data directory serve every test. Both are
 * wired up in the `@BeforeAll` method through system properties, which tell the package where to
 * bind and where to find datafiles and resource documents. Building follows a fixed order:
 * construct with an id and kind, call `inProgress`, add languages and catalogs, then
 * `savePackage`. Reading uses the file constructor and then inspects the manifest-derived state
 * and extracts entries.
 */
package telnebex.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import telnebex.api.MIMEObject;
import telnebex.api.Protocol;
import telnebex.client.Init;
import telnebex.ejbean.common.EGMSResourceLocal;
import telnebex.ejbean.faster.DatafileLocal;
import telnebex.rdf.RDFObject;
import telnebex.server.ObjectServer;

class PublishingPackageJobTest {
    static ObjectServer server;
    @TempDir
    static File data;

    @BeforeAll
    static void start() throws Exception {
        // Client initialisation is done once, before the server is created.
        Init.plainInit();
        server = new ObjectServer(0, "admin", "secret");
        server.start();
        System.setProperty("telnebex.bindServerURL", "http://127.0.0.1:" + server.getPort() + "/");
        System.setProperty("telnebex.server.dataDir", data.getPath());
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        Protocol.getDB().remove((RDFObject) Protocol.getDB().lookup("http://127.0.0.1:" + server.getPort() + "/obj/cServer/Demo"));
        System.clearProperty("telnebex.bindServerURL");
    }

    /**
     * A minimal DDI codebook in which the study id appears in both the `ID` attribute and `IDNo`,
     * the language is set in `xml:lang`, and there is one file description, `F1`.
     */
    static String ddi(String id, String lang) {
        return "<codeBook ID=\"" + id + "\" xml:lang=\"" + lang + "\"><stdyDscr><citation><titlStmt><titl>Households</titl>"
            + "<IDNo agency=\"A\">" + id + "</IDNo></titlStmt></citation></stdyDscr><fileDscr ID=\"F1\"/></codeBook>";
    }

    @Test
    void studyPackageInTwoLanguagesIsSavedAndReadBack() throws Exception {
        // Datafiles are looked up in the data dir by name: `<id>_<fileId>` for the first language
        // and `<id>_fr_<fileId>` for French. The contents differ so the read-back check can tell
        // which one was packed.
        Files.writeString(new File(data, "hh_2020_F1.NSDstat").toPath(), "1,2\n");
        Files.writeString(new File(data, "hh_2020_fr_F1.NSDstat").toPath(), "3,4\n");
        File gz = new File(data, "fr.gz");
        try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
            out.write(ddi("hh_2020", "fr").getBytes("UTF-8"));
        }
        // Each lambda supplies the datafile's file id. `F2` has no file on disk.
        DatafileLocal f1 = () -> "F1", f2 = () -> "F2";

        TelnebexPublishingPackage built = new TelnebexPublishingPackage("hh_2020", "STUDY");
        built.inProgress();
        built.addLanguage("en", new MIMEObject("text/xml", ddi("hh_2020", "en")), List.of(f1, f2));
        // The French DDI is supplied as a gzip file rather than inline XML, so the package must
        // handle both forms.
        built.addLanguage("fr", new MIMEObject(MIMEObject.APPLICATION_GZIP, gz), List.of(f1));
        built.addCatalog("DemoCatalog");
        // The catalogs deliberately include an unknown name and a duplicate. The read-back expects
        // the duplicate once and the unknown name replaced by the local server's name.
        built.addCatalog("Gone");
        built.addCatalog("DemoCatalog");
        built.setScheduleDate("2027-01-31 14:05");
        // `savePackage` returns 0 on success.
        assertEquals(0, built.savePackage());
        // The package is saved as a rollback file whose name starts with `Rollback-` and the study
        // id.
        assertTrue(built.getPackageFile().getPath().contains("rollbacks" + File.separator + "Rollback-hh_2020_"));
        // F2's datafile does not exist, so it is left out
        assertEquals(List.of("F1"), List.copyOf(built.getLanguages().get("en").getDataFileNames().keySet()));

        TelnebexPublishingPackage read = new TelnebexPublishingPackage(built.getPackageFile());
        assertTrue(read.parseOK && read.isManifestFound() && read.isStudy() && read.hasDDI() && !read.hasEGMS());
        // The id read back has the underscore replaced by `!`. The DDI inside the zip is rewritten
        // the same way, as checked further down.
        assertEquals("hh!2020", read.getId());
        assertEquals(List.of("en", "fr"), List.copyOf(read.getLanguages().keySet()));
        assertEquals(built.getScheduleDate(), read.getScheduleDate());
        // an unknown catalog becomes the local server's name
        assertEquals(List.of("DemoCatalog", "Demo"), read.getCatalogs());
        // A study package is not marked as a republish, whereas the EGMS package in the last test
        // is.
        assertFalse(read.isRepublish());

        LanguageFileSet fr = read.getLanguages().get("fr");
        // The French DDI is stored under `<id>_fr.xml`, whatever the name of the gzip it came
        // from.
        assertEquals("hh_2020_fr.xml", fr.getDDIFileName());
        String frDDI = Files.readString(read.getFileFromZip(fr.getDDIFileName()).toPath());
        assertTrue(frDDI.contains("ID=\"hh!2020\"") && frDDI.contains(">hh!2020</IDNo>"), frDDI);
        // The French datafile entry resolves to a file holding the `_fr_` datafile's content, not
        // the first language's.
        assertEquals("3,4\n", Files.readString(new File(fr.getDataFileNames().get("F1")).toPath()));
        // An entry name that climbs out of the package with `..` yields null instead of a file.
        assertNull(read.getFileFromZip("../outside.xml"));
        // Saving must have released its handle on the zip. `isOpen` checks this through the
        // process's open file descriptors.
        assertFalse(UtilJobsTest.isOpen(built.getPackageFile()));
        // an entry missing from the zip stays missing when asked again
        assertNull(read.getFileFromZip("missing.xml"));
        assertNull(read.getFileFromZip("missing.xml"));
    }

    @Test
    void zipWithoutManifestIsReadAsEmpty() throws Exception {
        File zip = new File(data, "nomanifest.zip");
        // A zip with one empty entry and no manifest. Reading it must not throw, and it yields no
        // languages.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
        }
        TelnebexPublishingPackage read = new TelnebexPublishingPackage(zip);
        assertFalse(read.isManifestFound() || read.parseOK);
        assertTrue(read.getLanguages().isEmpty());
    }

    @Test
    void egmsPackageKeepsItsDocumentAndRenamesTheResource() throws Exception {
        // Resource documents are taken from `resources/<resource id>` under the server data dir
        // set in `@BeforeAll`.
        File docs = new File(data, "resources/res_1");
        docs.mkdirs();
        Files.writeString(new File(docs, "guide.txt").toPath(), "guide");
        EGMSResourceLocal resource = new EGMSResourceLocal() {
            public String getId() {
                return "res_1";
            }

            @SuppressWarnings("unchecked")
            public <T> T toRDF() {
                return (T) new MIMEObject(MIMEObject.TEXT_RDF,
                    "<rdf:RDF><rdf:Description rdf:about=\"http://h/obj/cEGMSResource/res_1\"/></rdf:RDF>");
            }
        };
        TelnebexPublishingPackage built = new TelnebexPublishingPackage("res_1", "EGMS");
        built.inProgress();
        built.addLanguage("en", resource);
        assertEquals(0, built.savePackage());

        TelnebexPublishingPackage read = new TelnebexPublishingPackage(built.getPackageFile());
        // An EGMS package carries a resource instead of a DDI and is read back as a republish.
        assertTrue(read.isEGMS() && read.hasEGMS() && !read.hasDDI() && read.isRepublish());
        LanguageFileSet en = read.getLanguages().get("en");
        assertEquals("guide.txt", en.getEGMSDocFileName());
        // The stored resource RDF has its URL's id rewritten with `!`, as the study id is.
        assertTrue(Files.readString(read.getFileFromZip(en.getEGMSResourceFileName()).toPath())
            .contains("cEGMSResource/res!1\""));
    }
}
