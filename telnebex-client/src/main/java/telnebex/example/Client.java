/*
 * Command-line driver and test harness for a remote server object API. main always runs example()
 * against the demo server URL (setting telnebex.demoServerURL); when arguments are given it then passes them to handleCommand,
 * which initialises the client, retrieves and logs in to the server, and dispatches on the command
 * word. The "test" command runs test(), which logs server properties and root catalogs. If the
 * server is a Server it also round-trips a password, publishes studies, imports RDF fixtures, runs
 * statistics and checks range queries with assertions. The static init flag is shared only with
 * query(), and all dbg output is filtered through DebugLog as configured by setDebug.
 */
package telnebex.example;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import telnebex.api.Bookmark;
import telnebex.api.Catalog;
import telnebex.api.Dataset;
import telnebex.api.DatasetEx;
import telnebex.api.MIMEObject;
import telnebex.api.MethodInvocation;
import telnebex.api.NetDB;
import telnebex.api.PathIterator;
import telnebex.api.Protocol;
import telnebex.api.SearchEx;
import telnebex.api.ServerEx;
import telnebex.api.acu.User;
import telnebex.api.acu.UserHome;
import telnebex.api.common.NSDStatEngine;
import telnebex.api.common.Server;
import telnebex.api.faster.CatalogHome;
import telnebex.api.faster.Cube;
import telnebex.api.faster.Section;
import telnebex.api.faster.Study;
import telnebex.api.faster.StudyHome;
import telnebex.client.Init;
import telnebex.rdf.RDFList;
import telnebex.rdf.RDFObj;
import telnebex.rdf.RDFObject;
import telnebex.server.admin.FileOp;
import telnebex.server.configuration.TelnebexProperties;
import telnebex.util.DebugLog;
import telnebex.util.FileUtils;
import telnebex.util.Timer;
import telnebex.util.URLUtils;

public class Client {

    /**
     * Set to true by query() after its first Init.explorerInit so later query() calls skip
     * initialisation; handleCommand and onAccessPostTest neither read nor set it.
     */
    static public boolean init = false;


    /** Restricts debug output to this class and switches it on. */
    static public void setDebug(){
        DebugLog.clear();//removes all classes

        DebugLog.track(Client.class);
        DebugLog.on();
    }

    /**
     * Resolves the name against the JVM working directory, so every fixture (.xml, .dkm, .ind,
     * .nsf, .rdf) must sit in the directory the program is started from.
     */
    static public File getTestFile(String fname)throws Exception{
        return new File(System.getProperty("user.dir"), fname);
    }

    static public File getLocalDB()throws Exception{
        // Both loadLocalDB and saveLocalDB use this one file, localdb.rdf in the user's home
        // directory.
        return new File(System.getProperty("user.home")+"/localdb.rdf");
    }

    /**
     * Tags each message with Client.class, the one class setDebug leaves tracked.
     */
    static void dbg(String msg){DebugLog.dbg(Client.class,msg);}

    static void err(String s){DebugLog.err(s);}
    static void assertCondition(boolean condition){DebugLog.assertCondition(condition);}

    static void assertCondition(boolean condition,String msg){DebugLog.assertCondition(condition,msg);}


    static public Dataset addDataset(Catalog catalog,String name)throws Exception{
        // AddDataset is given name+".xml" (for example "2981" reads 2981.xml); execute() runs the
        // invocation, and the returned content is turned into the Study that is returned as a
        // Dataset.
        Dataset dataset  = Study.getInstance(catalog.AddDataset(getTestFile(name+".xml")).execute().getContent());

        dbg("dataset published="+ dataset);
        return dataset;
    }

