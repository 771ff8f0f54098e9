/*
 * Holds the file paths for one language. These are a DDI file, an EGMS resource file with an
 * optional doc file, and maps from id to data-file and cube-file paths. Data and cube paths are
 * kept only if the file exists when added; otherwise a debug message is logged. unParse turns the
 * set into XML-style element lines that carry base names only.
 */
package telnebex.util;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import telnebex.ejbean.common.ServerBean;
import telnebex.log.NSLogger;

/**
 * Class used to maintain a set of resource 
 * and data files, by language
 */
public class LanguageFileSet {

  /**
   * The language code of the file set
   */
  private String languageCode;

  /**
   * ddi file
   */
  private String DDIFileName;

  /**
   * egms resource file
   */
  private String EGMSResourceFileName;

  /**
   * data files
   */
  private Hashtable<String, String> dataFileNames;
  
  /**
   * cube files
   */
  private Hashtable<String, String> cubeFileNames;
  
  /**
   * egms doc file in that language
   */
  private String EGMSDocFileName;

  /**
   * Logged under the ServerBean class, so messages appear in that logger's category.
   */
  private static final NSLogger LOG = NSLogger.getLogger(ServerBean.class);

  public LanguageFileSet(String languageCode) {
    this.languageCode = languageCode;
    // Both maps start empty, so unParse works before anything is added.
    this.dataFileNames = new Hashtable<>();
    this.cubeFileNames = new Hashtable<>();
  }

  public String getLanguageCode() {
    return languageCode;
  }

  public void setLanguageCode(String languageCode) {
    this.languageCode = languageCode;
  }

  public String getDDIFileName() {
    return DDIFileName;
  }

  public void setDDIFileName(String fileName) {
    this.DDIFileName = fileName ;
  }
  
  public String getEGMSResourceFileName() {
    return EGMSResourceFileName;
  }
  
  public String getEGMSDocFileName() {
    return EGMSDocFileName;
  }

  public void setEGMSResourceFileName(String resourceFileName) {
    this.EGMSResourceFileName = resourceFileName;
  }
  
  public void setEGMSDocFileName(String egmsFile) {
    this.EGMSDocFileName = egmsFile;
  }

  public void addDataFileName(String id, String fileName) {
    // Existence is checked only at add time; an existing id is replaced, and Hashtable rejects a
    // null id.
    if ( ( new File(fileName) ).exists() ) {
      dataFileNames.put(id, fileName);
    } else {
      LOG.debug("Could not add the data file " + fileName + " to roll back because it does not exist.");
    }
  }
  
  public void addCubeFileName(String id, String fileName) {
    if ( ( new File(fileName) ).exists() ) {
      cubeFileNames.put(id, fileName);
    } else {
      LOG.debug("Could not add the cube file " + fileName + " to the roll back because it does not exist.");
    }
  }

  /**
   * Returns the live map, so changes made through it show up in unParse.
   */
  public Hashtable<String, String> getDataFileNames() {
    return dataFileNames;
  }
  
  public Hashtable<String, String> getCubeFileNames() {
    return cubeFileNames;
  }

  public String unParse() {
    StringBuilder sb = new StringBuilder();
    // An EGMS resource file takes precedence: the DDI line is written only when no resource file
    // is set, and the doc file only appears beside a resource file.
    if (this.getEGMSResourceFileName() != null) {
      // getName drops directories, so "/data/en/study.xml" is written as "study.xml".
      sb.append("<EGMS EGMSFile=\"" + new File(this.getEGMSResourceFileName()).getName() + "\"");
      if (this.getEGMSDocFileName() != null) {
        sb.append(" DocFile=\"" + new File(this.getEGMSDocFileName()).getName() + "\"");
      }
      sb.append("/>\n");
    } else if (this.getDDIFileName() != null) {
      sb.append("<DDI File=\"" + new File(this.getDDIFileName()).getName() + "\" />\n");
    }

    // data files

    Enumeration<String> datafiles = this.getDataFileNames().keys();
    // Hashtable enumeration order is not defined, so the lines need not follow insertion order.
    while (datafiles.hasMoreElements()) {
      String id = datafiles.nextElement();
      String element = new File(this.getDataFileNames().get(id)).getName();
      sb.append("<Datafile File=\"" + element + "\" ID=\"" + id + "\" />\n");
    }

    // cube files

    Enumeration<String> cubefiles = this.getCubeFileNames().keys();
    while (cubefiles.hasMoreElements()) {
      String id = cubefiles.nextElement();
      String element = new File(this.getCubeFileNames().get(id)).getName();
      sb.append("<Cubefile File=\"" + element + "\" ID=\"" + id + "\" />\n");
    }
    return sb.toString();
  }
}
