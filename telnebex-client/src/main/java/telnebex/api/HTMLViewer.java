/*
 * Shows a page that an invocation answers with, or a page at a URL.
 */
package telnebex.api;

import java.net.URL;

public interface HTMLViewer {
    void setPage(MIMEObject page) throws Exception;

    void setPage(URL url) throws Exception;
}