    /**
     * Every element is cast to DatasetEx, so the list must hold only DatasetEx objects; Study
     * elements also have each cube queried and logged.
     */
    static void displayDatasets(String name,List datasets)throws Exception{
        dbg("["+ name);
        Iterator d = datasets.iterator();
        int n = 0;
        while ( d.hasNext() ){
            n++;
            DatasetEx dataset    = (DatasetEx)d.next();
            String    dLabel      = dataset.getLabel();
            String    dComment    = dataset.getComment();
            String    dAbstract   = dataset.getAbstractText();
            dbg("label="+ dLabel +" comment="+ dComment +" abstract="+dAbstract);
            if ( dataset instanceof Study ){
                Study study = (Study)dataset;
                dbg("is a Study with "+study.getNumCubes().intValue()+" cubes");
                List cubes = study.getCubes();
                Iterator c = cubes.iterator();
                int nc = 0;
                while ( c.hasNext() ){
                    nc++;
                    Cube cube = (Cube)c.next();
                    dbg("Cube " + nc + " "+cube );
                    // The four calls send the same query string with the two Boolean arguments set
                    // to FALSE/FALSE, TRUE/FALSE, FALSE/TRUE and TRUE/TRUE, covering every
                    // combination.
                    dbg("mdx result=" + cube.Query("getcube=@cubepath@",Boolean.FALSE,Boolean.FALSE,null));
                    dbg("mdx result=" + cube.Query("getcube=@cubepath@",Boolean.TRUE,Boolean.FALSE,null));
                    dbg("mdx result=" + cube.Query("getcube=@cubepath@",Boolean.FALSE,Boolean.TRUE,null));
                    dbg("mdx result=" + cube.Query("getcube=@cubepath@",Boolean.TRUE,Boolean.TRUE,null));
                }//while
            }//if
        }
        dbg(n+" found. "+name+"]");
    }


    /**
     * File names are studyID_fileID plus an extension, e.g. ("2568","F1") gives 2568_F1.dkm, .ind
     * and .nsf; only the .dkm is checked for existence, so the other two are passed whether or not
     * they exist.
     */
    public static void addDatafile(Study study,String studyID,String fileID)throws Exception{
        File dkm = getTestFile(studyID+"_"+fileID+".dkm");
        File ind = getTestFile(studyID+"_"+fileID+".ind");
        File nsf = getTestFile(studyID+"_"+fileID+".nsf");
        if ( dkm.exists() ) {
            dbg("add data");
            study.AddDataFile(fileID, dkm, ind,
                              nsf, null);
        }
    }


    /**
     * Any exception from findByKey is treated as "not found" and the study is then created from
     * sid.xml, so a lookup failing for other reasons also leads to an add attempt.
     */
    public static Study addStudy(StudyHome studyHome,String uid,String sid)throws Exception{
        Study study      = null;
        try{
            study = (Study)studyHome.findByKey(uid,null);
        }
        catch(Exception e){
            study = studyHome.addStudy(getTestFile(sid+".xml"),null);
            dbg("Created study="+study);
        }
        //check for failed datafiles
        dbg("get_hasData="+study.get_hasData()+" hasData="+study.hasData());
        // Data files are attached only while the study reports no data, so reruns against a
        // populated study skip this. F1 to F3 are tried under both the uid and sid prefixes, and
        // addDatafile ignores those whose .dkm is absent.
        if ( !study.hasData() ) {
          addDatafile(study,uid,"F1");
          addDatafile(study,sid,"F1");
          addDatafile(study,uid,"F2");
          addDatafile(study,sid,"F2");
          addDatafile(study,uid,"F3");
          addDatafile(study,sid,"F3");
        }
        return study;
    }

    static void testList(String msg,List l,int size)throws Exception{
      // The failure message carries the expected count, the actual count and the list itself.
      assertCondition(l.size()==size,msg+"  failed. Expected to contain "+size+" items. Got "+l.size()+" items ->"+l);
    }//eom

    static void checkPath(RDFObject context,RDFObject obj)throws Exception{
        // The path is rebuilt from obj and then followed starting at context, so the check fails
        // if obj cannot be reached again from the catalog it was found in.
        Object pathObj = new PathIterator(obj).traversePath(context);
        //the pathObj is not necessarly the same object - may be an equivalent one.
        assertCondition(obj.equals(pathObj),"Path incorrect="+obj.getPath()+" for obj="+obj+" pathObj="+pathObj);
    }

