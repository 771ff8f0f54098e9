/*
 * Holds one piece of typed content, kept as a string, a byte array or a file, along with its MIME
 * type, an optional content encoding, an HTTP status and challenge and action markers, and
 * converts between those storage forms on demand. Content comes either from a constructor or from
 * an HTTP fetch: the URL constructors call retrieve, which builds a GET, POST or multipart request
 * through getHttpMethod, then getResult sets timeouts and methodExecute runs it, filling _type and
 * either _sContent or _bContent from the response. Readers such as getContent, getBinaryContent
 * and getInputSource take the first populated field and inflate the data when _encoding is gzip.
 * getContent and getBinaryContent cache a file's contents in the string or byte field and drop the
 * file reference. zip compresses whichever form is held and marks the encoding, so later reads
 * must go through the gzip-aware accessors.
 */
package telnebex.api;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import telnebex.rdf.NSMethod;
import telnebex.rdf.NSParameter;
import telnebex.util.FileUtils;
import telnebex.util.StringUtils;
import telnebex.util.URLUtils;
import telnebex.util.XMLUtils;
import telnebex.util.translation.CommonI18n;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.MultipartPostMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.io.IOUtils;
import org.xml.sax.InputSource;

/**
 * This object provides a representation of a MIME-based object which can be
 * eihter a text objects, such as XML, or binary objects. The type of the
 * stored object is defined by its MIME-type.
 * The following are some of the most common MIME-types (MIME-types 
 * are case sensitive):
 * <dl>
 *      <dt><b>TEXT_XML</b></dt><dd>An XML object with MIME-type <b>text/xml</b></dd>
 *      <dt><b>TEXT_PLAIN</b></dt><dd>A plain-text document with MIME-type <b>text/plain</b></dd>
 *      <dt><b>TEXT_RDF</b></dt><dd>An RDF object with MIME-type <b>text/rdf</b></dd>
 *      <dt><b>TEXT_URL</b></dt><dd>A textual URL (RFC1738).</dd>
 * </dl>     
 */
public class MIMEObject {
    
    
	/**
	 * Logger behind the fine and finest helpers; it is used for request logging in retrieve and
	 * getResult.
	 */
	private Logger logger = Logger.getLogger("telnebex.api.MIMEObject");
	/**
	 * UTF-8 encoding.
	 */
	public static final String UTF_8 = "UTF-8";
	
        /**
         * ISO-8859-1 encoding.
         */
	public static final String ISO_8859_1 = "ISO-8859-1";
	
        /**
         * Simple text.
         */
        public static final String TEXT_PLAIN = "text/plain";
        
        /**
         * HTML-based content.
         */
        public static final String TEXT_HTML = "text/html";
        
        /**
         * Simple XML.
         */
        public static final String TEXT_XML = "text/xml";
        
        /**
         * Application XML.
         */
        public static final String APPLICATION_XML = "application/xml";
        
        
        /**
         * RDF-based contetnt.
         */
        public static final String TEXT_RDF = "text/rdf";
        
        
        /**
         * GIF image.
         */
        public static final String IMAGE_GIF = "image/gif";
        
        
        /**
         * JPEG image.
         */
        public static final String IMAGE_JPEG = "image/jpeg";        
        
        /**
         * ZIP file.
         */
        public static final String APPLICATION_ZIP = "application/zip";
        
        /**
         * GZIP file.
         */
        public static final String APPLICATION_GZIP = "application/x-gzip";
        
        /**
         * Binary file.
         */
        public static final String APPLICATION_BINARY = "application/octet-stream";        
        
        /**
         * Executable file.
         */
        public static final String APPLICATION_EXE = "application/exe";          
        
        /**
         * Word file.
         */
        public static final String APPLICATION_MSWORD = "application/msword";          
        
        /**
         * PDF file.
         */
        public static final String APPLICATION_PDF = "application/pdf";   
        
        /**
         * Postscript file.
         */
        public static final String APPLICATION_POSTSCRIPT = "application/postscript";          
        
	/**
	 * Multi-part MIME message. By default, 7-bit US ASCCI encoding is used. However,
	 * for specific parts this may change into some other character set (e.g. UTF-8). In
	 * these cases the <i>charset</i> parameter must be added.
	 */
	public static final String MULTIPART_MIXED = "multipart/mixed";
        
        
        /**
         *  HTTP Form. Corresponds to the HTML FORM definition usually generated by a browser.
         *
         */
        public static final String MULTIPART_FORM_DATA = "multipart/form-data";  
        
        /**
         * HTTP Via header.
         *
         */
        public static final String HEADER_VIA = "Via";
        
        
        /**
         * HTTP header used by the Protocol for authetication. The authentication token is passed in this header.
         *
         */
        public static final String HEADER_AUTHENTICATION = "Authentication";
        
        
        /**
         * HTTP header for the IP of the original caller.
         *
         */
        public static final String HEADER_X_FORWARDED_FOR = "X-Forwarded-For"; 
        
        /**
         * Variable containing the operation ID.
         * 
         */
        public static final String VAR_OPID = "%OPID;";
        
