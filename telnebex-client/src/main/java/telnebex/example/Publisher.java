/*
 * Uploads every .xml metadata file found in a directory (setting telnebex.dataDir) to a remote
 * server (setting telnebex.serverURL) as a study,
 * attaches matching data files, and adds each study to a fixed catalog. main turns on debug
 * logging for this class, scans the directory and calls publishStudy once per .xml file, counting
 * the uploads. publishStudy initialises the protocol and services, retrieves the server from its
 * URL, logs in, and adds the study through the study home. For each datafile of the study it then
 * tries four candidate file IDs, uploads the .NSDstat file whose ID matches, and finally finds the
 * catalog by key and adds the study to it. Any exception ends the run in main, where its stack
 * trace is printed.
 */
package telnebex.example;

import java.io.File;
import java.net.URL;
import java.util.Iterator;

import telnebex.api.Protocol;
import telnebex.api.common.Server;
import telnebex.api.faster.Catalog;
import telnebex.api.faster.CatalogHome;
import telnebex.api.faster.Datafile;
import telnebex.api.faster.Study;
import telnebex.api.faster.StudyHome;
import telnebex.client.Init;
import telnebex.util.DebugLog;

/***********************************************************************************
 ** The class Publisher is an example class that shows how to publish xml metadata
 **
 ** The parameter serverURL points to the server object on a Telnebex Web server.
 **
 ** The parameters name and password must identify a login made to this server
 ** with appropriate permissions.
 **
 ** The data directory should be set to a folder which contains the xml metadata
 ** files that will be uploaded to the server.  Datafiles belonging to a study are
 ** looked up as <shortId>_<fileID>.NSDstat in the same folder.
 **
 ** This class will upload all xml files which it can find in the data
 ** directory, and adds each study to the catalog catalogID.
 **
 *********************************************************************************/
public class Publisher {

  static final String serverURL = System.getProperty("telnebex.serverURL",
    "http://telnebex-server.example:8080/obj/cServer/DemoCatalog");

  static final String name="admin";
  static final String password="PASSWORD_PLACEHOLDER";
  static final String catalogID="DemoCatalog";

  static final File dataDir =
    new File(System.getProperty("telnebex.dataDir",
      "C:\\Documents and Settings\\demo\\My Documents\\Xml\\Publisher"));

  public static void main(String[] args){
    try {

      // Clears the log and tracks this class so that the dbg messages below are emitted.
      DebugLog.clear();
      DebugLog.track(Publisher.class);
      DebugLog.on();

      new Publisher();

      // Upload the test data set
      int count=0;
      File[] files=dataDir.listFiles();
      for(int x=0;x!=files.length;x++){
        File file=files[x];
        if(file.getName().toLowerCase().endsWith(".xml")){
          // The number is the file's position in the whole listing, so skipped files leave gaps:
          // with a.txt then b.xml the message reads "2. Uploading".
          dbg((x+1)+". Uploading "+file);
          publishStudy(file);
          count++;
        }
      }

      // Only a count of exactly one uses the singular, e.g. "Completed 1 upload." versus
      // "Completed 0 uploads.".
      String uploads=(count==1)?"upload":"uploads";
      dbg("Completed "+count+" "+uploads+".");

    }catch(Exception e){
      e.printStackTrace();
    }
  }

  public Publisher() throws Exception{
  }

  /** Uploads an xml metadata file to the telnebex server.
   ** @param ddi A ddi metadata file
   ** @return the metadata object of the ddi
   */
  public static Study publishStudy(File ddi)throws Exception{

    // Runs on every call, so the initialisation and login below are repeated for each study.
    Protocol.newProtocol();
    Init.serviceInit();

    Server server=(Server)telnebex.api.Server.retrieve(new URL(serverURL));

    server.Login(name,password).execute();

    StudyHome studyHome=(StudyHome)server.GetHome(
      new URL(Study.CLASS_ID), null);

    /** Add the study.  */
    Study study=studyHome.addStudy(ddi,null);

    /** The fileIDs.  */
    String[] fileID={"F1","F2","F3","F4"};
    File NSDstat=null;
    Iterator iterator=null;
    Datafile datafile=null;

    // Upload the datafiles.
    
    if(study.getFiles()!=null){
      // A null file collection leaves the iterator null, so the upload loop below is skipped for a
      // study without datafiles.
      iterator=study.getFiles().iterator();
    }

    if(iterator!=null){
      while(iterator.hasNext()){
        datafile=(Datafile)iterator.next();
        for(int x=0;x<fileID.length;x++){


          /** Look for file named ShortID_fileID.NSDstat
           */
          NSDstat=new File(dataDir,study.getShortId()+"_"+fileID[x]+".NSDstat");

          if(NSDstat.exists()){
            // The file is uploaded only to the datafile whose DDI datafile ID equals the candidate
            // ID, so each datafile takes at most one of the four names, and IDs other than F1 to
            // F4 get nothing.
            if(datafile.getDdiDatafileID().equals(fileID[x])){

              dbg("Uploading datafile "+NSDstat);
              datafile.AddDataFile(NSDstat,null);
              datafile.reload();
            }
          }
        }
      }
    }


    CatalogHome catalogHome=(CatalogHome)server.GetHome(
      new URL(Catalog.CLASS_ID), null);
    // The catalog is looked up by the fixed key catalogID; the study is added to it only after all
    // of its datafiles have been handled.
    Catalog catalog=(Catalog)catalogHome.findByKey(catalogID, null);

    dbg("Adding study "+study.getID()+" to catalog "+catalog.getID());


    catalog.AddChild(study, null);

    return study;

  }


  static void dbg(String msg){
    DebugLog.dbg(Publisher.class,msg);
  }
}
