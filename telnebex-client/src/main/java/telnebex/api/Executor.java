/*
 * Sends one request URL and reports the outcome to an ExecutorLog. execute() runs run() under a
 * timeout through MethodExecutor, and run() makes the Protocol captured at construction current,
 * calls runIt, and turns failures into ServerExceptions parsed from the message. runIt sends
 * method and object invocations with headers and on-access callback URLs, after first flagging
 * cached RDF objects as stale when the URL is a write. Any other URL is only shown in a viewer. A
 * challenge reply is shown in the viewer and its suspended operation can be re-run.
 */
package telnebex.api;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.rmi.ServerException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import telnebex.rdf.RDFDB;
import telnebex.util.DebugLog;
import telnebex.util.MethodExecutor;
import telnebex.util.ThreadInfo;
import telnebex.util.translation.CommonI18n;

public class Executor implements Runnable {

  URL _url;
  ExecutorLog _log;
  boolean _cancelled;
  boolean _wantResult;

  public static int NO_TIMEOUT = 0;

  int _timeout;
  HTMLViewer _viewer;

  /**
   * When true, a challenge reply goes to the log unchanged instead of being shown and re-run.
   */
  boolean _wantsRawResult = false;
  Hashtable headers = new Hashtable();
  /**
   * Defaults to true, so after a challenge the suspended operation is executed again.
   */
  boolean _reexecute = true;
  URL _onAccessGranted;
  URL _onAccessCancelled;
  URL _onAccessChallenged;
  /**
   * Shared by all executors and used only when the instance's own value is null; the same holds
   * for the refused default below.
   */
  static URL __defaultOnAccessGranted;
  URL _onAccessRefused;
  static URL __defaultOnAccessRefused;

  public static String OLD_EXPLORER_ID = "http://203.0.113.1:4000/explorer/1";

  String _contextID;

  /**
   * The URL actually sent; it stays null until runIt and is replaced by the suspended op URL after
   * a challenge.
   */
  URL _op;
  /**
   * Captured in init so that run, possibly on another thread, uses the creator's protocol.
   */
  Protocol _protocol;

  public Executor(URL url, ExecutorLog log, int timeout, HTMLViewer viewer, boolean wantResult) {
    init(url, log, timeout, viewer, wantResult);
  }

  public Executor(URL url, ExecutorLog log, int timeout, HTMLViewer viewer) {
    init(url, log, timeout, viewer, false);
  }

  public Executor(URL url, ExecutorLog log, int timeout) {
    init(url, log, timeout, null, false);
  }

  public Executor(URL url, ExecutorLog log, HTMLViewer viewer) {
    init(url, log, NO_TIMEOUT, viewer, false);
  }

  public Executor(URL url, ExecutorLog log) {
    init(url, log, NO_TIMEOUT, null, false);
  }

  void init(URL url, ExecutorLog log, int timeout, HTMLViewer viewer, boolean wantResult) {
    _url = url;
    _log = log;
    _timeout = timeout;
    if (viewer == null) {
      // Falls back to a viewer registered for the current thread; this may still be null, and
      // getViewer then asks Protocol for one.
      viewer = (HTMLViewer)ThreadInfo.lookup("viewer");
    }
    _viewer = viewer;
    _wantResult = wantResult;
    _protocol = Protocol.getCurrent();
  }

  public void setWantsRawResult(boolean wantsRawResult) {
    _wantsRawResult = wantsRawResult;
  }

  public void setHeader(String name, String value) {
    if (headers == null) {
      headers = new Hashtable();
    }
    // A later value for the same name replaces the earlier one.
    headers.put(name, value);
    dbg("setHeader(" + name + "," + value + ")");
  }

  public void setReexecute(boolean reexecute) {
    _reexecute = reexecute;
  }

  public void setOnAccessGranted(URL onAccessGranted) {
    _onAccessGranted = onAccessGranted;
  }

  public void setOnAccessCancelled(URL onAccessCancelled) {
    _onAccessCancelled = onAccessCancelled;
  }

  public URL getOnAccessChallenged() {
    return _onAccessChallenged;
  }

  public void setOnAccessChallenged(URL accessChallenged) {
    _onAccessChallenged = accessChallenged;
  }

  public static void setDefaultOnAccessGranted(URL defaultOnAccessGranted) {
    __defaultOnAccessGranted = defaultOnAccessGranted;
  }

  public void setOnAccessRefused(URL onAccessRefused) {
    _onAccessRefused = onAccessRefused;
  }