        /**
         * The MIME-type for RDF-based descriptions.
         */
        public static final String TELNEBEX_RDF = "text/telnebex-rdf";
        
        /**
         * The MIME-type for TELNEBEX statistics.
         */
        public static final String TELNEBEX_STAT = "text/telnebex-stat";        
        
        
        /**
         * Binary TELNEBEX staistical table data.
         */
        public static final String APPLICATION_TELNEBEX_STAT = "application/telnebex-stat";        
        
        /**
         * The MIME-type for TELNEBEX Explorer.
         */
        public static final String TELNEBEX_EXPLORER = "application/telnebex-explorer";         
        
        /**
         * The MIME-type for TELNEBEX Bookmark list.
         */
        public static final String TELNEBEX_BOOKMARK_LIST = "application/telnebex-bookmark-list";         
        
        
        /**
         * GZIP encoding.
         */
        public static final String ENCODING_GZIP = "gzip";
        
        
        /**
         * deflate encoding, possibly GZIP compressed.
         */
        public static final String ENCODING_DEFLATE = "deflate";
        
        
        /**
         * A URL encoded as text.
         */
        public static final String TEXT_URL = "text/url";
        
        /**
         * Challenge header.
         */
        public static final String CHALLENGE = "x-telnebex-challenge";        
        
        
        /**
         * MIME content-type.
         */
	String _type;
	
	/**
	 * Content stored as a String.
	 */
	String _sContent;
	
	/**
	 * Content stored as a byte array.
	 */
	byte[] _bContent;
        
        /**
         * File-backed content. getContent and getBinaryContent read it once, cache the result and
         * then set this field to null.
         */
        File _fContent;
	
        /**
         * Content encoding such as gzip, or null for plain content. Any non-null value makes
         * isBinary return true, and gzip makes the readers decompress.
         */
        String _encoding;
        
        /**
         * Set only by the four-argument File constructor, for gzip-encoded TELNEBEX_STAT content;
         * otherwise it stays 0.
         */
        int _contentSize;
        
        
        /**
         * Logs at FINE level through the instance logger.
         */
        void fine(String msg) {
            logger.fine(msg);
        }
        
        /**
         * Logs at FINEST level; retrieve uses it to dump the request headers.
         */
        void finest(String msg) {
            logger.finest(msg);
        }
        
        /**
         * Per-instance constant equal to the default value of _statusCode.
         */
        public final int SC_OK = 200;
        
        /**
         * The HTTP response code.
         */
        int _statusCode = SC_OK;
        
        /**
         * Stores the suspended operation ID in case of a challenge.
         */
        String _challengeForOp;
        
                
        /**
         * If the content contains an action, this variable contains the action.
         */
        String _action;

        public static final String CONNECTION_CONTEXT = "HttpMethod.Context=";

	
	/**
	 * Creates a new MIME object.
	 *
	 * @param type MIME type of object.
	 * @param content Content stored as a string
	 */
        public MIMEObject(String type, String content) {
            // init leaves the encoding null, so string content is treated as plain, unencoded
            // text.
            init(type, null);
            _sContent = content;
        }

        public MIMEObject(String type, File content) {
            init(type, null);
            _fContent = content;
        }

        public MIMEObject(String type, URL content) {
            init(type, null);
            // The URL is kept as its string form, so hasStringContent is true and getContent
            // returns that text.
            _sContent = content.toString();
        }
        
	public MIMEObject(String type, File content, String encoding) {
            init(type, encoding);
            _fContent = content;
            // Records the byte length of the compressed file, cast to int. This happens only when
            // the encoding is exactly gzip and the type is exactly TELNEBEX_STAT with no charset
            // parameter.
            if(encoding != null && encoding.equals(ENCODING_GZIP) && type != null && type.equals(TELNEBEX_STAT)) {                
                _contentSize = (int)content.length();
            }                
        }
        
        
	/**
	 * Creates a new MIME object.
	 * 
	 * @param url The complete URI including query parameters (if any).
         * @param expectedContentType The expected MIME type.
         * @param enforceType If true, an exception is thrown when the received MIME type differs from the expected one.
	 */
        public MIMEObject(URL url, String expectedContentType, boolean enforceType) throws Exception { 
            // Sends a POST with no extra headers and the default timeout (-1). When enforceType is
            // set, the response type is compared with expectedContentType after the body has been
            // stored.
            retrieve(url, new Vector(), expectedContentType, enforceType);
        }        

	/**
	 * Creates a new MIME object.
	 *
	 * @param url The complete URI inlcuding query parameters (if any).
	 * @param headers A list of optional HTTP headers. The format of this 
         * vector is a list of String[2] arrays.
	 */
	public MIMEObject(URL url, Vector headers) throws Exception { 
            // enforceType is false here, so TEXT_HTML is never checked against the response type.
            retrieve(url, headers, TEXT_HTML, false);
        }
        
        
	/**
	 * Creates a new MIME object.
	 *
	 * @param url The complete URI inlcuding query parameters (if any).
         * @param timeout The timeout for the connection in seconds.
	 * @param headers A list of optional HTTP headers. The format of this 
         * vector is a list of String[2] arrays.
	 */
	public MIMEObject(URL url, int timeout, Vector headers) throws Exception { 
            // Goes through the query-parsing retrieve, which can pick a form POST or a multipart
            // POST from the declared method parameters.
            retrieve(url, timeout, headers);
        }        
        
        
        
