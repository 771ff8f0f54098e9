/*
 * Builds and rewrites java.net.URL values: it reduces a URL to its server part, swaps host or
 * protocol, splits the file into path, query and reference, completes relative references and
 * turns file paths into file URLs. Host conversions go through InetAddress, so they can block on
 * DNS and throw for unknown hosts. The local server's IP address and port are computed once at
 * class load, from TelnebexConfig where possible, and isUrlLocal compares against them.
 */
package telnebex.util;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import telnebex.server.configuration.TelnebexConfig;
import telnebex.util.translation.CommonI18n;

/** Provides some useful methods to manipulate URLs.
  */

public class URLUtils
{
  /** provides the IP address of the server */
  public static final String localIP=getLocalIP();    
    
  /** Provides the IP port number used by the web server */
  public static final int localPort=getLocalPort();

// URL of the server only: protocol, host, explicit port and empty path
public static URL getServer(URL url) throws MalformedURLException
  {
  int Port=url.getPort();
  if (Port==-1) Port=url.getDefaultPort();
  return new URL(url.getProtocol(),
                 url.getHost(),
                 Port, "");
  }
// The server ID is string used to construct URL paths containing the server ID
public static String getServerID(URL url) throws MalformedURLException  
  {
  return getServer(url).toString().replaceFirst("://", "_").replace(':','_');
  }

public static String getServerID(String url) throws MalformedURLException  
  {
  return getServerID(new URL(url));
  }

public static String getShortName(URL url)
  {
  String name=url.getRef();
  if (name!=null) return name;
  String file=url.getFile();
  int p=file.lastIndexOf("/");
  if (p!=-1) return file.substring(p+1);
  return null;
  }

public static URL getIPURL(URL url) throws Exception
    {
    String ref=url.getRef();
    // A port of -1 is passed through, so the result keeps an implicit port. The reference is
    // re-attached by hand because this constructor takes it inside the file argument.
    return new URL(url.getProtocol(),
                   InetAddress.getByName(url.getHost()).getHostAddress(),
                   url.getPort(), url.getFile()+ (ref!=null?"#"+ref:""));
    }
/** Returns the symbolic name URL if url already uses the IP address,
    otherwise the IP address URL */
 
public static URL getIPOrName(URL url) throws Exception
  {
  URL name_url= getSymbolicNameURL(url);
  URL ip_url=getIPURL(url);
  // If resolving the host to an IP changes nothing, the host was already an address, so the name
  // form is returned. Both lookups run whichever URL is returned.
  if (url.toString().equals(ip_url.toString()))
     url=name_url;
  else url=ip_url;
  return url;
  }

public static URL getSymbolicNameURL(URL url) throws Exception
  {
  String ref=url.getRef();
  return new URL(url.getProtocol(),
                   getSymbolicName(url),
                   url.getPort(), url.getFile()+ (ref!=null?"#"+ref:""));
  
  }

public static String getSymbolicName(URL url) throws Exception
  {
  // Reverse lookup for an address; for a host given by name, getHostName returns that name.
  return InetAddress.getByName(url.getHost()).getHostName();
  }

public static String getCanonicalHostName(URL url) throws Exception
  {
  
  return getCanonicalHostName(url.getHost());
  }

public static String getCanonicalHostName(String host) throws Exception
  {
  // Always throws, with a translated message.
  throw new Exception(CommonI18n.translate(58));
  }

public static URL getURL(URL url, String host) throws Exception
    {
    return new java.net.URL(url.getProtocol(),
                   host,
                   url.getPort(), url.getFile()+ getRef(url) );
    }
/*
URL with same protocol, host, port and reference, but with
the query removed
*/
public static URL getObj(URL url) throws Exception
    {
    return new java.net.URL(url.getProtocol(),
                   url.getHost(),
                   url.getPort(),                   
                   getPath(url)+ getRef(url) );
    }
/**
Returns a URL with protocol, host and port from base, and the path
(without query) and reference from url
*/
public static URL replace(URL url, URL base) throws Exception
    {
        return new java.net.URL(base.getProtocol(),
                                base.getHost(),
                                base.getPort(),getPath(url) + getRef(url));
    }


public static URL baseURL(URL url) throws Exception
    {
    // Keeps the file, including any query, but drops the reference.
    return new java.net.URL(url.getProtocol(),
                            url.getHost(),
                            url.getPort(),  
                            url.getFile());
    }
/**
* Returns the file part of url without the query
**/
public static String getPath(URL url) throws Exception
    {
    String file = url.getFile();
    // Splits at the first '?', so any later '?' stays in the query part.
    int p = file.indexOf("?");
    if (p == -1) return file;
    return file.substring(0, p);
    }

public static String getQuery(URL url)
    {
    String file = url.getFile();
    int p = file.indexOf("?");
    if (p == -1) return null;
    // "p?" gives an empty query, while a file without '?' gives null.
    return file.substring(p+1);
    }

public static String getRef(URL url) throws Exception
    {
    String ref = url.getRef();
    if (ref != null) return "#" + ref;
    return "";
    }


// Short name from a full URL string
public static String getShortName(String url) throws MalformedURLException
  {
  return getShortName(new URL(url));
  }
/* Returns the part of id after the first '_' that follows the last '/' */
public static String getDatasetShortID(
         String id) throws Exception
  {
  int q=id.lastIndexOf("/");
  int p=id.indexOf("_", q);
  return id.substring(p+1);
  }

static void dbg(String msg)
{
System.out.println(URLUtils.class.getName()+":"+msg);
}



public static URL completeURL(String ns, String url)
          throws MalformedURLException
  {
  try
    {
    // Absolute URLs are returned unchanged; only strings the URL constructor rejects are joined to
    // ns.
    return new URL(url);
    }
  catch(MalformedURLException e)
    {
    if (url.equals(".")) return new URL(ns);
    if (!ns.endsWith("/") &&
        !ns.endsWith("#") &&
        !url.startsWith("#")) ns+="/";
    if (url.startsWith("/")) url=url.substring(1);
    return new URL(ns+url);
    }
  }

public static URL toURL(String path)
  {
  URL url = null;
  try {
    dbg("new path: " + path);
    url = new URL(path);
    return url;
  } catch(MalformedURLException ex) {
    try {
      String fs = System.getProperty("file.separator");
      if (fs.length() == 1) {
        char sep = fs.charAt(0);
        if (sep != '/')
          path = path.replace(sep, '/');
        if (path.charAt(0) != '/')
          path = '/' + path;
      }
      path = "file://" + path;
      dbg("path: " + path);
      url = new URL(path);
    } catch(Exception e) {
      e.printStackTrace();
      return null;
    }
  }
  dbg("url: " + url.toString());
  return url;
  }
/* Always returns a non -1 number 
*/  
public static String getPort(URL url)
  {
  String Port=String.valueOf(url.getPort());
  // Compares against "-1" because getPort returns -1 when no port is written.
  if (Port.equals("-1")) Port=String.valueOf(url.getDefaultPort());
  return Port;
  }

public static URL getNormalisedURL(URL url) throws Exception
  {
  int port=url.getPort();
  // Only an explicit default port is dropped; path, query and reference stay.
  if (port!=-1 && port==url.getDefaultPort())
     {
     return new URL(url.getProtocol(), url.getHost(), url.getFile()+(url.getRef()==null ? "" : "#"+url.getRef()));
     }
  return url;
  }

public static String
   escapeURL(String s)
  {
  if (s == null) return null;
  StringBuffer buffer = new StringBuffer();
  int n = s.length();
  for (int i = 0; i < n; i++) {
    char c = s.charAt(i);
    // Only these six characters are percent-encoded; spaces, '%', '?' and non-ASCII characters
    // pass through unchanged.
    switch(c) {
      case '&':
        buffer.append("%26");
        break;
      case '#':
        buffer.append("%23");
        break;
      case '<':
        buffer.append("%3C");
        break;
      case '>':
        buffer.append("%3E");
        break;
      case ')':
        buffer.append("%29");
        break;
      case '(':
        buffer.append("%28");
        break;
     default:
        buffer.append(c);
        break;
    }
  }
  return buffer.toString();
  }

/** determines the web server IP address by loading TelnebexConfig
    and calling getBindIP.
*/

public static String getLocalIP() { 
  
  Class telnebexConfig = null;
  try {
    // Returns null when TelnebexConfig cannot be found by name.
    telnebexConfig = Class.forName("telnebex.server.configuration.TelnebexConfig");
    if (telnebexConfig == null) {
      return null;
    }
  }
  catch(ClassNotFoundException e) {
    return null;
  }
  
  try {
    // The bind address is resolved to numeric form so isUrlLocal can compare it with resolved
    // hosts; any failure yields null.
    return InetAddress.getByName(TelnebexConfig.getBindIP()).getHostAddress();
  } catch(Exception e) {
    return null;
  }
  
}

/** determines the web server IP port by loading TelnebexConfig
    and calling getBindServerURL.
    Defaults to 80
 */
public static int getLocalPort() {
  
  
  Class telnebexConfig = null;
  try {
    telnebexConfig = Class.forName("telnebex.server.configuration.TelnebexConfig");
    if (telnebexConfig == null) {
      //we'll use the default port, all seems normal,
      // we may be accessing the util components from a cmd line process
     return 80;
    }
  }
  catch(ClassNotFoundException e) {
    //default to port 80 
    return 80;
  }
  try{
  
      // Uses the bind server URL's explicit port or else its protocol default; any exception falls
      // back to 80, as the missing-class case does.
      URL bindServerURL = TelnebexConfig.getBindServerURL();
      int port = bindServerURL.getPort();
      if (port == -1) {
        port = bindServerURL.getDefaultPort();
      }
      return port;
  } catch (Exception e){
      return 80;
  }
}


/** Checks whether the URL is contained within the local server */
   
public static boolean isUrlLocal(URL toCheck) {
  // A URL is local when its host resolves to the same numeric address as localIP and its effective
  // port equals localPort. When localIP is null, the address test always fails.
  int port=(toCheck.getPort()!=-1)?toCheck.getPort():toCheck.getDefaultPort();
  
  try {
    return ( (InetAddress.getByName(toCheck.getHost()).getHostAddress().equals(localIP)) && (port==localPort));
  }catch (UnknownHostException e) {
    e.printStackTrace();
    //something wrong with the URL if we can't look it up - we'll assume its NOT local
    return false;
  }
}

}
