/*
 * Reads a zipped publishing package into memory, or builds a rollback package from already
 * published server data and writes it back out as a zip. The file constructor parses Manifest.xml
 * into per-language LanguageFileSet entries, notification texts and catalog IDs. While parsing, it
 * extracts each referenced entry into a per-instance temp directory through getFileFromZip. The
 * id/type constructor is followed by addLanguage calls that write DDI or EGMS content into a
 * separate rollback temp directory, and savePackage then rebuilds the manifest with unParse and
 * zips everything into packageFile. finalize removes both temp directories and, for rollback
 * packages not marked in progress, the zip itself.
 */
package telnebex.util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import telnebex.api.MIMEObject;
import telnebex.api.common.Server;
import telnebex.api.faster.Catalog;
import telnebex.api.faster.CatalogHome;
import telnebex.ejbean.common.EGMSResourceLocal;
import telnebex.ejbean.common.ServerBean;
import telnebex.ejbean.faster.DatafileLocal;
import telnebex.log.NSLogger;
import telnebex.server.admin.FileOp;
import telnebex.server.configuration.TelnebexConfig;
import telnebex.server.configuration.TelnebexProperties;
import telnebex.server.service.TelnebexClient;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TelnebexPublishingPackage {

	/**
	 * Prefix of the temp directory that getTmpDir creates for entries extracted from the package
	 * zip; timeStamp is used as its suffix.
	 */
	private static final String TMPDIRPREFIX = "PublishingPackage_";
	private static final String ROLLBACKPREFIX = "RollbackFiles-";
	private static final String PACKAGE_VERSION = "1.0";

	private static final NSLogger LOG = NSLogger.getLogger(ServerBean.class); 

	/**
	 * Computed once per instance, so the extraction directory, the rollback directory and the
	 * rollback zip name of one instance share the same stamp; the pattern uses only '-', '_' and
	 * '.' so it is valid in file names.
	 */
	private final String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SS").format(new Date());
	/**
	 * Ends with a separator so that "rollbacks" can be appended directly in createRollbackDir.
	 */
	private final String dataDir = TelnebexConfig.getDataDir().getAbsolutePath() +File.separator;
	private String id = null;
	/**
	 * The manifest ID before '_' was replaced by '!'; getFileFromZip uses it to rewrite the ID
	 * inside extracted DDI and RDF files.
	 */
	private String originalId = null;
	private String type = null;
	private String name = null;
	private String rollBackTmpDir;
	private File rollbackDir;
	private File tmpDir = null;
	private File packageFile = null;
	private Date scheduleDate = null;
	
	private Document dom;
	
	/**
	 * Keyed by lowercase language code; insertion order matters because the first entry is treated
	 * as the default language by getDefaultLanguageCode, getLanguageSuffix and unParse.
	 */
	private LinkedHashMap<String, LanguageFileSet> languages = new LinkedHashMap<String, LanguageFileSet>();
	/**
	 * Keyed by the lowercased Lang attribute, so lookups by language code from languages match.
	 */
	private LinkedHashMap<String, String> notificationTexts = new LinkedHashMap<String, String>();
	/**
	 * Kept free of duplicates by addCatalog; an empty list makes isRepublish return true.
	 */
	private LinkedList<String> catalogs = new LinkedList<String>();
	// Set to true if data is requested from already published server data.
	private boolean fromPublishedData = false;
	
	/**
	 * Set by inProgress and cleared by successFulPackageDeployment; finalize deletes a rollback
	 * zip only while this is false.
	 */
	private boolean dirty = false;
	
	private boolean manifestFound = false;
	private boolean idHasBeenModified = false;
	/**
	 * Becomes true only when parseManifest runs to its end; a manifest that fails to parse or
	 * throws DOMException leaves it false.
	 */
	public boolean parseOK = false;
	
		
	/**
	 * Opens the zip only to read Manifest.xml; the other entries are extracted later by
	 * getFileFromZip, which reopens packageFile on each call. Failing to open the zip or to look
	 * up catalogs propagates as an exception.
	 */
	public TelnebexPublishingPackage(File packageFile) throws Exception {
		ZipFile zip = null;
		Document manifest = null;

		this.packageFile = packageFile;
		
		zip = new ZipFile(packageFile);

		ZipEntry manifestFile = zip.getEntry("Manifest.xml");
		if(null!=manifestFile)
			manifestFound = true;
			
		// Read the manifest file as UTF-8; a package without one has no manifest to parse.
		try {
			if (manifestFound) {
				// readLine drops line terminators, so the manifest lines are joined without
				// newlines before parsing.
				BufferedReader in = new BufferedReader(new InputStreamReader(zip.getInputStream(manifestFile),"UTF-8"));
				StringBuffer buffer = new StringBuffer();
				String line; 
				while ((line = in.readLine()) != null) {
					buffer.append(line); 
				}

				manifest = XMLUtils.parseDocument(buffer.toString(), false);
			}
		}
		catch(SAXException ex) {
			ex.printStackTrace();
		}
		finally {
			zip.close();
		}
		
		if (null != manifest) {
			try {
				parseManifest(manifest);
			} catch (DOMException e) {
				e.printStackTrace();
			}				
		}
		
		// Catalogs that cannot be found on the local server are replaced
		// by the local server name.
		replaceNonExistingCatalogsWithServerName();
		
	} // Constructor (File packageFile)

	
	/**
	 * Replaces non-existing catalogs with server name. 
	 * @throws Exception
	 */
	private void replaceNonExistingCatalogsWithServerName() throws Exception {
		// Keeps the list's size and order and swaps each catalog the local server cannot find for
		// the server name; a lookup that throws counts as not found.
		Server server = TelnebexClient.getServerInstance();
		for (int i = 0; i < catalogs.size(); i++)
		{
			CatalogHome catalogHome = (CatalogHome) server.GetHome(new URL(Catalog.CLASS_ID), null);
			telnebex.api.Catalog existingCatalog = null;
			try {
				existingCatalog = catalogHome.findByKey(catalogs.get(i), null);
			}
			catch (Exception ex) { 
				// Nothing to report.
			}
			if (existingCatalog == null)
			{
				// set bypasses addCatalog's duplicate check, so two unknown catalogs both become
				// the same server-name entry.
				catalogs.set(i, TelnebexProperties.getServer());
			}

		}
	}
	
	/**
	 * Creates rollback dir
	 */
	private void createRollbackDir() {		
		// Places "rollbacks" under the data directory; if a plain file already has that name, it
		// is deleted and replaced by a directory.
		rollbackDir = new File(dataDir + "rollbacks");
		if(rollbackDir == null)
			rollbackDir.mkdir();
		else if(rollbackDir.isDirectory() == false) {
			rollbackDir.delete();
			rollbackDir.mkdir();
		}
	}
	
	
	
	
	/**
	 * TelnebexPublishingPackage constructuor for creating a publishing package 
	 * with rollback data
	 */
	public TelnebexPublishingPackage(String id, String type) {
		// Builds nothing from a manifest; fromPublishedData makes finalize delete the zip unless
		// inProgress was called. For id "S1" the target is rollbacks/Rollback-S1_<timeStamp>.zip.
		fromPublishedData = true;
		setId(id);
		setType(type);
		createRollbackDir();
		packageFile = new File(rollbackDir.getAbsolutePath() + 
				File.separator + "Rollback-" + getId() 
				+ "_" + timeStamp + ".zip");
	}
	
	
	private void parseManifest(Document manifest) throws DOMException
	{
		// The parsed manifest is kept as dom.
		dom=manifest;

		Element root = dom.getDocumentElement();
		Attr attribute = root.getAttributeNode("ID");
		assert (null != attribute);
		// Without assertions enabled, a missing ID attribute fails here with a
		// NullPointerException, which the constructor does not catch.
		setId( attribute.getNodeValue() );
		
		// If the ID contains a "_" it is replaced by "!"; the ID inside the
		// packaged files is fixed later when they are extracted.
		if(id.indexOf('_')!=-1) {
			originalId = id; 
			id = id.replace('_', '!');
			if(originalId.equals(id)==false)
				idHasBeenModified = true; 
		}
		
		attribute = root.getAttributeNode("Type");
		assert (null != attribute);
		setType( attribute.getNodeValue() );
	
		// ScheduleDate is optional; an unparseable value stores a null date.
		attribute = root.getAttributeNode("ScheduleDate");
		if (null != attribute) {
			setScheduleDate( attribute.getNodeValue() );
		}
		
		assert(dom.getElementsByTagName("Default").getLength() == 1);
		NodeList notificationsNode = dom.getElementsByTagName("Notifications");
		assert (notificationsNode.getLength() < 2);
		// item(0) is null when the element is absent, which the null checks further down handle;
		// the same holds for Catalogs.
		Node notifications = notificationsNode.item(0);
		NodeList catalogsNodeList = dom.getElementsByTagName("Catalogs");
		assert (catalogsNodeList.getLength() < 2);
		Node catalogsNode = catalogsNodeList.item(0);
		
		assert (languages.size() == 0);
		// The Default language is added first so that it becomes the first entry of languages.
		Node defaultLang = dom.getElementsByTagName("Default").item(0);
		LanguageFileSet defaultlfs = addLanguage(defaultLang);
		
		// Check translations for consistency
		// Number of datafiles/translation
		assert(languages.size() == 1);
		NodeList langs = dom.getElementsByTagName("Translation");
		// Each Translation is added after the default. With assertions enabled, it must match the
		// default's shape: a DDI in both or in neither, the same for EGMS, and an equal data file
		// count.
		for (int i=0; i < langs.getLength(); i++) {
			Node lang = langs.item(i);
			LanguageFileSet lfs = addLanguage(lang);
			assert (lfs != null);
			assert((defaultlfs.getDDIFileName() ==  null && lfs.getDDIFileName() == null)
				|| (defaultlfs.getDDIFileName() != null && lfs.getDDIFileName() != null));
			assert((defaultlfs.getEGMSResourceFileName() == null && lfs.getEGMSResourceFileName() == null)
					|| (defaultlfs.getEGMSResourceFileName() != null && lfs.getEGMSResourceFileName() != null));
			assert(defaultlfs.getDataFileNames().size() == lfs.getDataFileNames().size());
			
		}
		if (notifications != null) {
			NodeList children = notifications.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if ("Notification".equals(child.getNodeName())) {
					Attr langAttr = ((Element)child).getAttributeNode("Lang");
					if (null != langAttr) {
						// A repeated Lang overwrites the earlier text when assertions are
						// disabled.
						String lang = langAttr.getNodeValue().toLowerCase();
						assert(!notificationTexts.containsKey(lang));
						notificationTexts.put(lang, child.getTextContent());
					}
				}
			}
		}
		if (catalogsNode != null) {
			NodeList children = catalogsNode.getChildNodes();
			
			for (int i = 0; i < children.getLength(); i++) {
				Node catalog = children.item(i);
				if ("Catalog".equals(catalog.getNodeName())) {
					Attr value = ((Element)catalog).getAttributeNode("ID");
					if (null != value) {
						String caturl = value.getNodeValue();
						// For "server/obj/fCatalog/ABC", indexOf plus the length of "/fCatalog/"
						// (10) gives the start of "ABC". When the marker is absent, -1 + 10 = 9,
						// and the whole value is used as the ID.
						int start = caturl.indexOf("/fCatalog/")+10;
						if(start == 9) {
							// try FASTer URL
							start = 0;							
						}
						addCatalog( caturl.substring(start) );
					}
				}
			}
		}	
		
		parseOK = true;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	
	/**
	 * The type comparisons are case-sensitive against upper-case names.
	 */
	public boolean isStudy() {
		return "STUDY".equals(getType());
	}
	public boolean isEGMS() {
		return "EGMS".equals(getType());
	}
	public boolean isCube() {
		return "CUBE".equals(getType());
	}	
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public LinkedHashMap<String, LanguageFileSet> getLanguages() {
		return this.languages;
	}
	public LinkedHashMap<String, String> getNotifications() {
		return this.notificationTexts;
	}
	

	/**
	 * Returns the language code for the <default> language. 
	 * <b>NOTE:</b>Assumption is that there is only one default language. 
	 * @return
	 */
	public String getDefaultLanguageCode() {
		// Relies on insertion order, where the first entry added is the default. An empty map
		// makes toArray()[0] throw ArrayIndexOutOfBoundsException.
		return ((LanguageFileSet) languages.values().toArray()[0]).getLanguageCode();
	}
	
	
	/**
	 * Used to create an appropriate suffix for the files being renamed when
	 * published on the server.
	 * @param languageCode
	 * @return
	 */
	private String getLanguageSuffix(String languageCode) {
		// With default "en", "en" gives "" and "fr" gives "_fr", so file names become S1.xml and
		// S1_fr.xml.
		if ((null != languages) && (languages.size() >= 1)) {
			if (getDefaultLanguageCode().equals(languageCode)) {
				return "";
			} else {
				return "_" + languageCode;
			}
		} else {
			return "";
		}
	}
	
	/**
	 * Identify if the publication process results from an re-publish process of a package
	 * created from the information of publishing packages from the server. 
	 * 
	 * In this case we expect the new information form the metadata dashboard to contain no
	 * catalogs - if none are found this happens during a republish - which demands different
	 * handling of the publishing process
	 * @return true if the package contains no catalogs
	 */
	public boolean isRepublish() {
		return catalogs.size() == 0;
	}

	private void addLanguage(LanguageFileSet lfs) {
		// A set with the same language code replaces the earlier one.
		languages.put(lfs.getLanguageCode(), lfs);
	}

	/**
	 * Writes the DDI into the rollback temp directory as <id><suffix>.xml, decompressing it first
	 * when zipped. Data files are only named, not copied. Because the suffix depends on which
	 * language is already first in the map, the default language must be added before any
	 * translation.
	 */
	public void addLanguage(String languageCode, MIMEObject ddi, Collection<DatafileLocal> dataFiles) {
		LanguageFileSet lfs = new LanguageFileSet(languageCode);
		String DDIFileName = null;
		try {
			File DDIFile = null;
			if(ddi.isZipped()) {
				DDIFile = gunzipMimeObject(languageCode, ddi, "xml");
			} else {
				DDIFile = ddi.getContentAsFile(getRollbackTmpDir() 
						+ getId() + this.getLanguageSuffix(languageCode) + ".xml");		
			}
			// If obtaining the DDI fails, the set is still added, with a null DDI name.
			DDIFileName = DDIFile.getAbsolutePath();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		lfs.setDDIFileName(DDIFileName);
		
		for (DatafileLocal dataFile : dataFiles) {
			try {
				// For id "S1", language "fr" (not default) and datafile ID "F1", the recorded path
				// is <dataDir>/S1_fr_F1.<NSDstatSuffix>; types other than STUDY and CUBE record no
				// data files.
				if (this.getType().equals("STUDY")) {
					String fileName = 
						TelnebexConfig.getDataDir() 
							+ File.separator 
							+ getId() + this.getLanguageSuffix(languageCode) 
							+ "_" 
							+ dataFile.getDdiDatafileID() + "." 
							+ TelnebexConfig.NSDstatSuffix;
					lfs.addDataFileName(dataFile.getDdiDatafileID(), fileName);
				} else if (this.getType().equals("CUBE")) {
					String fileName = 
						TelnebexConfig.getDataDir() 
							+ File.separator 
							+ getId() + this.getLanguageSuffix(languageCode) 
							+ "_" 
							+ dataFile.getDdiDatafileID() + "." 
							+ TelnebexConfig.NSDcubeSuffix;
					lfs.addCubeFileName(dataFile.getDdiDatafileID(), fileName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		addLanguage(lfs);
		
	} // addLanguage (String, MIMObject, collection<DatafileLocal>) 
	
	
	/**
	 * Extracting MIMEObject to new temp file with correct extension, removing .gz
	 */
	private File gunzipMimeObject(String languageCode, MIMEObject mimeObj, String extension)
			throws Exception, IOException, FileNotFoundException {
		int sChunk = 8192; 
		
		// Normalises the extension to start with a dot; null becomes ".xml".
		if(extension == null) {
			extension = ".xml";
		} else {
			extension="." + extension;
		}
			
		// The compressed content is first written as <id><suffix>.gz in the rollback temp
		// directory.
		File DDIFile = mimeObj.getContentAsFile(getRollbackTmpDir() + getId() + getLanguageSuffix(languageCode) + ".gz");
		String DDIFileName = DDIFile.getAbsolutePath();
		String source;
		
		// ".../S1.gz" becomes ".../S1.xml"; a returned name without ".gz" gets ".gz" appended for
		// reading and the extension after that for output.
		if(DDIFileName.endsWith(".gz")) {
			source = DDIFileName.substring(0, DDIFileName.length()-3) + extension;
		} else {
			DDIFileName += ".gz";
			source = DDIFileName + extension;
		}
		
		try (FileInputStream in = new FileInputStream(DDIFileName);
				GZIPInputStream zipin = new GZIPInputStream(in);
				FileOutputStream out = new FileOutputStream(source)) {
			byte[] buffer = new byte[sChunk]; 
			int length;
			while ((length = zipin.read(buffer, 0, sChunk)) != -1)
				out.write(buffer, 0, length);
		}

		// delete the gz file
		DDIFile.delete();
		// The .gz copy has been removed, so only the decompressed file remains.
		return new File(source);
	}


	/**
	 * Writes the resource's RDF as UTF-8 to <id><suffix>.rdf in the rollback temp directory and
	 * records a supporting document from the resource's subdirectory of the data resource
	 * directory. Any failure is printed and the possibly partial set is still added.
	 */
	public void addLanguage(String languageCode, EGMSResourceLocal subResource) {
		LanguageFileSet lfs = new LanguageFileSet(languageCode);
			
		try {
			MIMEObject EGMSObj = subResource.toRDF();
			
			String EGMSrdf = EGMSObj.getContent();

			File EGMSFile = new File(getRollbackTmpDir() + getId() + this.getLanguageSuffix(languageCode) + ".rdf");
			OutputStreamWriter fileWriter = new OutputStreamWriter(new FileOutputStream(EGMSFile), Charset.forName("UTF-8"));

			fileWriter.write(EGMSrdf);
			fileWriter.close();
	
			lfs.setEGMSResourceFileName(EGMSFile.getAbsolutePath());

			File resourceDir = new File(TelnebexConfig.getDataResourceDir(), subResource.getId());
			if(resourceDir.exists() == true) {
				File[] files = resourceDir.listFiles();
				if(files != null) {
					for (File resourceFile : files) {
						lfs.setEGMSDocFileName(resourceFile.getAbsolutePath());
						// Only one EGMS supporting document can be associated
						// with a given resource; the last one found is kept.
					}
				}	
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		addLanguage(lfs);
	}
	
	/**
	 * Ignores duplicates and keeps first-seen order.
	 */
	public void addCatalog(String id) {
		if (!catalogs.contains(id)) {
			catalogs.add(id);
		}
	}
	
	
	/**
	 * Builds a language set from a Default or Translation element; a missing Lang attribute throws
	 * NullPointerException. A file is recorded only if getFileFromZip can produce it. DDI and EGMS
	 * names stay as written in the manifest, while data and cube names get the temp directory
	 * prefix. The set is added and returned only if it has a DDI or an EGMS file, and null is
	 * returned otherwise.
	 */
	private LanguageFileSet addLanguage(Node langRootNode) {
		NamedNodeMap attrs = langRootNode.getAttributes();
		String languageCode = attrs.getNamedItem("Lang").getNodeValue().toLowerCase();
		LanguageFileSet lfs = new LanguageFileSet(languageCode);
	
		NodeList children = langRootNode.getChildNodes();

		for (int i=0; i<children.getLength(); i++) {
			String fileName = null;
			String docFileName = null;
			Node child = children.item(i);
			// Text and whitespace nodes have no attributes and are skipped.
			NamedNodeMap nnm = child.getAttributes();
			if (nnm != null) {
				if ("DDI".equals(child.getNodeName())) {
					fileName = nnm.getNamedItem("File").getNodeValue();
				} else if ("Datafile".equals(child.getNodeName())) {
					fileName = nnm.getNamedItem("File").getNodeValue();
				} else if ("Cubefile".equals(child.getNodeName())) {
					fileName = nnm.getNamedItem("File").getNodeValue();
				} else if ("EGMS".equals(child.getNodeName())) {
					Node docNode = nnm.getNamedItem("DocFile");
					if(docNode != null) {
						docFileName = docNode.getNodeValue();
					}
					Node egmsNode = nnm.getNamedItem("EGMSFile");
					if (egmsNode != null) {
						fileName = egmsNode.getNodeValue();
					}
				}
				// getFileFromZip extracts as a side effect, so every file the manifest references
				// is unpacked into the temp directory during parsing.
				if (fileName != null && this.getFileFromZip(fileName) != null) {
					if ("DDI".equals(child.getNodeName())) {
						lfs.setDDIFileName(fileName);
					} else if ("EGMS".equals(child.getNodeName())) {
						lfs.setEGMSResourceFileName(fileName);
						if(docFileName != null) {
							// DocFile is only recorded here and is not extracted.
							lfs.setEGMSDocFileName(docFileName);
						}
					} else if ("Datafile".equals(child.getNodeName())) {
						assert ("STUDY".equals(this.getType()));
						String id = nnm.getNamedItem("ID").getNodeValue();
						lfs.addDataFileName(id, getTmpDir() + fileName);
					} else if ("Cubefile".equals(child.getNodeName())) {
						assert ("CUBE".equals(this.getType()));
						String id = nnm.getNamedItem("ID").getNodeValue();
						lfs.addCubeFileName(id, getTmpDir() + fileName);
					}
				}
			}
		}
		if (lfs.getDDIFileName() == null && lfs.getEGMSResourceFileName() == null) {
			return null;
		} else {
			addLanguage(lfs);
			return lfs;
		}
	}


	public boolean isManifestFound() {
		return this.manifestFound;
	}

	/**
	 * Returns false only when the default code is null; an empty languages map throws in
	 * getDefaultLanguageCode instead.
	 */
	public boolean hasDDI() {
		if(null == getDefaultLanguageCode()) {
			return false;
		}
		return languages.get(getDefaultLanguageCode()).getDDIFileName() != null;
	}

	public boolean hasEGMS() {
		if(null == getDefaultLanguageCode()) {
			return false;
		}
		return languages.get(getDefaultLanguageCode()).getEGMSResourceFileName() != null;
	}


	public LinkedList<String> getCatalogs() {
		return this.catalogs;
	}
	
	
	public Date getScheduleDate() {
		return scheduleDate;
	}
	
	public void setScheduleDate(Date scheduleDate) {
		this.scheduleDate = scheduleDate;
	}
	
	/**
	 * Expects "yyyy-MM-dd HH:mm", for example "2000-01-31 14:05"; a parse error stores null and
	 * clears any earlier date.
	 */
	public void setScheduleDate(String dateAsString) {
		Date date = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			date = sdf.parse(dateAsString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		setScheduleDate(date);
	}
	
	
	/**
	 * Resolves fileName under the extraction temp directory, returns an already extracted copy if
	 * present, and otherwise copies the zip entry, looked up by base name, into it. Returns null
	 * on any exception or when the target cannot be created.
	 */
	public File getFileFromZip(String fileName) {
		if(null == fileName) {
			return null;
		}
		ZipFile zip = null;
		try {
			File requestedFile = new File(fileName);
			String tmpDirPath = getTmpDir();
			File targetFile = new File(tmpDirPath + fileName);
			// A name such as "../x" resolves outside the temp directory and is rejected before the
			// zip is opened.
			if (!isInsideDir(new File(tmpDirPath), targetFile)) {
				return null;
			}
			zip = new ZipFile(packageFile);
			ZipEntry file = zip.getEntry(requestedFile.getName());
			
			// Repeated requests return the copy extracted earlier instead of reading the zip
			// again.
			if(targetFile.exists()) {
				return targetFile;
			}
			
			// An entry missing from the zip is not extracted, so no empty file is left behind.
			if(file != null && targetFile.createNewFile()) {
				// When the package ID has been modified, the ID inside DDI and
				// EGMS RDF files is replaced as well. A name without an extension is copied.
				String fileSuffix = "." + FileUtils.getExtension(new File(file.getName())); 
				// When the ID was changed, for example from "my_study" to "my!study", DDI and RDF
				// contents are rewritten to the new ID; other files are copied byte for byte.
				if (idHasBeenModified && fileSuffix.equalsIgnoreCase(".xml")) {
					String fileString = FileUtils.readAll(zip.getInputStream(file));
					fileString = FileOp.replaceIdInDDI(fileString, originalId, id);
					FileUtils.writeAll(targetFile, fileString);

					return targetFile;
				}
				else if (idHasBeenModified && fileSuffix.equalsIgnoreCase(".rdf")){
					String fileString = FileUtils.readAll(zip.getInputStream(file));
					fileString = FileOp.replaceIdInEgmsRdf(fileString, originalId, id);
					FileUtils.writeAll(targetFile, fileString);

					return targetFile;
				} else {
					copyInputStream(zip.getInputStream(file),
						new BufferedOutputStream(new FileOutputStream(targetFile)));
					return targetFile;
				}
			}
			return null;
		} catch (Exception ex) { 
			return null;
		} finally {
			try {
				if (zip != null) {
					zip.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Appending the separator keeps "/tmp/ab" from counting as inside "/tmp/a"; canonical paths
	 * resolve ".." and links before the prefix test.
	 */
	private static boolean isInsideDir(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * createTempFile reserves a unique name, which is then deleted and recreated as a directory.
	 * If that fails, "" is returned and tmpDir stays null, so the next call tries again.
	 */
	private String getTmpDir() {
		if(tmpDir == null) {
			try {
				tmpDir = File.createTempFile(TMPDIRPREFIX,  "-" + timeStamp);
			} catch (IOException e) {
				return "";
			}
			tmpDir.delete();
			tmpDir.mkdir();
		}
		return tmpDir.getAbsolutePath() + File.separator;
	}
	
	/**
	 * Create a temp directory for storing information for rollback in case of unsuccessful 
	 * publication of metadata package on the server. 
	 * @return the temp directory. 
	 */
	private String getRollbackTmpDir() {
		// Same reserve-delete-mkdir approach as getTmpDir, but the path is cached as a string
		// ending in a separator.
		if(rollBackTmpDir == null) {
			File tmpDir;
			try {
				tmpDir = File.createTempFile(ROLLBACKPREFIX, "-" + timeStamp);
			} catch (IOException e) {
				return "";
			}
			tmpDir.delete();
			tmpDir.mkdir();
			rollBackTmpDir = tmpDir.getAbsolutePath() + File.separator;
		}
		return rollBackTmpDir;
	}

	
	/**
	 * Copies until read returns -1 and closes both streams, including the caller's output stream.
	 */
	private static final void copyInputStream(InputStream in, OutputStream out)
		throws IOException {
		byte[] buffer = new byte[1024]; 
		int len; 
		while((len = in.read(buffer)) >= 0) {
			out.write(buffer, 0, len);
		}
		in.close();
		out.close();
	}

	/**
	 * Escapes characters that are special in XML text and attribute values.
	 */
	private static String escapeXml(String value) {
		// '&' is replaced first so that the entities added afterwards are not escaped again; "a<b"
		// becomes "a&lt;b".
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}


	/**
	 * Writes the first language as Default and every later one as Translation. The Translations
	 * element is opened right after Default and closed after the loop, followed by Catalogs and
	 * then any Notifications.
	 */
	private String unParse() {
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<" + "TelnebexPublishingPackage"
			+ " Version=\"1.0\""
			+ " Type=\"" + escapeXml(getType()) + "\""
			+ " ID=\"" + escapeXml(getId()) + "\"");

		if (scheduleDate != null) {
			xml.append(" ScheduleDate=\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(getScheduleDate()) + "\"");
		}
		xml.append(">\n");
		
		boolean firstLanguage = true;
		Object[] keys = languages.keySet().toArray();
		for (int i=0; i<keys.length;i++) {
			LanguageFileSet lang = languages.get(keys[i]);
			String tag;
			if (firstLanguage) {
				tag = "Default";
			} else {
				tag = "Translation";
			}
			xml.append("<" + tag
				+ " Lang=\"" + escapeXml(lang.getLanguageCode()) + "\""
				+ ">\n");
			xml.append(lang.unParse());
			xml.append("</" + tag + ">\n");
			if (firstLanguage) {
				xml.append("<Translations>\n");
			}
			firstLanguage = false;
		}
		xml.append("</Translations>\n");
		xml.append("<Catalogs>\n");
		for (String cat : catalogs) {
			xml.append("<Catalog ID=\"" + escapeXml(cat) + "\" />\n");
		}
		xml.append("</Catalogs>\n");
		boolean foundFirstNotification = true;
		// Notifications are written in language order, and only for codes present in languages;
		// texts for other codes are left out.
		for (int i=0; i<keys.length;i++) {
			LanguageFileSet lang = languages.get(keys[i]);
			String text = notificationTexts.get(lang.getLanguageCode());
			if (text != null) {
				// The flag stays true until the first notification is written, so the wrapper
				// element is opened once and closed only if at least one notification was written.
				if (foundFirstNotification) {
					xml.append("<Notifications>\n");
				}
				xml.append("<Notification"
					+ " Lang=\"" + escapeXml(lang.getLanguageCode()) + "\""
					+ ">\n");
				xml.append(escapeXml(text));
				xml.append("\n</Notification>\n");
				foundFirstNotification = false;
			}
		}
		if (!foundFirstNotification) {
			xml.append("</Notifications>\n");
		}
		xml.append("</TelnebexPublishingPackage>");
		return xml.toString();
	}

	
	public void successFulPackageDeployment() {
		dirty = false;
	}
	
	
	public void inProgress() {
		dirty = true;
	}

	/**
	 * Returns 0 on success, 1 if the manifest could not be written, and 2 if zipping failed. The
	 * manifest is written as UTF-8, as it declares, into the rollback temp directory.
	 */
	public int savePackage() {
		File manifestFile = null;
		String manifest = unParse();
		try {
			manifestFile = new File(getRollbackTmpDir()+"Manifest.xml");
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(manifestFile), Charset.forName("UTF-8"));
			out.write(manifest);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return 1;
		}

		LinkedList<String> fileList = new LinkedList<String>();
		fileList.add(manifestFile.getAbsolutePath());
		// After the manifest, the files of each language are added in map order: DDI, data files,
		// cube files, EGMS resource and then its document.
		for(String language : languages.keySet()) {
			LanguageFileSet langSet = languages.get(language);
			
			String DDIFile = langSet.getDDIFileName();
			if(DDIFile != null) {
				fileList.add(DDIFile);
			}
			for(String file : (langSet.getDataFileNames().keySet()) ) {
				fileList.add(langSet.getDataFileNames().get(file));
			}
			for(String file : (langSet.getCubeFileNames().keySet())) {
				fileList.add(langSet.getCubeFileNames().get(file));
			}
			
			String egmsResourceFile = langSet.getEGMSResourceFileName();
			// At present only one EGMS supporting document can be stored.
			String egmsDocFile = langSet.getEGMSDocFileName();
			
			if(egmsResourceFile != null) {
				fileList.add(egmsResourceFile);
			}
			if(egmsDocFile != null) {
				fileList.add(egmsDocFile);
			}
		}
		
		byte[] buf = new byte[1024];

		String outFilename = packageFile.getAbsolutePath();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outFilename))) {
			
			// Compress the files

			for(String fileName : fileList) {
				try (FileInputStream in = new FileInputStream(fileName)) {

					// Add ZIP entry to output stream.
					out.putNextEntry(new ZipEntry( new File(fileName).getName() ));

					// Transfer bytes from the file to the ZIP file
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}

					// Complete the entry
					out.closeEntry();
				}
			}

			// The ZIP file is completed when the try closes it, as each entry's file is closed
			// when its own try ends, also on failure.
		} catch (IOException e) {
			return 2;
		}
		return 0;
	}

	/**
	 * Calling the getters creates a temp directory that was never used, and it is then deleted
	 * straight away. Only files directly inside each directory are deleted before the directory
	 * itself.
	 */
	@Override
	protected void finalize() {
		LinkedList<File> tmpDirs = new LinkedList<File>();
		tmpDirs.add(new File(getTmpDir()));
		tmpDirs.add(new File(getRollbackTmpDir()));
		for (File dir : tmpDirs) {	
			if(dir.exists()) {
				File[] files = dir.listFiles();
				if(files != null) {
					for(File tempFile : files) {
						tempFile.delete();
					}
				}
				dir.delete();
			}
		}
		// Only packages built from published data and not marked in progress lose their zip here.
		if((fromPublishedData && !dirty)) {
			getPackageFile().delete();
		}
	}

	public File getPackageFile() {
		return packageFile;
	}

}