        /**
         * Sets the HTTP status code for the MIME object.
         *
         * @param statusCode The HTTP status code.
         */
        public void setStatusCode(int statusCode) {
            _statusCode = statusCode;
        }
        
        /**
         * Sets the status code for UNAUTHORIZED, i.e. HTTP/1.1 403.
         *
         */
        public void setUnauthorizedCode() {
            // 403 makes both isError and isUnauthorizedError return true.
            _statusCode = 403;
        }
        
        /**
         * Any non-null value makes isChallenge return true; methodExecute calls this when the
         * challenge header is present.
         */
        public void setChallengeForOp(String op) {
            _challengeForOp = op;
        }

        public void setAction(String action) {
            _action = action;
        }
        
	/**
	 * Returns the MIME type of this object.
	 *
	 * @return The MIME type of this object.
	 */
	public String getType() {
		return _type;
	}
        
        public String getEncoding() {
            return _encoding;
        }
        
        /**
         * Returns the HTTP status code.
         *
         */
        public int getStatusCode() {
            return _statusCode;
        }
        
        public int getContentSize() {
            return _contentSize;
        }
        
        
        /**
         * Returns true if the object represents an error, i.e. its status code is 300 or higher.
         *
         * @return Returns true if the object represents an error.
         */
        public boolean isError() {
                // Redirect codes (3xx) also count as errors.
                return _statusCode >= 300;
        }
        
        public boolean isUnauthorizedError() {
            return _statusCode == 403;
        }
        
        
	/**
	 * Returns <b>true</b> if content is binary.
	 *
	 * @return <b>true</b> if content is binary.
	 */
	public boolean isBinary() {
		return ((_type == null || !_type.startsWith("text/")) &&
			(_type == null || !_type.equals("application/x-xml")) &&
			(_type == null || !_type.equals(APPLICATION_XML))) || getEncoding() != null;
	}

	/**
	 * Returns the contents as a string. Binary content is converted using the
	 * platform's default character set.
	 *
	 * @return The content as a string.
	 */
	public String getContentAsString() throws Exception {
		// Binary bytes, including bytes read from a file, are decoded with the platform default
		// charset.
		if (isBinary()) {
                    return new String(getBinaryContent());
                }
		// Non-binary types go through getContent, which tries string, then file, then bytes.
		return getContent();
	}

	/**
	 * Returns a file object for the contents of this object. 
	 *
	 * @return A file object for the contents of this object. 
	 */
	public File getContentAsFile(String file) throws Exception {
		return getContentAsFile(new File(file));
	}

	/**
	 * Returns the contents of this object in the specified file. 
	 *
	 * @return  The contents of this object in the specified file. 
	 */
	public File getContentAsFile(File file) throws Exception {
            // String content is written as text. File- or byte-backed content is written byte for
            // byte, whatever the type.
            if (hasStringContent())
                FileUtils.writeAll(file, getContent());
            else
                FileUtils.writeAll(file, hasByteContent() ? _bContent : FileUtils.readBinaryFile(_fContent));
            // Returns the same File the caller passed in, now holding the content.
            return file;
	}
        
        
        /**
	 * Returns an input source for the contents of this object. 
	 *
	 * @return  An input source for the contents of this object. 
	 */
	public InputSource getInputSource() {
            
            // A file that exists is streamed directly without being cached. It is wrapped in a
            // GZIPInputStream when the encoding is gzip.
            if (_fContent != null && _fContent.exists()) {
                try {
                    InputStream input = new FileInputStream(_fContent);
                    if (ENCODING_GZIP.equals(getEncoding())) {
                        input = new GZIPInputStream(input);
                    }            
                    return new InputSource(input);
                } catch(IOException e) { 
                    // Read failures print the stack trace and return null, so callers must check
                    // for null.
                    e.printStackTrace();
                    return null;
                }
            } else {
                
                try {
                            
                    InputStream stream;
                    // Binary objects stream _bContent, inflating it when gzip-encoded. Textual
                    // objects go through getContent.
                    if (isBinary()) {
                        stream = new ByteArrayInputStream(_bContent);
                        if (ENCODING_GZIP.equals(getEncoding())) {
                            stream = new GZIPInputStream(stream);
                        }
                    } else {
                        // Text is always encoded as UTF-8 here, whatever charset the type
                        // declares.
                        stream = new ByteArrayInputStream(this.getContent().getBytes(UTF_8));
                    }
                    return new InputSource(stream);
                } catch(Exception e) { 
                    e.printStackTrace();
                    return null;
                }
            }
	}
        
        