    /**
     * The windows start 1/max 3, start 4/max 2 and start 6/max 5 together cover hits 1 to 10,
     * matching the single query start 1/max 10. Each window goes through the overload that expects
     * exactly maxHits results, so every window must be full. Both lists are sorted before equals
     * so that only their contents are compared, which needs Comparable elements.
     */
    static void testRangeQueryAdditivity(telnebex.api.faster.Catalog catalog,String query)throws Exception{
        List results = testRangeQuery(catalog,query,1,3,true);
        results.addAll(testRangeQuery(catalog,query,4,2,true));
        results.addAll(testRangeQuery(catalog,query,6,5,true));
        List onego = testRangeQuery(catalog,query,1,10,true);
        assertCondition(results.size()==onego.size(),"adding we get "+results.size()+" hits but the single query has "+onego.size()+" hits");
        Collections.sort(results);
        Collections.sort(onego);
        assertCondition(results.equals(onego),"adding we get:\n"+results+" but the single query result is:\n"+onego);
    }

    static List testRangeQuery(telnebex.api.faster.Catalog catalog,String query,int startHit,int maxHits,boolean wantPaths)throws Exception{
        // Expects the result size to equal maxHits.
        return testRangeQuery(catalog,query,startHit,maxHits,wantPaths,maxHits);
    }

    /**
     * Every exception is caught, logged and turned into a null return, so callers that ignore the
     * result carry on with later queries. The Timer wraps only the remote RangeQuery call.
     */
    static List testRangeQuery(telnebex.api.faster.Catalog catalog,String query,int startHit,int maxHits,boolean wantPaths,int size){
      String msg = "RangeQuery("+query+")->"+size;
      try{
        Timer t = new Timer(msg);
        List result  = catalog.RangeQuery(query,new Integer(startHit),new Integer(maxHits),new Boolean(wantPaths),null);
        t.stop();
        testList(msg,result,size);
        // Path checks run only when paths were requested; each result must then be an RDFObject.
        if(wantPaths){
        Iterator r = result.iterator();
        while ( r.hasNext() ){
          RDFObject obj = (RDFObject)r.next();
          checkPath(catalog,obj);
        }//while
        }
        dbg("Test:"+msg+" succeeded");
        return result;
      }
      catch(Exception e){
          dbg("Test:"+msg+" failed throwing exception:\n"+e);
          return null;
      }
    }//eom

    static void testCatalogImport(Server server,telnebex.api.faster.Catalog c,String importFile,String postComment,int postChildrenNum)throws Exception{
        dbg("test import: "+postComment);
        // The catalog and its children list are reloaded after the import so that the comment and
        // child count asserted below are fetched again rather than taken from the values logged
        // before the reload.
        server.Import(getTestFile(importFile),null);
        dbg("getChildren()="+c.getChildren());
        c.reload();
        assertCondition(c.getComment().equals(postComment));
        ((RDFList)c.getChildren()).reload();
        dbg("getChildren() after reload="+c.getChildren());
        assertCondition(c.getChildren().size()==postChildrenNum);
    }

