/*
 * Escapes text for XML attributes, reads values out of DOM trees and parses XML strings into DOM
 * documents. The parse methods repeat one factory setup: comments and whitespace are kept, CDATA
 * is merged into text and entity references are expanded. Features the parser rejects are silently
 * skipped. The encoding helpers rewrite a file's XML declaration into an ordinary element, parse
 * it and look up the attribute case-insensitively.
 */
package telnebex.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.util.StringTokenizer;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import telnebex.util.translation.CommonI18n;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLUtils
{
static void dbg(String msg)
{
System.out.println(XMLUtils.class.getName()+":"+msg);
}


public static String escapeAttrSingleQuote(String s)
    {
    if (s == null) return null;
    // With returnDelims true, each '<', '\'' or '&' comes back as its own one-character token, so
    // only those are replaced: "a<'b" becomes "a&lt;&apos;b".
    StringTokenizer st= new StringTokenizer(s, "<'&", true);
    StringBuffer buf = new StringBuffer();
    while (st.hasMoreTokens())
        {
        String token = st.nextToken();
        if (token.equals("<"))
            buf.append("&lt;");
        else if (token.equals("'"))
            buf.append("&apos;");
        else if (token.equals("&"))
            buf.append("&amp;");
        else buf.append(token);
        }
    return buf.toString();
    }

public static String escapeAttrDoubleQuote(String s)
    {
    if (s == null) return null;
    // Same scheme as the single-quote version but escapes '"' instead of '\'': "x\"&y" becomes
    // "x&quot;&amp;y".
    StringTokenizer st= new StringTokenizer(s, "<\"&", true);
    StringBuffer buf = new StringBuffer();
    while (st.hasMoreTokens())
        {
        String token = st.nextToken();
        if (token.equals("<"))
            buf.append("&lt;");
        else if (token.equals("\""))
            buf.append("&quot;");
        else if (token.equals("&"))
            buf.append("&amp;");
        else buf.append(token);
        }
    return buf.toString();
    }

public static String getProp(Element root, String propname)
    {
    return getProp(root, propname, null);
    }

public static String getProp(Element root, String propname, String defaultVal)
    {
    try
    {
    // Searches all descendants, not just direct children, and takes the first match in document
    // order.
    NodeList list= root.getElementsByTagName(propname);
    // Only the first child node's value is returned, so "<p>a<b/>c</p>" gives "a". A missing or
    // empty element throws NullPointerException, which is caught so that defaultVal is returned.
    Node node = list.item(0).getFirstChild();
    String ret = node.getNodeValue();
    return ret;
    }
    catch(NullPointerException e)
    {
    return defaultVal;
    }
    }

public static Element getElement(Element root, String element,
                    String attribName, String attribValue)
  {
  NodeList datas = root.getElementsByTagName(element);
  int tot = datas.getLength();
  for (int i = 0; i < tot; i++) {
      Element elem;
      // getAttribute returns "" for an absent attribute, so an attribValue of "" also matches
      // elements that lack it. The first match in document order wins, and no match gives null.
      if ((elem = (Element)datas.item(i)).getAttribute(attribName).equals(attribValue))
        return elem;
    }
  return null;
  }

public static Element getElement(Element root, String element)
  {
  // Null when no such descendant exists.
  return (Element)root.getElementsByTagName(element).item(0);
  }


public static String getMultiProp(Element root, String propname)
    {
    StringBuffer buf = new StringBuffer();
    NodeList datas = root.getElementsByTagName(propname);
    int tot = datas.getLength();
    for (int i = 0; i < tot; i++) {
      // Each element adds its first child's value, and empty elements are skipped. The newline is
      // left out only after the element at the last index, so an empty last element leaves a
      // trailing newline.
      Node node = datas.item(i).getFirstChild();
      if (node != null) {
        buf.append(node.getNodeValue());

        if (i != tot - 1) {
          buf.append("\n");
        }
      }
    }
    return buf.toString();
    }

    public static String getAttrib(Element root, String prop, String attrib) {
          try {
          // Null when the element is missing; an element that lacks the attribute gives "".
          return ((Element)root.getElementsByTagName(prop).item(0)).getAttribute(attrib);
          } catch(NullPointerException e) {
          return null;
          }
    }
public static Document parseDocument(String txt) throws SAXException, IOException
  {
  return parseDocument(txt, false);  
  }

public static Document parseDocument(String txt, boolean validate) throws SAXException, IOException
  {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

    boolean ignoreWhitespace = false;
    boolean ignoreComments = false;
    boolean putCDATAIntoText = true;
    boolean createEntityRefs = false;

    dbf.setValidating(validate);
    dbf.setIgnoringComments(ignoreComments);
    dbf.setIgnoringElementContentWhitespace(ignoreWhitespace);
    // Coalescing merges CDATA into neighbouring text, and expansion leaves no entity-reference
    // nodes, so the getters above can read text from a single child.
    dbf.setCoalescing(putCDATAIntoText);
    dbf.setExpandEntityReferences(!createEntityRefs);
    // external entities are not resolved
    try {
      // Each feature gets its own try so that a parser rejecting one still gets the rest.
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    } catch (ParserConfigurationException pce) {
    
    }
    try {
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (ParserConfigurationException pce) {
    
    }
    try {
      // The external DTD is loaded only when validate is true.
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", validate);
    } catch (ParserConfigurationException pce) {
    
    }
    try {
      dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
    } catch (ParserConfigurationException pce) {
    
    }

    DocumentBuilder db = null;
    try {
      db = dbf.newDocumentBuilder();
    } catch (ParserConfigurationException pce) {
    
    }

    InputSource input = new InputSource(new StringReader(txt));
    Document doc = db.parse(input);
    // Merges adjacent text nodes under the root.
    doc.getDocumentElement().normalize();
    return doc;
  }

public static Element parseString(String txt, boolean validate) throws SAXException, IOException
{

    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

    boolean ignoreWhitespace = false;
    boolean ignoreComments = false;
    boolean putCDATAIntoText = true;
    boolean createEntityRefs = false;

    dbf.setValidating(validate);
    dbf.setIgnoringComments(ignoreComments);
    dbf.setIgnoringElementContentWhitespace(ignoreWhitespace);
    dbf.setCoalescing(putCDATAIntoText);
    dbf.setExpandEntityReferences(!createEntityRefs);
    // external entities are not resolved
    try {
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    } catch (ParserConfigurationException pce) {
    
    }
    try {
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (ParserConfigurationException pce) {
    
    }
    try {
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", validate);
    } catch (ParserConfigurationException pce) {
    
    }
    try {
      dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
    } catch (ParserConfigurationException pce) {
    
    }

    DocumentBuilder db = null;
    try {
      db = dbf.newDocumentBuilder();
    } catch (ParserConfigurationException pce) {
    
    }

    InputSource input = new InputSource(new StringReader(txt));
    Document doc = db.parse(input);
    doc.getDocumentElement().normalize();
    // Returns the root of the document that parseDocument builds from the same text and validate
    // flag.
    return parseDocument(txt, validate).getDocumentElement();

  }

public static Element parseString(String txt) throws SAXException, IOException
  {
  
  return parseString(txt, false);  

  }

/*
  Parses xml after prepending a DOCTYPE declaration that names rootElement
  and uses dtd both as public id and as file system id, validating
  the document against it.
*/
public static Document parseDocument(String xml,
                             String dtd,
                             String rootElement)
                             throws SAXException, IOException
{
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

    boolean ignoreWhitespace = false;
    boolean ignoreComments = false;
    boolean putCDATAIntoText = true;
    boolean createEntityRefs = false;

    // Always validating; the DTD named in the prepended DOCTYPE is resolved through the Host
    // entity resolver set below.
    dbf.setValidating(true);
    dbf.setIgnoringComments(ignoreComments);
    dbf.setIgnoringElementContentWhitespace(ignoreWhitespace);
    dbf.setCoalescing(putCDATAIntoText);
    dbf.setExpandEntityReferences(!createEntityRefs);
    // external general entities are not resolved
    try {
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    } catch (ParserConfigurationException pce) {

    }

    DocumentBuilder db = null;
    try
    {
    db = dbf.newDocumentBuilder();
    db.setEntityResolver(new Host());
    } catch (ParserConfigurationException pce) {

    }

    xml = "<!DOCTYPE " + rootElement + " " + "PUBLIC"  + " \"" + dtd + "\" \"" + 
        "file://" + dtd + "\" >" + xml;

    dbg(xml);

    InputSource input = new InputSource(new StringReader(xml));
    Document doc = db.parse(input);
    return doc;

}

public static Element parseString(String xml,
                             String dtd,
                             String rootElement)
                             throws SAXException, IOException
{
return  parseDocument(xml, dtd,  rootElement).getDocumentElement();
}


//--------------------------------------------
//

/**
when encoding is unknown
*/
public static String defaultEncoding = "UTF-8";

/**
 * Returns XML declaration that may include something like:
 * <code><?xml ... encoding="some-encoding" ... ?></code>
 * @param ddiCbk 
 * @return empty string if no appropriate declaration
 */
public static String getXMLDecl(String ddiCbk)
{
 String result = "";
 String start = "<?xml";
 String end = "?>";
 
 // A string shorter than "<?xml" has no declaration. The match ignores case, so "<?XML" also
 // counts.
 if (ddiCbk.regionMatches(true, 0, start, 0, start.length()))
  { 
   int j = ddiCbk.indexOf(end);
   // The "?>" must come after "<?xml": "<?xml version=\"1.0\"?><a/>" gives "<?xml
   // version=\"1.0\"?>", and no "?>" gives "".
   if (j > start.length())
    {
    result = ddiCbk.substring(0, j + end.length()); 
    }
  }
 return result; 
}

/** 
 * Returns parseable version of an XML declaration <code>xmlDecl</code>,
 * or empty string if it is too short.
 * The <code>?</code> after <code><</code> is replaced by <code>z</code>
 * and the closing <code>?</code> by <code>/</code>, so that
 * <code><?xml encoding="ascii"?></code> becomes
 * <code><zxml encoding="ascii"/></code>.
 * @param xmlDecl a kind of XML decl
 */
public static String makeParseable(String xmlDecl)
{
 // Eight characters or fewer, as in "<?xml ?>", leaves no room for an attribute, so "" is
 // returned; scanXMLDecl then fails to parse it and reports "".
 if (xmlDecl.length() <= "<?xml ?>".length())
 {
  return "";
 }
 
 StringBuffer xmlBuffer = new StringBuffer(xmlDecl);
 xmlBuffer.setCharAt(1, 'z');
 // Assumes the text ends with "?>", so the character before the final '>' is the one replaced.
 xmlBuffer.setCharAt( xmlBuffer.length() - 2 , '/');
 return xmlBuffer.toString();
}

/**
 * Scan <code>xmlDecl</code> for case insensitive <code>attributeName</code>.
 * @param xmlDecl String
 * @param attributeName which is case insensitive 
 * @return empty string upon not found or failure of DOM parsing
 */
public static String scanXMLDecl(String xmlDecl, String attributeName)
{
 String result = "";
 
 try 
  {
  // Parsing the rewritten element exposes the declaration's pseudo-attributes as ordinary DOM
  // attributes.
  final Element elem =
    parseString( makeParseable(xmlDecl) );
  NamedNodeMap attr = elem.getAttributes();
  if (attr == null){return "";}
  
  // find the exact spelling of the attribute name
  int j = attr.getLength();
  int i;
  // Names are compared ignoring case, and the spelling found is used for the lookup:
  // ENCODING='latin1' queried as "encoding" gives "latin1". When nothing matches, i ends equal to
  // j and "" is returned.
  for (i = 0; i < j; i++)
  {
   String name = attr.item(i).getNodeName();
   if (name.equalsIgnoreCase(attributeName))
   {
    attributeName = name; 
    break;
    }
   }
   result = (i <j) ?
    elem.getAttribute(attributeName) : "";
  
  }
  catch(Exception e)
  {
    // Any failure, including a parse error, yields "".
    result  = "";
  }
 return result;
}
  
 /**
  * Reads the XML declaration stmt and identifies encoding, if any
  * @param xmlFile
  * @throws java.lang.Exception
  * @return XML encoding name
  * @see scanXMLDecl
  */
 public static String xmlEncoding(File xmlFile) throws Exception
 { 
  String encoding="UTF-8";
  try
  {
   // Only the first line is read; readLine maps each byte to one character, which is enough for an
   // ASCII declaration.
   final RandomAccessFile raf = new RandomAccessFile(xmlFile, "r");
   encoding = "UTF-8";
   final String firstline = raf.readLine();
   raf.close();
   if (firstline != null)
   {
    final int i = StringUtils.indexOfIgnoreCase(firstline,"<?xml ");
    if (i >= 0) {
     // The "?>" is searched from the start of the line, and the declaration is taken from "<?xml "
     // through that "?>".
     final int k = firstline.indexOf("?>");
     if (k > 0)
     {
      final String xmlDecl = firstline.substring(i,k + "?>".length());
      encoding = scanXMLDecl(xmlDecl, "encoding");
      // A declaration without an encoding attribute falls back to UTF-8, as does a first line with
      // no declaration.
      if (encoding.length() <= 0) {
        encoding = "UTF-8";
        }
      }
     }
    } 
   return encoding;
  } catch (IOException e) {
    // I/O failures are rethrown as an IOException with a translated message that includes the file
    // path; other exceptions propagate unchanged.
    throw new
      IOException(CommonI18n.translate(65,
          new Object[] {xmlFile.getPath() }));
  } catch (Exception e) {
    throw e;
  }
 }

}