	/**
	 * Returns the content as a <code>String</code>. 
	 *
	 * @return The content as a <code>String</code>.  
	 */
	public String getContent() throws Exception 
	{
            // The sources are checked in a fixed order: the cached string first, then an existing
            // file, then the byte array.
            if (_sContent != null) {
                return _sContent;
            } else if (_fContent != null && _fContent.exists()) {
                
                InputStream input = new FileInputStream(_fContent);
                if (ENCODING_GZIP.equals(getEncoding())) {
                    input = new GZIPInputStream(input);
                }                
		// The file is inflated if gzip-encoded, then read as UTF-8 and cached. The file reference
		// is dropped, so later reads use the string and getBinaryContent no longer finds a file.
		_sContent = FileUtils.readAll(input, UTF_8);
                _fContent = null;
                return _sContent;
                
            } else if (_bContent != null) {
                
                // Bytes are decoded in the charset that the type names, which zip adds, or else
                // UTF-8. Gzip bytes are inflated first, on every call; the result is not cached.
                String charset = getCharset(_type);
                if (charset == null) {
                    charset = UTF_8;
                }
                if (ENCODING_GZIP.equals(getEncoding())) {
                    InputStream stream = new GZIPInputStream(new ByteArrayInputStream(_bContent));
                    return FileUtils.readAll(stream, charset);
                } else { 
                    return new String(_bContent, charset);
                }
            } else {
                return null;
            }
	}
        

	/**
	 * Returns the binary content. An exception is thrown if this object
	 * does not hold binary content.
	 *
	 * @return The binary content.
	 */
	public byte[] getBinaryContent() throws Exception {
            
                // Textual types are refused with a translated message that carries the current
                // type.
                if (!isBinary()) {
                    Object[] params = {getType()};
                    throw new Exception(CommonI18n.translate(12, params));
                }
            
                if (_bContent != null) {
                    return _bContent;
                } else if (_fContent != null) {
                    // The file is read fully into memory once. The bytes are cached and the file
                    // reference is cleared.
                    _bContent = FileUtils.readBinaryFile(_fContent);
                    _fContent = null;
                    return _bContent;
                } else {
                    return null;
                }
	}

	/**
	 * Extracts the 'charset' field from the MIME type
	 * (e.g. text/html; charset=ISO-8859-1).
	 *
         * @param type The MIME type.
	 * @return Character encoding.
	 */
	String getCharset(String type) {
            // Extracts the charset parameter from one of six known content types. j becomes the
            // length of the matched prefix, and the search for charset= starts after it.
            final String textXML = TEXT_XML;
            final String applXML = APPLICATION_XML;
            final String textRDF = TEXT_RDF;
            final String textNRDF = TELNEBEX_RDF;
            final String textHTML = TEXT_HTML;
            final String textNStat = TELNEBEX_STAT;
            int j;

            // Prefixes are matched case-insensitively. Any other type, such as text/plain or
            // image/gif, returns null at once.
            if (StringUtils.startsWithIgnoreCase(type, textXML)) {
                j = textXML.length();
            } else if (StringUtils.startsWithIgnoreCase(type, applXML)) {
                j = applXML.length();
            } else if (StringUtils.startsWithIgnoreCase(type, textRDF)) {
                j = textRDF.length();
            } else if (StringUtils.startsWithIgnoreCase(type, textNRDF)) {
                j = textNRDF.length();
            } else if (StringUtils.startsWithIgnoreCase(type, textHTML)) {
                j = textHTML.length();
            } else if (StringUtils.startsWithIgnoreCase(type, textNStat)) {
                j = textNStat.length();
            } else {
                return null;
            }


            final String charsetField = "charset=";

            // A type no longer than its prefix, such as bare "text/xml", has no parameters to
            // scan.
            if (type.length() > j) {

                int i = type.indexOf(charsetField, j);
                if (i > 0) {

                    i += charsetField.length();
                    j = type.length();
                    // Skips an opening quote, so both charset=UTF-8 and charset="UTF-8" give
                    // UTF-8.
                    if (i < j && type.charAt(i) == '"') {
                        i++;
                    }
                    String result = "";
                    // Copies characters until a quote, space, semicolon, CR, LF or tab. For
                    // "text/html; charset=\"ISO-8859-1\"" the prefix is 9 characters, charset= is
                    // found at 11, i becomes 19, the quote is skipped and ISO-8859-1 is collected
                    // up to the closing quote.
                    for (; i < j; i++) {
                        if (type.charAt(i) == '"' || type.charAt(i) == ' ' || type.charAt(i) == ';' || 
                                type.charAt(i) == '\n' || type.charAt(i) == '\r' || type.charAt(i) == '\t') {
                            break;
                        }
                        result += type.charAt(i);
                    }

                    // An empty value, as in "text/xml; charset=", returns null rather than an
                    // empty string.
                    if (result.length() > 0) {
                        return result;
                    }
                }
            }
            return null;
        }