    /**
     * full makes the final loop publish test datasets into every root catalog; uid and pwd are
     * used to log in again after the password test.
     */
    static void test(ServerEx server,boolean full,String uid,String pwd) throws Exception{

        String report = server.GetReport(null);
        dbg("Report:\n" + report);
        String debug        = server.getDebug();
        Integer port        = server.getPort();
        String revision     = server.getRevision();
        List services       = server.getServices();
        String version      = server.getVersion();
        dbg("debug="+debug+" port="+port+" revision="+revision+" version="+version+" services="+services);
        NSDStatEngine statEngine = ((Server) server).getStatEngine();
        dbg("statEngine="+statEngine);
        if ( statEngine!=null ){
            Integer timeout = statEngine.getTimeout();
            dbg("timeout="+timeout);
        }
        dbg("Get the root catalogs");
        List catalogs    = server.getCatalogs();
        dbg("found "+catalogs.size()+" catalogs from list");
        Iterator cats = catalogs.iterator();
        while ( cats.hasNext() ){
            Catalog catalog = (Catalog)cats.next();
            dbg("getting datasets for "+catalog);
            List ds = catalog.getDatasets();
            dbg(catalog + " has "+ ds.size() +" datasets");
        }

        // Only servers of the Server type run the password, publishing, import, statistics and
        // range query tests; the catalog listing after this block runs for every server.
        if ( server instanceof Server ){
          dbg("is a new style server");
          //it is a new style server
          Server srv = (Server)server;

          dbg(" Test change password");

          dbg ("Get the user object");
          // Object homes are looked up by the URL form of the class's CLASS_ID.
          UserHome        userHome      = (UserHome)srv.GetHome(new URL(User.CLASS_ID),null);
          dbg("Get the 'admin' user");
          User            user          = userHome.findByKey("admin",null);
          dbg("Login as 'admin'");
          // Logs in as the admin user with pwd, so it assumes the admin account's password is the
          // pwd given on the command line.
          srv.Login(user.getID().toString(),pwd,null);
          String newPassword = "myNewPassword";
          dbg("Change password");

          // The password is changed, used for a login, then set back to pwd, so a run that stops
          // between these steps leaves admin with myNewPassword.
          user.ChangePassword(newPassword).execute();

          dbg("Test new password - this might fail as the info in the DB are not uptodate yet");
          srv.Login(user.getID().toString(),newPassword,null);
          dbg("Change password");
          user.ChangePassword(pwd).execute();

          dbg("Back to administrator identity");
          // Switches back to the uid/pwd identity from the command line for the rest of the test.
          srv.Login(uid,pwd,null);

          dbg("Get directly the home for Studies");
          StudyHome  studyHome      = (StudyHome)srv.GetHome(new URL(Study.CLASS_ID),null);
          dbg("studyHome="+studyHome);

          dbg("Test study publishing");
          // Four studies are ensured to exist; only the 2568 and MergeTest handles are kept for
          // the statistics calls below.
          Study d2568 = addStudy(studyHome,"uk.ac.data-archive.ddi.2568","2568");
          addStudy(studyHome,"uk.ac.data-archive.ddi.2981","2981");
          Study dMerge = addStudy(studyHome,"com.telnebex.ddi.MergeTest","MergeTest");
          addStudy(studyHome,"no.uib.nsd.ddi.nsdkube","nsdkube" );


          // The LIKE pattern must match exactly one study, the one published just above with an ID
          // ending in 2568.
          testList("studyHome.EJBQuery",studyHome.EJBQuery( "select OBJECT(o) FROM Study o WHERE o.id LIKE '%2568'",null ),1);


          dbg("!! Check provider");
          dbg("provider="+d2568.getProvider());

          dbg("Get the list of available object homes");
          List homes = srv.getHomes();
          dbg("homes="+homes);
          dbg("num homes="+homes.size());

          CatalogHome catalogHome      = (CatalogHome)srv.GetHome(new URL(telnebex.api.faster.Catalog.CLASS_ID),null);
          dbg("catalogHome="+catalogHome);

          dbg("Now upload a few objects that we will need for further testing");
          srv.Import(getTestFile("import.rdf"),null);

          dbg("Get a catalog without children");
          telnebex.api.faster.Catalog xtest5  = (telnebex.api.faster.Catalog)catalogHome.findByKey("XTEST5",null);
          dbg("xtest5.getChildren()="+xtest5.getChildren());
          assertCondition(xtest5.getChildren().size()==0);

          // The imports give XTEST5 2, 1, 0, 2 and 0 children in turn, checking that children are
          // added, removed and added again after a removal.
          testCatalogImport(srv,xtest5,"two-children.rdf","XTEST5 with two children",2);
          // After the two-children import the first child must be the study whose ID ends in
          // nsdkube, published above.
          assertCondition(((RDFObj)xtest5.getChildren().get(0)).getID().toString().endsWith("no.uib.nsd.ddi.nsdkube"));
          testCatalogImport(srv,xtest5,"one-child.rdf","XTEST5 with one child",1);
          testCatalogImport(srv,xtest5,"no-child.rdf","XTEST5 with no children",0);
          testCatalogImport(srv,xtest5,"two-children.rdf","XTEST5 with two children",2);
          testCatalogImport(srv,xtest5,"no-child.rdf","XTEST5 with no children",0);

          dbg("Test getDDISkeleton()");
          String skeleton = d2568.GetDDISkeleton(null);
          // substring(0,40) needs a skeleton of at least 40 characters, otherwise it throws
          // StringIndexOutOfBoundsException; the same holds for the tabulation result logged
          // below.
          dbg("skeleton="+skeleton.substring(0,40));

          dbg("Test Stat");
          String result  = d2568.Tabulation("( V2A.F1 = 1 )","","","V2A.F1 BY V2B.F1","",null);
          FileOp.writeFile(new File(System.getProperty("telnebex.tempDir","D:\\temp"),"Tabulation1.txt").getPath(),result);
          dbg("tabs="+result.substring(0,40));

          dbg("Test Subset");
          result  = d2568.Subset("V1.F1 - V2A.F1","( V2A.F1 = 1 )","SPSSPORT","","",null).toString();
          FileOp.writeFile(new File(System.getProperty("telnebex.tempDir","D:\\temp"),"Subset1.txt").getPath(),result.toString());
          dbg("subs="+result);

          dbg("Test Stat on Multiple File");
          // Runs the statistics calls on the study that spans several data files, selecting
          // variables from files F1, F2 and F3.
          result = dMerge.Tabulation("K7.F1 >0",null,"","J.F3 BY F.F2","",null);
          FileOp.writeFile(new File(System.getProperty("telnebex.tempDir","D:\\temp"),"Tabulation2.txt").getPath(),result);
          dbg("mtabs="+result);

          dbg("Test Subset on Multiple Files");
          result  = dMerge.Subset("E.F3 - J.F3 M.F3 I.F3 F.F2 - O.F2 E1.F1 J6.F1","K7.F1 >0","SPSSPORT",null,"",null).toString();
          FileOp.writeFile(new File(System.getProperty("telnebex.tempDir","D:\\temp"),"Subset2.txt").getPath(),result.toString());
          dbg("msubs="+result);
          // Any exception from the sections check is only printed, so the rest of the test still
          // runs; the study is expected to have 35 sections, the first of them a Section.
          try
          {
            dbg("testing d2568.getSections()");
            List sections = d2568.getSections();
            dbg("sections="+sections+"\nsize="+sections.size());
            assertCondition(sections.get(0) instanceof Section);
            assertCondition(sections.size()==35);
          }
          catch(Exception e)
          {
            e.printStackTrace();
          }
          dbg("Find the test catalog XTEST");
          telnebex.api.faster.Catalog xtest  = (telnebex.api.faster.Catalog)catalogHome.findByKey("XTEST",null);

          dbg("xtests="+xtest);

          dbg("Test getChildren()");
          List children                 = xtest.getChildren();

          // Index 10 is the eleventh child, which must be labelled XTEST11; XTEST is expected to
          // have 12 children and 4 datasets.
          telnebex.api.faster.Catalog xtest11 = (telnebex.api.faster.Catalog)children.get(10);
          assertCondition(xtest11.getLabel().equals("XTEST11"));

          Iterator ch = children.iterator();
          while ( ch.hasNext() ){
            dbg("child="+ch.next());
          }
          dbg("children="+children);
          assertCondition(children.size()==12,"xtest.getChildren().size()==12");
          List xtestds = xtest.getDatasets();
          dbg("xtestds="+xtestds);
          assertCondition(xtestds.size()==4,"xtestds.size()==4");

        //TEST XTEST
        testRangeQuery(xtest,"GET Study",2,10,true,3);
        testRangeQuery(xtest,"GET Variable",1,10,false);
        testRangeQuery(xtest,"GET Variable",1,10,true);
        testRangeQuery(xtest,"GET Variable WHERE Variable.comment CONTAINS 'attenzione'",1,5,true,2);
        // 14 variables match 'Britain'; starting at hit 5 leaves hits 5 to 14, i.e. 10 results,
        // and starting at 100 leaves none.
        testRangeQuery(xtest,"GET Variable WHERE Variable.label CONTAINS 'Britain'",1,50,true,14);
        testRangeQuery(xtest,"GET Variable WHERE Variable.label CONTAINS 'Britain'",5,50,true,10);
        testRangeQuery(xtest,"GET Variable WHERE Variable.label CONTAINS 'Britain'",100,200,true,0);
        testRangeQuery(xtest,"GET Factsheet",1,3,false,1);
        testRangeQuery(xtest,"GET Factsheet",1,3,true,1);
        testRangeQuery(xtest,"GET Catalog",1,20,true,14);
        testRangeQuery(xtest,"GET Study WHERE Study.abstractText CONTAINS 'smoking'",1,50,true,0);

        //additivity
        testRangeQueryAdditivity(xtest,"GET Variable");
        testRangeQueryAdditivity(xtest,"GET Variable WHERE Variable.label CONTAINS 'Britain'");

        // The 50-result check needs at least 50 variables under XTEST, while the subcatalog
        // XTEST11 should give 4.
        testRangeQuery(xtest,"GET Variable",1,50,false,50);
        testRangeQuery(xtest11,"GET Variable",1,10,true,4);
        testRangeQuery(xtest11,"GET Factsheet",1,10,true,0);

          dbg("Test catalog without children");
          telnebex.api.faster.Catalog loner = (telnebex.api.faster.Catalog)catalogHome.findByKey("LONER",null);
          // LONER has neither children nor datasets, so every query on it must return nothing.
          testRangeQuery(loner,"GET Variable",1,10,true,0);
          testRangeQuery(loner,"GET Catalog",1,20,true,0); //has no children
          testRangeQuery(loner,"GET Factsheet",1,20,true,0);//has no datasets

          catalogHome.findAll(null);
          dbg("found catalogs="+catalogs);

          dbg("Test children property traversing");
          telnebex.api.faster.Catalog xtest2   = (telnebex.api.faster.Catalog)xtest.getChildren().get(1);
          assertCondition(xtest2.getLabel().endsWith("XTEST2"),xtest2.getLabel());


        }

        // searchCatalogs collects every root catalog so the final SearchEx call can search them
        // all at once after the per-catalog searches.
        Vector searchCatalogs = new Vector();
        Iterator c = catalogs.iterator();
        while ( c.hasNext() ){
            Catalog catalog = (Catalog)c.next();
            searchCatalogs.add(catalog);
            String label   = catalog.getLabel();
            String comment = catalog.getComment();
            dbg("label="+label+" comment="+comment);

            if ( catalog instanceof telnebex.api.faster.Catalog ){

              telnebex.api.faster.Catalog fCatalog = (telnebex.api.faster.Catalog)catalog;
              List children = fCatalog.getChildren();
              // Children are logged only when the list is not null.
              if (  children!=null ){
                dbg( fCatalog + " has " + children.size() + " children" );
              }
            }
            displayDatasets(catalog+" getDatasets)",catalog.getDatasets());
            Vector vCatalog = new Vector();
            vCatalog.add(catalog);
            displayDatasets(catalog+" searchEx",SearchEx.search(vCatalog,"LIST"));
            // With full set, each root catalog gets study 2568 with its F1 data files and a
            // tabulation run, plus datasets 2981 and 3690.
            if ( full ){
                String id = "2568",fid = "F1";
                Dataset d2568   = addDataset(catalog,id);
                d2568.AddDataFile(fid,
                                  getTestFile(id+"_"+fid+".dkm"),
                                  getTestFile(id+"_"+fid+".ind"),
                                  getTestFile(id+"_"+fid+".nsf")).execute();
                d2568.Tabulation("","","","V1.F1 BY V2.F1","").execute();
                addDataset(catalog,"2981");
                addDataset(catalog,"3690");
            }
        }
        displayDatasets("All datasets for all catalogs by SearchEx",SearchEx.search(searchCatalogs,"LIST"));

    }

