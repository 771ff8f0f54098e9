/*
 * Static helpers for loading resources from the fixed resource folder on the class path, naming
 * per-server log and debug files, and listing system properties. Other helpers trim exception
 * messages, make ids that are unique within the process, and report a caller from the stack. An
 * instance acts as a SAX EntityResolver that looks entities up by public id through the same
 * resource lookup. Unique ids come from a start time fixed at class load plus a shared counter.
 */
package telnebex.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.rmi.RemoteException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Host has a variety of service routines such as retrieving
 * resources packed with the class, generating unique ids
 * and listing a standard set of system properties.
 */

public class Host
   implements EntityResolver
{
  
  static void dbg(String msg) {
    System.out.println(msg);
  }
  
  static void fatal(String msg){
    DebugLog.fatal(msg);
  }

  public InputSource resolveEntity(
    String publicId,
    String systemId
  ) {
    // Only publicId chooses the resource; systemId is just logged. Without such a resource the
    // answer is null, so the parser opens the system id itself.
    dbg(
      "resolveEntity(publicId="+publicId+
      " systemId="+systemId
    );
    InputStream stream=getResourceAsStream(publicId);
    return(stream==null ? null : new InputSource(stream));
  }

  public static File getResourceDir() {
    URL resource=
      Host.class.getResource(
        "/telnebex/resource/"
      );
    return(new File(URI.create(resource.toString())));
  }

  /**
   * Retrieve a resource from the class's jar.
   */
  public static InputStream getResourceAsStream(String name) {
    // The leading slash makes the lookup start at the class path root rather than at this class's
    // package; a missing resource gives null.
    return(
      Host.class.getResourceAsStream(
        "/telnebex/resource/"+
        name
      )
    );
  }

  public static String getResourceContent(String name)
     throws IOException
  {
    // Decoded with the platform default charset; the overload below takes a named charset.
    return FileUtils.readAll(getResourceAsStream(name));
  }
  
  public static String getResourceContent(String name,String charset)
     throws IOException
  {
    return FileUtils.readAll(getResourceAsStream(name),charset);
  }

  /**
   * Generate a file name based on a URL. Used
   * for such things as generating log files.
   */
  public static File getDebugFile(String dir,URL url,String suffix)
    throws Exception
  {
    // Host "example.org", port 8080 and ".log" give "example.org_8080.log"; a URL without an
    // explicit port has port -1, giving "example.org_-1.log".
    return(
      new File(
        dir,
        url.getHost()+             "_"+
        url.getPort()+
        suffix
      )
    );
  }

  /**
   * Generate a file name based on a URL. Used
   * for such things as generating log files.
   */
  public static File getLogFile(String dir,URL url)
    throws Exception
  {
    return(getDebugFile(dir,url,".log"));
  }

  /**
   * Generate a file name based on a URL. Used
   * for such things as generating debug files.
   */
  public static File getDebugFile(String dir,URL url)
    throws Exception
  {
    return(getDebugFile(dir,url,".dbg"));
  }

  /**
   * Appends a line such as file.encoding="UTF-8" (File encoding); an unset property prints as
   * "null" inside the quotes.
   */
  static void addProp(StringBuffer buf,String name,String remark){
    buf.append(
      "\n"+name+"=\""+System.getProperty(name)+"\" ("+remark+")"
    );
  }

  public static String getEnvProperties(){
    StringBuffer buf=new StringBuffer();
    buf.append(
      "\nSystem Properties:"
    );
    addProp(buf,"file.separator",           "File separator");
    addProp(buf,"file.encoding",            "File encoding");
    addProp(buf,"java.version",            "Java Runtime Environment version");
    addProp(buf,"java.vendor",             "Java Runtime Environment vendor");
    addProp(buf,"java.vendor.url",         "Java vendor URL");
    addProp(buf,"java.home",               "Java installation directory");
    addProp(buf,"java.vm.specification.version", "Java Virtual Machine specification version");
    addProp(buf,"java.vm.specification.vendor",  "Java Virtual Machine specification vendor");
    addProp(buf,"java.vm.specification.name",    "Java Virtual Machine specification name");
    addProp(buf,"java.vm.version",         "Java Virtual Machine implementation version");
    addProp(buf,"java.vm.vendor",          "Java Virtual Machine implementation vendor");
    addProp(buf,"java.vm.name",            "Java Virtual Machine implementation name");
    addProp(buf,"java.specification.version",    "Java Runtime Environment specification version");
    addProp(buf,"java.specification.vendor",     "Java Runtime Environment specification vendor");
    addProp(buf,"java.specification.name",       "Java Runtime Environment specification name");
    addProp(buf,"java.class.version",      "Java class format version number");
    addProp(buf,"java.class.path",         "Java class path");
    addProp(buf,"java.io.tmpdir",          "The directory in which java should create temporary files");
    addProp(buf,"line.separator",          "Line separator (\"\\n\" on UNIX)");
    addProp(buf,"os.name",                 "Operating system name");
    addProp(buf,"os.arch",                 "Operating system architecture");
    addProp(buf,"os.version",              "Operating system version");
    addProp(buf,"path.separator",          "Path separator (\":\" on UNIX)");
    addProp(buf,"user.name",               "User's account name");
    addProp(buf,"user.home",               "User's home directory");
    addProp(buf,"user.dir",                "User's current working directory");
    return(buf.toString());
  }

  /**
   * Return the 'interesting' parts of an exception.
   * In particular, the message without the trailing 'nested exception' part.
   */
  public static String getOriginalError(Throwable e){
    dbg("getOriginalError(..))"+e+"\nmsg:\n"+e.getMessage());
    // RemoteException details are followed down to the innermost one, so the message comes from
    // the deepest cause.
    if(e instanceof RemoteException && ((RemoteException)e).detail!=null)
      return(getOriginalError(((RemoteException)e).detail));
    String msg=e.getMessage();
    if(msg==null) return "No Message";
    // Cut off the nested exception part
    int end=msg.indexOf("; nested exception");
    // "boom; nested exception is: x" gives "boom"; a message without that marker is returned
    // whole, and a null message gives "No Message".
    if(end==-1) return(e.getMessage());
    dbg("msg="+e.getMessage().substring(0,end));
    return(e.getMessage().substring(0,end));
  }

  /**
   * Set once when the class loads; with __unique it makes ids T_0, T_1, and so on, which are
   * unique within one loading of the class.
   */
  static long __initial=System.currentTimeMillis();
  static int __unique=0;

  public static synchronized String getUniqueID() {
    return(__initial+"_"+(__unique++));
  }

  public static String getUniqueInitial() {
    return(""+__initial);
  }

  /**
   * Get a new URL with a uniq ID appended
   * @param rootURL URL to start with
   * @return New URL
   * @exception MalformedURLException Root part of URL must be valid
   */
  public static URL getUniqueURL(String rootURL) throws MalformedURLException{
    return(new URL(rootURL+getUniqueID()));
  }

  /**
   * Throw an exception and extract the trace line
   * of the method call that invoked getCaller().
   */
  public static String getCaller(){
    try{
      throw(new Exception());
    }catch(Exception e){
      StackTraceElement[] trace=e.getStackTrace();
      // Element 0 is getCaller itself and element 1 is the method that called it, so element 2 is
      // the frame that called that method.
      return(trace[2].toString());
    }
  }

}