	/**
	 * Scans HTML content to get charset, e.g. <META http-equiv="Content-Type" 
	 * content="text/html; charset=ISO-8859-1"> 
	 * 
	 * @param content MIME object's content.
	 * @return Character encoding.
	 */
	String getCharsetFromHTMLContent(String content) {

            // Looks for the Content-Type meta tag case-insensitively, first with double quotes
            // around the attribute value and then with single quotes.
            String metatag = "<META http-equiv=\"Content-Type\"";
            int i = StringUtils.indexOfIgnoreCase(content, metatag);
            if (i < 0) {
                metatag = "<META http-equiv='Content-Type'";
                i = StringUtils.indexOfIgnoreCase(content, metatag);
            }
            if (i < 0) { 
                return null;
            }

            // The scan is bounded by the end of the tag's line. It prefers LF, falls back to CR,
            // and otherwise uses the end of the content.
            int j = content.indexOf('\n', i);
            if (j < 0) {
                j = content.indexOf('\r', i);
            }
            if (j < 0) {
                j = content.length();
            }
            // Only the text after the tag on that same line is searched, so a charset placed on a
            // later line is not found.
            String str = content.substring(i + metatag.length(), j);

            final String charsetField = "charset=";
            // Unlike the tag search, this match on charset= is case-sensitive.
            i = str.indexOf(charsetField);
            if (i < 0) {
                return null;
            }
            i += charsetField.length();

            // A charset= at the very end of the line yields null.
            if (i >= str.length()) {
                return null;
            } else if (str.charAt(i) == '\'' || str.charAt(i) == '"') {
                i++;
            }

            String result = "";
            j = str.length();
            // Stops at a double quote, space, semicolon, CR, LF or tab. With content="text/html;
            // charset=ISO-8859-1" the result is ISO-8859-1. An immediate stop character yields an
            // empty string, not null.
            for (; i < j; i++) {

                char ch = str.charAt(i);
                if (ch == '"' || ch == ' ' || ch == ';' || ch == '\n' || ch=='\r' || ch == '\t') {
                    break;
                }
                result += ch;
            }
            return result;
        }
        
        /**
         * Returns the operation ID for the suspended operation.
         *
         * @return the operation ID for the suspended operation.
         */
        public String getSuspendedOpID() {
            return _challengeForOp;
        }
        
        public boolean isChallenge() {
            return _challengeForOp != null;
        }
        
        /**
         * Returns true if this MIME object contains an action.
         *
         * @return true if this MIME object contains an action.
         */
        public boolean isAction() {
            return _action != null;
        }
        
        public String getAction() {
            return _action;
        }
        
	/**
	 * Retrieves character encoding from XML-declaration. If no information can
	 * be found, <i>UTF-8</i> is returned.
	 *
	 * @return Character encodoing.
	 * @see telnebex.util.XMLUtils#defaultEncoding
	 */
	public String getXMLCharacterEncoding() throws Exception {
            
            // Any non-null type other than text/xml or application/xml gets an empty string. A
            // null type is treated as XML.
            if (getType() != null && (!getType().equals(TEXT_XML) && !getType().equals(APPLICATION_XML))) {
                return "";
            } else if (getEncoding() != null) {
                return XMLUtils.defaultEncoding;
            } else {

                String enc = null;
                // Reads the full content through getContent, which may cache file content as a
                // side effect.
                String xmlDecl = XMLUtils.getXMLDecl(this.getContent());
                if (xmlDecl != null) {
                    enc = XMLUtils.scanXMLDecl(xmlDecl, "encoding");
                    if (enc != null && enc.length() > 0) {
                        return enc;
                    }
                }
                // UTF-8 is returned when there is no declaration or it has no encoding value.
                return UTF_8;
            }
	}
        
        
        /**
         * True when the encoding is gzip or the type is exactly the gzip or zip MIME type. For
         * example, type "application/zip" with a null encoding counts as zipped.
         */
        public boolean isZipped() {
            boolean itIs = false;
            if (_encoding != null) {
                itIs = _encoding.equals(ENCODING_GZIP);
            } 
            if (!itIs && _type != null) {
                itIs = _type.equals(APPLICATION_GZIP) || _type.equals(APPLICATION_ZIP);
            }
            return itIs;
        }

        
	/**
	 * Sets only the type and encoding; each constructor then assigns exactly one content field.
	 */
	void init(String type, String encoding) {

		_type = type;
                _encoding = encoding;
	}
        
        /**
         * Writes string content in the given charset, or the platform default when the charset is
         * null. Bytes are written raw, and a file is copied as is, so zipped content stays
         * compressed.
         */
        public void output(OutputStream out, String encoding) throws Exception {
            
            if (_sContent != null) {
                if (encoding == null) {
                    out.write(_sContent.getBytes());
                } else { 
                    out.write(_sContent.getBytes(encoding));
                }
            } else if (_bContent != null) {
                out.write(_bContent);
            } else if (_fContent != null) {
                
                try (FileInputStream fis = new FileInputStream(_fContent)) {
                    FileUtils.copy(fis, out);
                }
                
                // A file whose path ends in .tmp is deleted after being copied. Output can
                // therefore be produced only once for such an object.
                if (_fContent.toString().endsWith(".tmp")) {
                    _fContent.delete();
                }
            }
        }
	  