    /**
     * Expects at least four arguments: server URL, user ID, password and command. A fifth is the
     * option ("full" or the default "read-only") for test, and a catalog URL for any other
     * command.
     */
    static void handleCommand(String [] args)throws Exception{

        Init.explorerInit(null,0,null,0,"telnebex.example.ExternalHTMLViewer",
                "telnebex.api.Catalog","telnebex.api.Search","telnebex.api.Explore");

        setDebug();
        String serverIP    = args[0];
        dbg("args.length="+args.length);
        String uid = args[1], pwd = args[2], cmd = args[3], opt = (args.length>4 ? args[4] : "read-only" ),
                catIP = "";
        // For every command except test and update the fifth argument is kept as the catalog URL.
        if ( args.length>4 && !cmd.equals("test") && !cmd.equals("update") ) {
            catIP = args[4];
        }
        dbg("args="+args.length+" serverIP="+serverIP+" catIP="+catIP+" uid="+uid+" pwd=***"+" cmd="+cmd);

        TelnebexProperties.Init();

        ServerEx server = (ServerEx) telnebex.api.Server.retrieve( new URL(serverIP) );

        dbg( "Server" + "=" + server );
        Catalog catalog = null;
        // A catalog is retrieved only when a URL was supplied, so the query command needs one or
        // catalog stays null.
        if ( catIP.length()>0 ){
          catalog = Catalog.retrieve( new URL( catIP ) );
        }
        // Login happens before dispatch; an unrecognised command does nothing after it.
        server.Login( uid,pwd,null );

        if ( cmd.equals( "report" ) ){
            String report = server.GetReport().execute().getContent();
            System.out.println( "Report" + ":\n" + report );
        }
        else if ( cmd.equals( "query" ) ){
            String query = FileUtils.xmlFileToString(System.getProperty("telnebex.queryFile","d:\\debugging\\query.txt"));
            dbg("Executing Query: " + query );
            String content = catalog.Query( query ).execute().getContent();
            dbg( content );
        }
        else if ( cmd.equals( "shutdown" ) ){
          server.Shutdown().execute();
        }
        else if ( cmd.equals( "reboot" ) ){
            server.Reboot().execute();
        }
        else if ( cmd.equals( "update" ) ){
            // The update file is taken from the fifth argument.
            server.Update(new File(args[4])).execute();
        }
        else if ( cmd.equals( "test" ) )
        {
            test( server,opt.equals("full"),uid,pwd );
        }
    }


