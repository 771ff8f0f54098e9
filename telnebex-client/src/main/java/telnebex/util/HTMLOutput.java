/*
 * Writes HTML fragments to a wrapped PrintStream. Block helpers (h, hr, li, br, p) go through ln,
 * which starts each on a new line. Inline helpers (b, i, a, img) go through out, which flushes
 * after every write. Text, ids and URLs are inserted as given, without escaping. href and mailto
 * only build and return strings.
 */
package telnebex.util;

import java.io.PrintStream;
import java.net.URL;

/**
 * Mindless utility to ease HTML output
 * to keep clicking on <> and </> honest.
 */
public class HTMLOutput {

  protected PrintStream _out;

  public HTMLOutput( PrintStream out ){
    _out=out;
  }

  public void out(Object txt){
    _out.print(txt);
    _out.flush();
  }

  public void ln(Object txt){
    out("\n"+txt);
  }

  /**
   * h(2,"Intro") writes a newline and then <h2>Intro</h2>; n is not range-checked.
   */
  public void h(int n,String txt){
    ln("<h"+n+">"+txt+"</h"+n+">");
  }
  public void h1(String txt){h(1,txt);}
  public void h2(String txt){h(2,txt);}
  public void h3(String txt){h(3,txt);}
  public void h4(String txt){h(4,txt);}
  public void h5(String txt){h(5,txt);}
  public void h6(String txt){h(6,txt);}
  public void hr(){ln("<hr>");}
  public void li(){ln("<li>");}

  public void br(){br("");}

  public void br(String txt){
    ln("<br>"+txt);
  }

  /**
   * Without text this emits two line breaks, not a paragraph element.
   */
  public void p(){ln("<br><br>");}

  public void p(String txt){
    ln("<p>"+txt+"</p>");
  }

  public void b(String txt){
    out("<b>"+txt+"</b>");
  }

  public void i(String txt){
    out("<i>"+txt+"</i>");
  }

  public void a(String url,String txt){
    out("<a href=\""+url+"\">"+txt+"</a>");
  }

  public static String href(URL url,String text){
    return(
      "<a target=\"_top\" href=\""+url+"\">"+
      text+
      "</a>"
    );
  }

  public static String mailto(String email){
    return(
      "<a href=\"mailto:"+
      email+
      "\">"+
      email+
      "</a>"
    );
  }

  /**
   * Note that percent-signs ('%') are replaced by
   * underscores ('_').
   */
  public void aname(String id,String txt){
    // aname and aref both map '%' to '_', so aref("a%20b",..) links to the id written by
    // aname("a%20b",..), which is "a_20b".
    out(
      "<a id=\""+id.replace('%','_')+"\">"+
      txt+
      "</a>"
    );
  }

  /**
   * Note that percent-signs ('%') are replaced by
   * underscores ('_').
   */
  public void aref(String ref,String txt){
    a("#"+ref.replace('%','_'),txt);
  }

  public void a(URL url,String txt){
    a(url.toString(),txt);
  }

  /**
   * query is appended straight to the URL text for the href, while the visible text is the bare
   * URL.
   */
  public void a(String query,URL url){
    a(url+query,url.toString());
  }

  public void a(URL url){
    a(url,url.toString());
  }

  public void img(URL url,String alt){
    out("<img src=\""+url+"\" alt=\""+alt+"\" />");
  }

  public void brb(String txt){
    br();
    b(txt);
  }

  public void pb(String txt){
    p();
    b(txt);
  }

  /**
   * Closes the wrapped stream too, so no further output is possible.
   */
  public void close(){_out.close();}

  public static void dbg(String msg){
    DebugLog.dbg(HTMLOutput.class,msg);
  }

  public static void err(Exception e){
    DebugLog.err(e);
  }

}