	/**
	 * Formats a vector of String[2] name/value pairs for logging, one line per header. For
	 * example, a single Accept header gives "0.[Accept=text/xml]\n".
	 */
	static String headersToString(Vector v) {
		StringBuilder result = new StringBuilder();
		for(int i=0;i<v.size();i++)
		{
			result.append(i);
			result.append(".[");
			result.append(((String[])v.elementAt(i))[0]);
			result.append("=");
			result.append(((String[])v.elementAt(i))[1]);
			result.append("]\n");
		}
		return result.toString();
	}

	
	/**
	 * Compresses the content in place and marks it gzip-encoded. Already zipped content and
	 * TEXT_URL objects are left untouched.
	 */
	public synchronized void zip() throws Exception {
            
            if (isZipped() || (_type != null && _type.equals(TEXT_URL))) {
                return;
            }
            // Set before the branches, so isZipped and isBinary report true from here on.
            _encoding = ENCODING_GZIP;
            
            if (hasStringContent()) {
                
                // The charset comes from the type if present. Otherwise HTML is scanned for a meta
                // tag and falls back to ISO-8859-1, and every other type uses UTF-8. The chosen
                // charset is appended to the type, so "text/xml" becomes "text/xml;
                // charset=\"UTF-8\"".
                String charset = getCharset(_type);
                if (charset == null) {
                    if (StringUtils.startsWithIgnoreCase(_type, TEXT_HTML)) {
                        charset = getCharsetFromHTMLContent(_sContent);
                        if (charset == null) {
                            charset = ISO_8859_1;
                        }
                    } else { 
                        charset = UTF_8;
                    }

                    // insert charset at the end
                    _type += "; charset=\"" + charset + "\"";
                }
                
                // The string is encoded in that charset and compressed. It is then dropped, so
                // readers take the gzip byte path.
                _bContent = StringUtils.compress(_sContent.getBytes(charset));
                _sContent = null;
                
            } else if (hasByteContent()) { 
                
                // Existing bytes are replaced by their compressed form.
                _bContent = StringUtils.compress(_bContent);
                
            } else if (hasFileContent()) {
            
                // The file is compressed into a new temporary file of its own, and the reference
                // now points there. The original file is left in place.
                File zip = File.createTempFile("tmp", ".zip");
                zip.deleteOnExit();
                FileUtils.compress(_fContent, zip);
                _fContent = zip;
                
            } else { 
                // Reached only when no content field is set; it throws a translated message.
                throw new Exception(CommonI18n.translate(13));
            }
	}

        public boolean hasStringContent() {
            return (_sContent != null);
        }
        
        boolean hasByteContent() {
            return (_bContent != null);
        }
        
        public boolean hasFileContent() {
            return (_fContent != null);
        }
        
        
        @Override
        public String toString() {
            return "MIMEObject " + _type;
        }
        
	/**
	 * get the Http method class depending on the need forms
	 *
	 */
	HttpMethod getHttpMethod(URL url, List headers, int type)
	{
		// The User-Agent carries the API version, the revision and the current protocol.
		String protocolVersion = "Telnebex API "+Version.getVersion()+" "+Version.getRevisionAsInt()+ " " + Protocol.getCurrent();
		// The type code selects the request kind: 1 for GET, 2 for POST, 3 for multipart POST.
		HttpMethod method = getHttpMethod(url, type);
		method.setRequestHeader(new Header("User-Agent", protocolVersion));
                
                try {
                    // A failure to get or set the preferred language is printed and ignored, so
                    // the request still proceeds.
                    String acceptedLanguage = Protocol.getPreferedLanguage();
                    if (acceptedLanguage != null) {
                        method.setRequestHeader(new Header("Accept-Language", acceptedLanguage));
                    }
                } catch(Exception e) {
                    System.out.println("error in setting header 'Accept-Language':"+e.getMessage()); 
                }
                
		// Caller headers are applied first and then the Protocol headers. setRequestHeader
		// replaces any header with the same name, so Protocol headers override caller headers of
		// that name.
		if(!headers.isEmpty())
			for (Object header : headers) {
                                String[] value = (String[])header;
				method.setRequestHeader(new Header(value[0], value[1]));
			}
                try {
                    Vector additionHeaders = Protocol.getHeaders();
                    if(!additionHeaders.isEmpty())
                            for (int k=0; k<additionHeaders.size(); k++)
                            {
                                    String[] value = (String[])additionHeaders.elementAt(k);
                                    method.setRequestHeader(new Header(value[0], value[1]));
                            }
                } catch(Exception e) { 
                    System.out.println("error in setting additional headers:"+e.getMessage()); 
                }
		return method;
	}
	/**
	 * get the Http method class depending on the need forms
	 *
	 */
	HttpMethod getHttpMethod(URL url, int type)
	{
		HttpMethod method;
		String objURL = url.toString();
		switch(type)
		{
			case 1 : method = new GetMethod(objURL); 
					break;
			case 2 : method = new PostMethod(objURL); 
					break;
			case 3 : method = new MultipartPostMethod(objURL); 
					break;
			// Any unknown type code falls back to a plain POST.
			default :method = new PostMethod(url.toString());
		}
		// Lets the HTTP client answer authentication challenges with its stored credentials.
		method.setDoAuthentication(true);
		return method;
	}