    static public void loadLocalDB()throws Exception{
        // Loading is skipped when the file does not exist yet, so a first run starts with an empty
        // local store.
        if ( getLocalDB().exists() ) {
            dbg("reading in localDB");
            Protocol.getDB().load(getLocalDB());
        }
    }

    static public void saveLocalDB()throws Exception{
        // The current local DB contents are written over any earlier localdb.rdf.
        String localDB = Protocol.getLocalDBContents();
        dbg("localdb:\n"+localDB);
        FileUtils.writeAll(getLocalDB(),localDB);
    }

    /**
     * Parses a prebuilt method-invocation URL and logs the object it names, initialises the
     * explorer client, and then sends the same URL through MethodInvocation.httpExecute.
     */
    static void onAccessPostTest()throws Exception{
        URL url = new URL(System.getProperty("telnebex.postTestCatalogURL","http://foo.example/obj/Catalog/FOO")+"?http%3A%2F%2Fwww.telnebex.org%2Frdf%2Fmethod=http%3A%2F%2Fwww.telnebex.org%2Frdf%2FCatalog%2FQuery&http%3A%2F%2Fwww.telnebex.org%2Frdf%2FCatalog%2FQuery%23query=any+@+%C4%8Das");
        DebugLog.setLevel("std",null);
        DebugLog.on();
        dbg(""+URLUtils.getObj(url));
        Init.explorerInit(null,0,null,0,"telnebex.example.ExternalHTMLViewer",
                "telnebex.api.Catalog","telnebex.api.Search","telnebex.api.Explore");

        MethodInvocation.httpExecute(url,10);

      }