  public static void setDefaultOnAccessRefused(URL defaultOnAccessRefused) {
    __defaultOnAccessRefused = defaultOnAccessRefused;
  }

  void setContextID(String contextID) {
    _contextID = contextID;
  }

  public String getHeader(String name) {
    String value = (String)headers.get(name);
    dbg("getHeader(" + name + ":" + value + ")");
    return value;
  }

  /**
   * Each entry is a two-element {name, value} array: this executor's headers first, then
   * Protocol-wide ones.
   */
  public Vector getHeaders() {
    Vector values = new Vector();

    try {
      Enumeration keys = headers.keys();
      while (keys.hasMoreElements()) {
        String name = (String)keys.nextElement();
        String value = (String)headers.get(name);
        String[] pair = new String[] {
            name, value};
        dbg("getHeader(" + name + ":" + value + ")");
        values.addElement(pair);
      }

      for (Object header : Protocol.getHeaders()) {
        values.addElement( (String[])header);
      }

      return values;
    }
    catch (Exception e) {

    }
    return values;
  }

  public URL getOnAccessGranted() {
    // The instance value wins, and the static default is used otherwise.
    return(_onAccessGranted != null) ? _onAccessGranted : __defaultOnAccessGranted;
  }

  public URL getOnAccessRefused() {
    return(_onAccessRefused != null) ? _onAccessRefused : __defaultOnAccessRefused;
  }

  public URL getOnAccessCancelled() {
    // Unlike granted and refused, there is no static default here.
    return _onAccessCancelled;
  }

  HTMLViewer getViewer() throws Exception {
    if (_viewer == null) {
      dbg("create Viewer on '" + _url + "'");
      return Protocol.getHTMLViewer();
    }
    else {
      dbg("reuse viewer on '" + _url + "'");
      return _viewer;
    }
  }

  String getContextID() {
    return _contextID;
  }

  public URL getOpURL() {
    return _op;
  }

  static void dbg(String msg) {
    DebugLog.dbg(Executor.class, msg);
  }

  static void err(Exception e) {
  }

  public void execute() {
    dbg("execute()");
    // Cleared on every call, so a cancel from an earlier run does not carry over.
    _cancelled = false;
    // The timeout is converted to milliseconds, so 30 seconds becomes 30000.
    int timeoutMillisecs = Protocol.getHTTPTimeoutInSecs(_timeout) * 1000;
    try {
      MethodExecutor.enforceTimeout(this, Executor.class.getMethod("run", new Class[] {}),
                                    timeoutMillisecs);
    }
    catch (Exception e) {
      err(e);
      // Failures of the timeout machinery reach the log as they are, not through getAPIException.
      _log.err(e);
    }

  }

  /**
   * Given a message containing "<class>java.rmi.ServerException</class><error>bad id</error>",
   * this returns a ServerException with the message "bad id". Any failure to build the named class
   * gives a plain ServerException. A message with no error element gives a ServerException that
   * keeps the message and the failure as its cause.
   */
  private ServerException getAPIException(Exception e) {
    ServerException ex = null;
    String error = errorMsg(e.getMessage());
    if (error == null) {
      return new ServerException(e.getMessage(), e);
    }
    String className = errorClassName(e.getMessage());
    try {
      ex = getServerException(className, error);
    }
    catch (Exception exe) {
      ex = new ServerException(error);
    }
    return ex;
  }

  private ServerException getServerException(String className, String error) throws
      ClassNotFoundException, NoSuchMethodException, IllegalArgumentException,
      InstantiationException, IllegalAccessException, InvocationTargetException {

    // Loads without initialising the class, and rejects classes outside ServerException so that
    // the caller falls back.
    Class ex = Class.forName(className, false, Executor.class.getClassLoader());
    if (!ServerException.class.isAssignableFrom(ex)) {
      throw new ClassNotFoundException(className);
    }
    return (ServerException)ex.getConstructor(new Class[] {
        String.class
    }).newInstance(new Object[] {
                   error});
  }

  /**
   * Tries raw tags, then HTML-escaped ones; for "&lt;class&gt;a.B&lt;/class&gt;" it returns "a.B".
   * An opening tag with no closing tag gives the fallback.
   */
  private String errorClassName(String msg) {
    String fallBack = "java.rmi.ServerException";
    if (msg == null) {
      return fallBack;
    }

    int i = msg.indexOf("<class>");
    if (i >= 0) {
      i += "<class>".length();
      int j = msg.indexOf("</class>", i);
      if (j >= 0) {
        return msg.substring(i, j);
      }
      else {
        return fallBack;
      }
    }

    i = msg.indexOf("&lt;class&gt;");
    if (i >= 0) {
      i += "&lt;class&gt;".length();
      int j = msg.indexOf("&lt;/class&gt;", i);
      if (j >= 0) {
        return msg.substring(i, j);
      }
      else {
        return fallBack;
      }
    }

    return fallBack;
  }

