/*
 * The URL of an object or of a method invocation on it, with a human readable description.
 * execute sends it to the server and returns the answer.
 */
package telnebex.api;

import java.net.URL;

public class Bookmark {
    URL _url;
    String _description;

    public Bookmark(URL url) {
        _url = url;
    }

    public URL getURL() {
        return _url;
    }

    public void setURL(URL url) {
        _url = url;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public MIMEObject execute(BasicExecutorLog log) throws Exception {
        return MethodInvocation.execute(this, log);
    }

    public MIMEObject execute() throws Exception {
        return execute(null);
    }

    public String toString() {
        return _url.toString();
    }
}