    /**
     * Initialises the explorer client only on the first call, guarded by init; each call retrieves
     * the catalog again and returns the Query result as a String.
     */
    static public String query(String catIP,String query)throws Exception{
        setDebug();
        if ( !init ){
          Init.explorerInit(null,0,null,0,"telnebex.example.ExternalHTMLViewer",
                  "telnebex.api.Catalog","telnebex.api.Search","telnebex.api.Explore");
          init = true;
       }
        dbg( "catalog" + "=" + catIP );
        Catalog catalog = Catalog.retrieve( new URL( catIP ) );
        dbg("Executing Query: " + query );
        String content = catalog.Query( query ).execute().getContent();
        dbg( content );
        return content;

     }

    static public void main(String [] args)throws Exception{
        try{
          // A failure to set the log level is only printed, so startup continues.
          DebugLog.setLevel("std",null);
        }
        catch(Exception e){
          e.printStackTrace();
        }

        setDebug();
        // Debug output is switched off after setDebug, so dbg messages stay silent until
        // handleCommand calls setDebug again.
        DebugLog.off();

        // example() runs on every start, before any arguments are looked at, so the demo server
        // must be reachable even when a command is given.
        example();

        dbg("started");
        if(args.length>0){
          handleCommand(args);
          // The JVM exits once the command completes.
          System.exit(0);
        }

    }


static void out(String msg){

  System.out.println(msg);

}


/**
 * Walks through the client API: it retrieves a server from the NetDB by URL, reads a few
 * properties and fetches the report twice. The first call runs GetReport directly; the second gets
 * a Bookmark, logs its URL and description, then executes it to obtain a MIMEObject. It finishes
 * by listing the catalogs and marking all cached objects stale.
 */
static void example() throws Exception{

    Init.testInit();

    NetDB db           = Protocol.getDB();
    URL   serverURL    = new URL(System.getProperty("telnebex.demoServerURL","http://203.0.113.10:80/obj/cServer/Demo"));
    Server server      = (Server)db.retrieve(serverURL);

    String       label      = server.getLabel();
    out("label="+label);

    String       version    = server.getVersion();
    out("version="+version);

    Integer      securePort = server.getSecurePort();
    out("HTTPS port="+securePort);


    //Call the GetReport and display the result

    String report = server.GetReport(null);

    out("Report:\n"+report);

    // The no-argument GetReport() returns a Bookmark describing the operation instead of running
    // it.
    Bookmark reportOp = server.GetReport();

    out("The URL of the report operation is:\n"+reportOp.getURL());
    out("The human readable description of the report operation is:\n"+reportOp.getDescription());
        //Execute the Operation. If synchronous this will return a MIMEObject
    MIMEObject result = reportOp.execute();

    //A MIMEObject has a getContent() method which returns the response
    //as a String


    out("Report:\n"+result.getContent());

    //an explorer server has a statEngine property


    server.getStatEngine();


    //getCatalogs() returns a list of the catalogs offered by this server
    List catalogs = server.getCatalogs();

    Iterator c = catalogs.iterator();
    while ( c.hasNext() ){
        // Each root catalog here is cast to the faster Catalog type, so a server offering another
        // catalog type would throw ClassCastException.
        telnebex.api.faster.Catalog catalog = (telnebex.api.faster.Catalog)c.next();
        catalog.getLabel();
    }

    Protocol.getDB();

    // markAllAsStale is static and applies to every object held in the NetDB, not only those read
    // in this method.
    NetDB.markAllAsStale();

  }

}