	void retrieve(URL completeURL, int timeout, Vector headers) throws Exception
	{
            // Only the part of the URL after '?' decides the form; without it, a plain POST is
            // sent.
            finest("[MIMEObject][retrieve] Headers: " + headersToString(headers));            		
            String query = URLUtils.getQuery(completeURL);
            HttpMethod method;
            if(query != null && query.length() > 0)
            {
                    int formType = 0;
                    Parameters params = new Parameters();
                    
                    // parseMethodQuery fills params from the query and returns the key of the
                    // method. The method is looked up in the Protocol database and must be an
                    // NSMethod.
                    NSMethod nsmethod = (NSMethod)Protocol.getDB().lookup(params.parseMethodQuery(query));

                    List<NameValuePair> strings = new ArrayList<NameValuePair>();
                    List<NameValuePair> files = new ArrayList<NameValuePair>();
                    // find out which type the HttpMethod should be
                    Collection props = nsmethod.getParameters();
                    Map<String, String> added = new Hashtable<String, String>();
                    if (props != null && props.size() != 0) {
                        for (Object prop : props) {
                            NSParameter parameter = (NSParameter)prop;
                            Type range = parameter.getRange();
                            int neededFormType = range.needsFormType();
                            formType = Math.max(formType, neededFormType);
                            if (neededFormType == 1) {
                                formType = Math.max(formType, 2);
                            }
                            Object val = params.get(parameter);
                            // Parameter values are cast to String, so every value in params must
                            // be a String.
                            if (val != null && !StringUtils.isWhitespace((String) val)) {
                                String pname = parameter.getID().toString();
                                added.put(pname, "");
                                NameValuePair nv = new NameValuePair(pname, params.get(parameter).toString());
                                if (neededFormType <= 2) {
                                    strings.add(nv);
                                }
                                else {
                                    files.add(nv);
                                }
                            }
                        }    
                    }
                    // Query values that match no declared parameter ID are sent as plain string
                    // fields.
                    Set keys = params.keySet();
                    for (Object key : keys) {
                        String name = (String)key;
                        if (added.containsKey(name)) {
                            continue;
                        }
                        String value = (String) params.get(name);
                        strings.add(new NameValuePair(name, value));
                    }
                    // With formType 2 the pairs go in a form-encoded POST body, and with 3 they
                    // become multipart fields and file parts. Both add the method ID under a fixed
                    // parameter name. Any other value, such as 0 when no parameter needs a form,
                    // sends a POST without the collected pairs and with the query still in the
                    // URL.
                    switch(formType)
                    {
                            case 2 : method = getHttpMethod(completeURL, headers, 2);
                                             strings.add(new NameValuePair(MethodInvocation.METHOD_KEY, nsmethod.getID().toString()));
                                             ((PostMethod)method).setRequestBody(strings.toArray(new NameValuePair[0]));
                                    						break;
                            case 3 : method = getHttpMethod(completeURL, headers, 3);
                                             strings.add(new NameValuePair(MethodInvocation.METHOD_KEY, nsmethod.getID().toString()));
                                             for (NameValuePair nvp : strings) {
                                                 ((MultipartPostMethod)method).addParameter(nvp.getName(), nvp.getValue());
                                             }
                                             for (NameValuePair nvp : files) {
                                                 ((MultipartPostMethod)method).addParameter(nvp.getName(), new File(nvp.getValue()));
                                             }
                                            break;
                            default :method = getHttpMethod(completeURL, headers, 2);
                    }
            }
            else
            {
                method = getHttpMethod(completeURL, headers, 2);
            }
            // The content type is not checked on this path.
            getResult(method, timeout, null, false);
	}
	
	void retrieve(URL url, Vector headers, String expectedContentType, boolean enforceType) throws Exception
	{
            // This path always sends a POST (type code 2).
            int type = 2;
            getResult(getHttpMethod(url, headers, type), -1, expectedContentType, enforceType);
	}