  /**
   * Same search as errorClassName, but returns null when no complete error element is present.
   */
  private static String errorMsg(String msg) {
    if (msg == null) {
      return null;
    }

    int i = msg.indexOf("<error>");
    if (i >= 0) {
      i += "<error>".length();
      int j = msg.indexOf("</error>", i);
      if (j >= 0) {
        return msg.substring(i, j);
      }
      else {
        return null;
      }
    }

    i = msg.indexOf("&lt;error&gt;");
    if (i >= 0) {
      i += "&lt;error&gt;".length();
      int j = msg.indexOf("&lt;/error&gt;", i);
      if (j >= 0) {
        return msg.substring(i, j);
      }
      else {
        return null;
      }
    }

    return null;
  }

  public void run() {
    // Must come first so that everything runIt calls sees this executor's protocol as current.
    _protocol.setAsCurrent();

    try {
      runIt();
    }
    catch (Exception e) {
      err(e);

      _log.err(getAPIException(e));
    }

    dbg("completed");
  }

  boolean isWriteOp(URL url) {
    return isWriteOp(url.toString());
  }

  boolean isWriteOp(String url) {
    // A plain substring test anywhere in the URL, so a query part such as "&WRITE_OP=true"
    // matches.
    return url.lastIndexOf("WRITE_OP") > -1;
  }

  void removeParameter(URL url, String parameterName) {
  }

  void runIt() throws Exception {
    dbg("running: " + _url);
    boolean isMethodInvocation = MethodInvocation.isMethodInvocation(_url);
    // An object invocation with _wantResult set is answered locally with a MIMEObject; without it,
    // the object invocation is sent like a method invocation.
    if (isMethodInvocation || MethodInvocation.isObjectInvocation(_url)) {
      if (!isMethodInvocation ) {
        dbg("it is not a method invocation");
        if (_wantResult) {
          _log.done(new MIMEObject(_url, getHeaders()));
          return;
        }
      }
      if (isWriteOp(_url)) {
        dbg("is write operation");
        // Runs before the request, so every cached RDF object is flagged stale before the write is
        // sent.
        RDFDB.markAllAsStale();
        removeParameter(_url, "WRITE_OP");
      }
      // Adds the on-access callback URLs, with static defaults filled in, to the URL actually
      // sent.
      _op = MethodInvocation.addOnAccessValues(_url, getOnAccessGranted(), getOnAccessRefused(),
                                               getOnAccessCancelled(), getOnAccessChallenged());
      dbg("[runIt]: " + _op.getHost() );
      MIMEObject result = MethodInvocation.
          execute(_op, _timeout, getHeaders(), Protocol.getHeader(Protocol.ACCEPTEDLANGUAGE),_log);
      dbg("we got something back from " + _op.getHost());
      dbg("result ="+result);
      // A null result skips this branch and is passed to the log as null.
      if (result != null && result.isChallenge() && !_wantsRawResult ) {
        dbg("we got back a challenge from " + _op.getHost());
        HTMLViewer aViewer = getViewer();
        aViewer.setPage(result);

        String pendingOp = result.getSuspendedOpID();
        dbg("suspended op " + pendingOp);
        URL suspendedUrl = new URL(pendingOp);
        // getOpURL now reports the suspended op, which Catalog.Query uses to find its result
        // bag.
        _op = suspendedUrl;

        if (_reexecute) {
          dbg("reexecuting: " +  _op.getHost() );
          result = MethodInvocation.executeSuspendedOp(suspendedUrl, _timeout);
          // An error from the re-run aborts with a translated message, which run() converts for
          // the log.
          if (result.isError()) {
            Object[] params = new Object[] {result.getContent(), suspendedUrl};
            throw  new Exception(CommonI18n.translate(0, params));
          }
        }
      }

      _log.done(result);
    }
    else {

      // A URL that is not an invocation is only displayed, and the log gets done() with no result.
      getViewer().setPage(_url);
      _log.done();

    }
  }

  public void cancel() {
    // Only sets the flag; execute() clears it again at its start.
    _cancelled = true;
  }

}
