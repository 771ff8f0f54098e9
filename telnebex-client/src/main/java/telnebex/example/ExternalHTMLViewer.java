/*
 * The HTML viewer of the command-line programs: it prints the page it is given.
 */
package telnebex.example;

import java.net.URL;

import telnebex.api.HTMLViewer;
import telnebex.api.MIMEObject;

public class ExternalHTMLViewer implements HTMLViewer {
    public void setPage(MIMEObject page) throws Exception {
        System.out.println(page.getContentAsString());
    }

    public void setPage(URL url) {
        System.out.println("page: " + url);
    }
}