	// retrieves the method and set the variables
	private void methodExecute(HttpMethod method) throws Exception
	{
            try {
                // Runs the request on the shared client from Protocol and fills the type,
                // challenge and content fields from the response.
                Protocol.getHttpClient().executeMethod(method);
                Header type = method.getResponseHeader("Content-Type");
                if (type == null) {
                    // A missing Content-Type header is stored as text/plain.
                    _type = TEXT_PLAIN; // this should be the safest minimum
                } else {
                    _type  = type.getValue();
                }
                // getCharEncoding returns null for non-text types, which then use ISO-8859-1. A
                // text type without a charset also gets ISO-8859-1 from getCharEncoding.
                String enc = getCharEncoding(_type);            
                if (enc == null) {
                    enc = ISO_8859_1;
                }

                int statusCode = method.getStatusCode();
                // For status 300 or higher, the body becomes the exception message. 404 is thrown
                // as UnknownHostException and every other status as IOException.
                if (statusCode >= 300) {

                    InputStream in = method.getResponseBodyAsStream();
                    String message = IOUtils.toString(in, enc);                

                    switch (statusCode) {
                        case 404:
                            throw new UnknownHostException(message);
                        default:
                            throw new IOException(message);
                    }
                }

                // A challenge header stores the suspended operation ID that isChallenge and
                // getSuspendedOpID report.
                Header challenge = method.getResponseHeader(CHALLENGE);
                if (challenge != null) {
                    setChallengeForOp(challenge.getValue());
                }

                Header encoding = method.getResponseHeader("Content-Encoding");
                // Gzip transfer encoding is undone here, so stored content is already inflated and
                // _encoding stays null.
                boolean isZipped = (encoding != null && ENCODING_GZIP.equals(encoding.getValue()));

                // Types starting with "text", in any case, are stored as a string. Everything
                // else, including application/xml, is stored as bytes.
                boolean isText = (_type != null && _type.toLowerCase().startsWith("text"));

                InputStream in = method.getResponseBodyAsStream();
                if (isZipped) {
                    in = new GZIPInputStream(in);
                }
                if (isText) {
                    _sContent = IOUtils.toString(in, enc);
                } else {
                    _bContent = IOUtils.toByteArray(in);
                }
                in.close();
            } finally {
                // The connection goes back to the client on success and on failure alike.
                method.releaseConnection();
            }
	}
	
	
	// retrieves the method and set the variables
	private void getResult(HttpMethod method, int timeout, String expectedContentType, boolean enforceType) throws Exception
	{
		HttpClient client = Protocol.getHttpClient(); 
                // Protocol turns the timeout in seconds, -1 from the URL constructors, into its
                // effective value. That value is multiplied by 1000 and used for both the socket
                // and connect timeouts.
                int timeoutMillisecs = Protocol.getHTTPTimeoutInSecs(timeout)*1000;
                client.setTimeout(timeoutMillisecs);
                client.setConnectionTimeout(timeoutMillisecs);
                
		fine(Protocol.getCurrent() + " - " + method.getURI());
		methodExecute(method);		
		// The comparison is an exact string match on the full header value, so "text/xml;
		// charset=UTF-8" does not match "text/xml".
		if (enforceType && !expectedContentType.equals(_type)) {
                    Object[] params = {method.getURI(), expectedContentType, _type};
                    throw new Exception(CommonI18n.translate(14, params));
                }
	}

	/**
	 * Returns character encoding from <i>Content-Type</i>.
	 * 
	 * <p><i>Charset</i> parameter
	 * <dl>
	 * 	<dt><i>Content-Type: text/plain; charset="US-ASCII"</i></dt>
	 *      <dd>Explicitly says US-ASCII.</dd>
	 * 	<dt><i>Content-Type: text/html; charset="iso-8859-1"</i></dt>
	 * 	<dd>Explicitly says ISO-8859-1.</dd>
	 * 	<dt><i>Content-Type: text/html;charset=utf-8</i></dt>
	 * 	<dd>Explicitly says utf-8.</dd>
	 * </dl>
	 * 
	 * @param textType MIME content-ytpe (e.g. <i>text/plain; charset="US-ASCII"</i>).
	 * @return  Character encoding.
	 * @throws UnsupportedEncodingException Cannot find charset. 
	 */
	String getCharEncoding(String textType) throws UnsupportedEncodingException {
            // Searches a lower-cased copy of the type but extracts the value from the original, so
            // the case of the charset is kept. Types not starting with text/ return null.
            final String TEXT = "text/";
            String buffer = textType.toLowerCase();

            if (!buffer.startsWith(TEXT)) {
                return null;
            }

            // try 'charset=' preceded by a space, then preceded by ';'
            int i = buffer.indexOf(" charset=", TEXT.length());
            // indexOf returns -1 when the marker is absent, which is below 5. " charset=" is tried
            // first, then ";charset=", and if both are missing ISO-8859-1 is returned.
            if (i < TEXT.length()) {
                i = buffer.indexOf(";charset=", TEXT.length());
            }
            if (i < TEXT.length()) {
                return ISO_8859_1;
            }
            // Both markers are 9 characters long, so this skip works whichever one matched.
            i += " charset=".length();

            StringBuffer result = new StringBuffer();
            char c;
            int j, k = textType.length();
            if (i < k) {

                c = textType.charAt(i);
                // For "text/plain; charset=\"US-ASCII\"", " charset=" is found at 11, i becomes
                // 20, the quote is skipped, and the text up to the closing quote gives US-ASCII. A
                // missing closing quote throws.
                if (c == '"') {

                    // encoding is "in quotes"
                    i++;
                    j = textType.indexOf('"', i);
                    if (j < i) {
                        throw new UnsupportedEncodingException(CommonI18n.translate(15));
                    } 
                    result.append(textType.substring(i, j));

                } else {

                    // encoding ends in whitespace or ';'
                    for (; i < k; i++) {
                        c = textType.charAt(i);
			if (isLinearWhitespace(c) || c == ';') {
                            break;
                        }        
                        result.append(c);
                    }
                }
                return result.toString();
            }
            // Thrown when charset= is the last thing in the type, leaving no value.
            throw new UnsupportedEncodingException(CommonI18n.translate(16));
        }
                
        /**
         * Tests whether the character is white space.
         *
         * @param val Character to evaluate.
         * @return True is the character is a white space character.
         */
        boolean isLinearWhitespace(char val) 
        {
            // Delegates to FileUtils.isWhiteSpace; getCharEncoding uses it to end unquoted charset
            // values.
            return FileUtils.isWhiteSpace(val);
        }
        
}
