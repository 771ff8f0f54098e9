package telnebex.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import telnebex.util.translation.CommonI18n;

import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.IOUtils;

public class StringUtils {
	/**
	 * Prints to standard output with the class tag as prefix; texTest is its caller here.
	 */
	static void dbg(String msg) {
		System.out.println("[StringUtils]" + msg);
	}

	/*
	 * Small utilities to simplify specific requests
	 */
	public static boolean equalsOneOf(String[] alternatives, String value) {
		// Compares case-insensitively; value must not be null, while null entries in alternatives
		// simply fail to match.
		for (String alternative : alternatives) {
			if (value.equalsIgnoreCase(alternative)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Requires a non-empty s, because substring(0, 1) throws on an empty string.
	 */
	public static String capitalize(String s) {
		return s.substring(0, 1).toUpperCase() + s.substring(1, s.length());
	}

	public static String uncapitalize(String s) {
		return s.substring(0, 1).toLowerCase() + s.substring(1, s.length());
	}

	/**
	 * Remove consecutive pieces of whitespace
	 */
	public static String normalizeWhitespace(String s) {
		StringBuffer buf = new StringBuffer();
		// The default delimiters are space, tab, newline, carriage return and form feed. Leading
		// and trailing whitespace vanishes and each inner run becomes one space, e.g. "  a \t b "
		// gives "a b".
		StringTokenizer st = new StringTokenizer(s);
		int i = 0;
		while (st.hasMoreTokens()) {
			String v = st.nextToken();
			// i counts the tokens already written, so a space goes only between tokens.
			if (i++ > 0)
				buf.append(' ');
			buf.append(v);
		}
		return buf.toString();
	}

	/**
	 * Extract letters or digits from a string.
	 * 
	 * @param s
	 * @param maxLen
	 *            maximum number of characters to be returned.
	 */
	public static String digest(String s, int maxLen) {
		StringBuffer buf = new StringBuffer();
		int tot = 0;
		// Stops at the end of s or once maxLen characters are kept, e.g. "A-1 b!" with maxLen 2
		// gives "A1"; a maxLen of zero or less gives "".
		for (int i = 0; i < s.length() && tot < maxLen; i++) {
			char c = s.charAt(i);
			if (Character.isLetterOrDigit(c)) {
				buf.append(c);
				tot++;
			}
		}
		return buf.toString();
	}

	/**
	 * Return the contents of an array as a string
	 */
	static public String toString(Vector v) {
		return toString(v.toArray());
	}

	static public String toString(Object v[]) {
		// A pre of one space and an empty separator put a space before every element, so {"a","b"}
		// becomes " a b".
		return arrayToString(v, " ", "", "");
	}

	static public String arrayToString(Object v[], String pre, String post, String sep) {
		return arrayToString(v, pre, post, sep, 0);
	}

	static public String arrayToString(Object v[], String pre, String post, String sep, int offset) {
		StringBuffer buf = new StringBuffer();
		int size = v.length;
		// Elements before offset are skipped, and sep goes only between emitted elements, e.g.
		// {"x","y"} with pre "<", post ">" and sep "," gives "<x>,<y>".
		for (int i = offset; i < size; i++) {
			if (i > offset)
				buf.append(sep);
			buf.append(pre);
			buf.append(v[i]);
			buf.append(post);
		}
		return buf.toString();
	}

	/**
	 * Returns whatever we consider a (terse) short description of an object.
	 */
	static public String getShortDescription(Object object) {
		if (object == null) {
			return "null";

		} else if (object instanceof Collection) {
			Object[] array = ((Collection) object).toArray();
			// Two or more elements are shown as the count plus the first and last, e.g. a list a,
			// b, c gives "[3][a,...,c]".
			if (array.length == 0)
				return "[]";
			else if (array.length == 1)
				return "[" + array[0].toString() + "]";
			else
				return "[" + array.length + "][" + array[0].toString() + ",...," + array[array.length - 1].toString()
						+ "]";

		} else if (object instanceof Hashtable) {
			// A Hashtable is described by its keys alone, reusing the Collection branch.
			return getShortDescription(((Hashtable) object).keySet());
		} else {
			String description = object.toString();
			// Any other object is cut to its first 20 characters.
			return description.length() > 20 ? description.substring(0, 20) : description;
		}
	}

	/**
	 * Returns a string with the stack trace of the given error
	 */
	static public String toString(Throwable e) {
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(bs);
		e.printStackTrace(ps);
		// The stream is flushed before the buffer is read, so the whole trace is in the returned
		// text.
		ps.flush();
		String ret = bs.toString();
		ps.close();
		return ret;
	}

	/**
	 * Breaks a string into pieces at whitespace and adds them to a vector.
	 * 
	 * @param s
	 *            The string.
	 * @return A vector with the tokens.
	 */
	public static Vector<String> stringToVector(String s) {
		StringTokenizer st = new StringTokenizer(s);
		// The capacity is taken from the token count, so the vector is filled without growing.
		Vector<String> v = new Vector<String>(st.countTokens());

		for (; st.hasMoreTokens();) {
			v.add(st.nextToken());
		}

		return v;
	}

	/**
	 * Breaks a string into pieces at the given delimiter chars and adds them into a Vector.
	 * 
	 * @param s
	 *            The string.
	 * @param delim
	 *            The delimiters.
	 * @return A vector with the tokens.
	 */
	public static Vector<String> stringToVector(String s, String delim) {
		// Each character of delim is its own delimiter, and runs of delimiters give no empty
		// tokens, e.g. "a,,b" with "," gives [a, b].
		StringTokenizer st = new StringTokenizer(s, delim);
		Vector<String> v = new Vector<String>(st.countTokens());

		for (; st.hasMoreTokens();) {
			v.add(st.nextToken());
		}

		return v;
	}

	/**
	 * Concatenates a vector of strings and produces an string with elements separated by a space.
	 * 
	 * @param v
	 *            A vector of strings.
	 * @return String
	 */
	public static String vectorToString(Vector v) {
		return vectorToString(v, ' ');
	}

	/**
	 * Concatenates a vector of strings and produces an string with elements separated by a delimiter.
	 * 
	 * @param v
	 *            A vector of strings.
	 * @return String
	 */

	public static String vectorToString(Vector v, char sep) {
		StringBuffer str = new StringBuffer();
		for (Enumeration elements = v.elements(); elements.hasMoreElements();) {
			str.append((String) elements.nextElement());
			// A separator follows each element but the last, so [a, b] gives "a b" and ["", b]
			// gives " b".
			if (elements.hasMoreElements())
				str.append(sep);
		}
		return str.toString();
	}

	public static boolean isWhitespace(String s) {
		// null and the empty string both count as whitespace.
		if (s == null)
			return true;

		int len = s.length();
		for (int i = 0; i < len; i++) {
			if (!Character.isWhitespace(s.charAt(i)))
				return false;
		}
		return true;
	}

	public static byte[] compress(byte[] b) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		GZIPOutputStream zip = new GZIPOutputStream(buf);
		zip.write(b);
		// Closing the gzip stream writes its trailer into buf, so the bytes are read only after
		// close.
		zip.close();
		return buf.toByteArray();
	}

	public static byte[] compress(String s) throws IOException {
		if (s == null)
			return null;
		else
			return compress(s.getBytes());
	}

	public static String uncompress(byte[] b) throws IOException {
		if (b == null) {
			return null;
		}
		else {
			// A null input maps to null, as in compress(String); otherwise the gzip stream is read
			// fully through FileUtils.readAll.
			return FileUtils.readAll(new GZIPInputStream(new ByteArrayInputStream(b)));
		}
	}

	public static byte[] uncompressBytes(byte[] b) throws IOException {
		return uncompressBytes(new ByteArrayInputStream(b));
	}

	public static byte[] uncompressBytes(InputStream in) throws IOException {
		// Reads the decompressed stream to its end; malformed gzip data ends in an IOException.
		return IOUtils.toByteArray(new GZIPInputStream(in));
	}

	public static String trim(String s, int numChars) {
		// Drops numChars characters from both ends, e.g. trim("[abc]", 1) gives "abc"; s must be
		// at least twice numChars long.
		return s.substring(numChars, s.length() - numChars);
	}

	public static String safeTrim(String s) {
		// Unlike trim(String, int), a null argument gives "".
		if (s == null)
			return "";
		else
			return s.trim();
	}

	/**
	 * Returns a string after removing the given character.
	 */
	public static String remove(String s, char r) {
		StringBuffer buf = new StringBuffer();
		char c;
		for (int i = 0; i < s.length(); i++) {
			if ((c = s.charAt(i)) != r)
				buf.append(c);
		}
		return buf.toString();
	}

	/**
	 * Returns a string made of n times the given character.
	 */
	public static String sequenceOf(char c, int num) {
		StringBuffer buf = new StringBuffer(num);
		for (int i = 0; i < num; i++)
			buf.append(c);
		return buf.toString();
	}

	public static boolean contains(String source, String in) {
		return source.indexOf(in) > -1;
	}

	/**
	 * Replaces all ocurrences of olds in s by news.
	 */
	public static String replace(String s, String olds, String news) {
		int index = 0;
		int oldLen = olds.length();
		int newsLen = news.length();

		// Each search resumes after the inserted text, so text inside news is never matched again.
		// For example, replace("aa", "a", "ab") gives "abab" rather than looping.
		while ((index = s.indexOf(olds, index)) != -1) {
			s = s.substring(0, index) + news + s.substring(index + oldLen);
			index += newsLen;
		}

		return s;
	}

	public static String texEscape(String s) {
		// Backslashes first become the word \backslash, so the backslashes added by the later
		// escapes are left alone. Only at the end is that word put into math mode, after the $
		// escape has run, e.g. "\&" becomes "$\backslash$\&".
		s = replace(s, "\\", "\\backslash");
		s = replace(s, "&", "\\&");
		s = replace(s, "$", "\\$");
		s = replace(s, "%", "\\%");
		s = replace(s, "_", "\\_");
		s = replace(s, "{", "\\{");
		s = replace(s, "}", "\\}");
		s = replace(s, "\\backslash", "$\\backslash$");
		return s;
	}

	public static String escapeDelimiters(String s) {
		int len = s.length();
		StringBuffer buf = new StringBuffer(len + 2);
		int index = 0;
		while (index < len) {
			// Only single and double quotes get a leading backslash; every other character is
			// copied.
			if (s.charAt(index) == '\'')
				buf.append("\\'");
			else if (s.charAt(index) == '"')
				buf.append("\\\"");
			else
				buf.append(s.charAt(index));
			index++;
		}

		return buf.toString();
	}

	public static String escapeHtml(String s) {
		// A null argument gives "" here, while xmlEscape returns null.
		if (s == null)
			return "";
		char ch;
		int len = s.length();
		StringBuffer buf = new StringBuffer(len + 10);
		int index = 0;
		while (index < len) {
			ch = s.charAt(index);
			// Matches htmlEscape except for newlines, which become the escaped text &lt;br /&gt;
			// rather than a br tag.
			if (ch == '<')
				buf.append("&lt;");
			else if (ch == '>')
				buf.append("&gt;");
			else if (ch == '&')
				buf.append("&amp;");
			else if (ch == '"')
				buf.append("\\&quot;");
			else if (ch == '\'')
				buf.append("\\'");
			else if (ch == '\n')
				buf.append("&lt;br /&gt;");
			else if (ch == '\\')
				buf.append("\\\\");
			else
				buf.append(ch);
			index++;
		}

		return buf.toString();
	}

	public static String htmlEscape(String s) {
		if (s == null)
			return "";
		char ch;
		int len = s.length();
		StringBuffer buf = new StringBuffer(len + 10);
		int index = 0;
		while (index < len) {
			ch = s.charAt(index);
			// Same mapping as escapeHtml, except that a newline becomes a real <br> tag.
			if (ch == '<')
				buf.append("&lt;");
			else if (ch == '>')
				buf.append("&gt;");
			else if (ch == '&')
				buf.append("&amp;");
			else if (ch == '"')
				buf.append("\\&quot;");
			else if (ch == '\'')
				buf.append("\\'");
			else if (ch == '\n')
				buf.append("<br>");
			else if (ch == '\\')
				buf.append("\\\\");
			else
				buf.append(ch);
			index++;
		}

		return buf.toString();
	}

	public static String xmlEscape(String s) {
		// Quotes and apostrophes become numeric references, so the output fits inside either kind
		// of attribute quote; null is passed back as null.
		if (s == null)
			return null;
		char ch;
		int len = s.length();
		StringBuffer buf = new StringBuffer(len + 10);
		int index = 0;
		while (index < len) {
			ch = s.charAt(index);
			if (ch == '<')
				buf.append("&lt;");
			else if (ch == '>')
				buf.append("&gt;");
			else if (ch == '&')
				buf.append("&amp;");
			else if (ch == '"')
				buf.append("&#34;");
			else if (ch == '\'')
				buf.append("&#39;");
			else
				buf.append(ch);

			index++;
		}

		return buf.toString();
	}

	public static String xmlUnescape(String s) {
		// &amp; is decoded after &lt; and &gt;, so "&amp;lt;" ends as the literal text "&lt;", not
		// "<".
		String r = replace(s, "&lt;", "<");
		r = replace(r, "&gt;", ">");
		r = replace(r, "&amp;", "&");
		r = replace(r, "&#34;", "\"");
		r = replace(r, "&#39;", "'");
		return r;
	}

	public static String xmlCite(String s) {
		int len = s.length();
		StringBuffer buf = new StringBuffer(len + 2);
		// The enclosing apostrophes cannot clash with the content, because xmlEscape turns every
		// apostrophe in s into &#39;.
		buf.append("'");
		buf.append(xmlEscape(s));
		buf.append("'");
		return buf.toString();
	}

	/**
	 * Make any UTF string into ANSI equivalent by unicode escaping
	 * 
	 * @param s
	 *            the string which contains UTF characters not comprising the basic ANSI set
	 * @return a string comprising of unicode escape sequences with all the above mentioned characters escaped.
	 */
	public static String unicodeEscape(String s) throws Exception {
		// Splitting on whitespace also collapses each whitespace run to one space and drops
		// leading and trailing whitespace from the result.
		StringTokenizer st = new StringTokenizer(s);
		StringBuffer uni = new StringBuffer();

		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			String tok = stringToHex(token);
			uni.append(tok);

			if (st.hasMoreTokens())
				uni.append(" ");
		}

		return uni.toString();
	}

	/**
	 * Escapes every non-ASCII character of the string as a \\uXXXX sequence
	 */
	public static String stringToHex(String s) {
		StringBuffer ansi = new StringBuffer();

		for (int i = 0; i < s.length(); i++) {
			char chartoescape = s.charAt(i);
			if ((int) chartoescape < 128) /* valid ascii range */
				ansi.append(chartoescape);
			else {
				ansi.append("\\u");
				String hex = Integer.toHexString(chartoescape & 0xffff);

				if (hex.length() == 2) /* zero-fill hex sequences shorter than 4 digits */
					ansi.append("00");
				else if (hex.length() == 3)
					ansi.append("0");

				ansi.append(hex);
			}
		}

		return ansi.toString();
	}

	/**
	 * This method checks if a string contains only latin-1 characters
	 */
	public static boolean isISOLatin1(String s) throws Exception {
		for (int i = 0; i < s.length(); i++) {
			// True when every char is at most 255; an empty string gives true.
			if (s.charAt(i) > 255)
				return false;
		}
		return true;
	}

	/**
	 * Returns the substring from the start tag up to and including the stop tag. Note: Start & End tags must not
	 * appear verbatim within the substring.
	 */
	public static String substrWithTags(String s, String startTag, String stopTag) {
		// Only the first occurrence of each tag is used, so "</b><b>x</b>" with "<b>" and "</b>"
		// gives null because the first stop tag comes before the start tag.
		int start = s.indexOf(startTag);
		int stop = s.indexOf(stopTag);

		if (start != -1 && stop != -1 && start < stop) {
			return s.substring(start, stop + stopTag.length());
		} else {
			// return null if not found
			return null;
		}
	}

	/**
	 * Returns the string at the given line. Values of num go from 1 to N
	 */
	public static String getLine(String s, int num) throws IOException {
		if (num < 1)
			throw new IllegalArgumentException();

		LineNumberReader lr = new LineNumberReader(new StringReader(s));

		String r = "";
		// Reads num lines and keeps the last one. If s has fewer lines, readLine returns null and
		// so does this method, e.g. "a\nb" with num 2 gives "b".
		while (num-- > 0) {
			r = lr.readLine();
		}
		return r;
	}

	/**
	 * Pads the given string with a the given character so that it has the given length
	 */
	public static String pad(String s, int len, char c) {
		// Pads on the left only, and a string already at or over len comes back unchanged, e.g.
		// pad("7", 3, '0') gives "007".
		int num = len - s.length();
		if (num <= 0)
			return s;

		StringBuffer r = new StringBuffer(len);

		for (int i = 0; i < num; i++) {
			r.append(c);
		}
		r.append(s);
		return r.toString();
	}

	/**
	 * Returns the substring that appears between two other given strings.
	 */
	public static String between(String s, String before, String after) {
		// after is searched only from the end of the first before, so an earlier after is ignored;
		// if after is not found there, substring throws.
		int start = s.indexOf(before) + before.length();
		return s.substring(start, s.indexOf(after, start));
	}

	/**
	 * Returns the integer that appears between two other given strings.
	 * 
	 * @return An integer or -1 if not found or invalid
	 */
	public static int intBetween(String s, String before, String after) {
		try {
			// Any exception from between or parseInt gives -1; otherwise "id=42;" with "id=" and
			// ";" gives 42.
			String txt = between(s, before, after);
			return Integer.parseInt(txt);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Removes all characters from a string up to the first occurrence of a delimiting substring.
	 */
	public static String after(String s, String delim) {
		// When delim is absent, indexOf gives -1 and start becomes delim.length() - 1, e.g.
		// after("abc", "xy") gives "bc" and no exception is thrown.
		int start = s.indexOf(delim) + delim.length();
		return s.substring(start);
	}

	/**
	 * Removes all characters from a string up to the last occurrence of a delimiting substring.
	 */
	public static String afterLast(String s, String delim) {
		int start = s.lastIndexOf(delim) + delim.length();
		return s.substring(start);
	}

	/**
	 * Changes the first character to upper case
	 */
	public static String firstUp(String s) {
		// Requires a non-empty s; only the first character goes through String case rules.
		return (s.charAt(0) + "").toUpperCase() + s.substring(1);
	}

	/**
	 * Changes the first character to lower case
	 */
	public static String firstLower(String s) {
		return (s.charAt(0) + "").toLowerCase() + s.substring(1);
	}

	/**
	 * Expects a byte array and forms a string with the last 8 bits of each byte
	 * 
	 * @param bytes
	 *            Can be null
	 */
	public static String bytesToString(byte[] bytes) {
		if (bytes == null)
			return "";

		int j = bytes.length;
		char[] result = new char[j];
		for (int i = 0; i < j; i++) {
			// Masking with 0xff maps each signed byte to 0..255, e.g. byte -23 becomes char 0xe9;
			// stringToBytes reverses this for chars up to 255.
			result[i] = (char) (bytes[i] & 0xff);
		}
		return new String(result);
	}

	public static byte[] stringToBytes(String str) {
		int j = str.length();
		byte[] result = new byte[j];
		for (int i = 0; i < j; i++) {
			// The cast keeps only the low 8 bits of each char, so characters above 255 lose their
			// high bits.
			result[i] = (byte) str.charAt(i);
		}
		return result;
	}

	public static int indexOfIgnoreCases(String target, String str) {
		// Both strings are lowercased and searched once, so the index refers to the lowercased
		// target.
		return target.toLowerCase().indexOf(str.toLowerCase());
	}

	public static int indexOfIgnoreCase(String target, String expr) {
		String substr;
		int j = target.length();
		int k = expr.length();

		// Compares each window of expr's length with expr, ignoring case, and returns the first
		// matching start or -1; an empty expr matches at 0.
		for (int i = 0; i + k <= j; i++) {
			try {
				substr = target.substring(i, i + k);
			} catch (IndexOutOfBoundsException e) {
				return -1;
			}
			if (substr.equalsIgnoreCase(expr))
				return i;
		}

		return -1;
	}

	public static boolean startsWithIgnoreCase(String target, String expr) {
		// Scans all of target and is true only when the first case-insensitive match starts at
		// index 0.
		return StringUtils.indexOfIgnoreCase(target, expr) == 0;
	}

	public static void parseURL(String subject, String s) throws Exception {
		try {
			// Building a GetMethod on a localhost URL checks whether s is accepted in a URL path.
			// If it throws, each character is tried alone to find the one that fails.
			new GetMethod("http://localhost/" + s);
		} catch (Exception e) {
			// find the character that makes the URL invalid
			int i = 0;
			while (i < s.length()) {
				char ch = s.charAt(i);
				try {
					new GetMethod("http://localhost/" + ch + "/");
				} catch (Exception ex) {
					String exp;
					// A space is reported with translated text 76 instead of a blank. The
					// exception then uses text 55 with the subject and that character.
					if (ch == ' ') {
						exp = CommonI18n.translate(76);
					} else {
						exp = ch + "";
					}
					Object[] params = { subject, exp };
					throw new Exception(CommonI18n.translate(55, params));
				}
				i++;
			}
		}

		// Runs even after the URL check passes, and any '@' or '#' throws with text 55.
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);

			if (ch == '@' || ch == '#') {
				Object[] params = { subject, ch + "" };
				throw new Exception(CommonI18n.translate(55, params));
			}
		}
	}

	/**
	 * Checks the varname and throws an IllegalArgumentException, which should be shown to the user, if it is not
	 * alright. A variable name must start with a letter. Underbars (_), the '@', the '#', '$' or '.' can appear
	 * within variable names but cannot begin a variable name.
	 */
	public static void parseVariableName(String s) throws IllegalArgumentException {
		// Messages are looked up by number in CommonI18n. Text 1 is for null or empty input, 2 for
		// leading whitespace, 75 for a leading digit and 3 for another leading character. Texts 4
		// and 5 are for bad later characters.
		if (s == null || s.length() == 0)
			throw new IllegalArgumentException(CommonI18n.translate(1));

		String pattern = "[a-zA-Z]";
		String start = s.substring(0, 1);
		if (!Pattern.matches(pattern, start)) {
			if (isWhitespace(start)) {
				throw new IllegalArgumentException(CommonI18n.translate(2));
			} else {

				Object[] params = { start };
				if (Character.isDigit(start.charAt(0))) {
					throw new IllegalArgumentException(CommonI18n.translate(75, params));
				} else {
					throw new IllegalArgumentException(CommonI18n.translate(3, params));
				}
			}
		}

		if (s.length() > 1) {
			pattern = "[a-zA-Z0-9._#@$]";
			// A single-character class matches only a remainder of length one, so for longer names
			// the loop decides per character. Character.isLetterOrDigit there also accepts letters
			// and digits outside ASCII.
			if (!Pattern.matches(pattern, s.substring(1))) {
				for (int i = 1; i < s.length(); i++) {
					char ch = s.charAt(i);
					if (!(Character.isLetterOrDigit(ch) || ch == '.' || ch == '_' || ch == '#' || ch == '@' || ch == '$')) {
						if (isWhitespace(ch + "")) {
							throw new IllegalArgumentException(CommonI18n.translate(4));
						}
						Object[] params = { ch + "" };
						throw new IllegalArgumentException(CommonI18n.translate(5, params));
					}
				}
			}
		}
	}

	public static int charToInt(char c) {
		// The mask keeps the 16 bits a char already holds, giving 0..65535.
		int n = 0xffff;

		n &= c;
		return n;
	}

	/**
	 * Returns the character associated with the lowest 2 bytes of an int.
	 */
	public static int intToChar(int c) {
		// The char cast is widened back to int, so callers get a value in 0..65535.
		return (char) (0xffff & c);
	}

	static void texTest(String s) {
		dbg("'" + s + "' escaped='" + texEscape(s) + "'");
	}

	public static void main(String args[]) throws Exception {
		// Prints the TeX escaping of a sample that holds every character texEscape handles.
		texTest("&&&$\\_{}");
	}

	public static boolean isDateFormat(String textfield) {
		// Accepts a year, a year and month, or a year, month and day, tried in that order.
		boolean year = isYearString(textfield);
		if (year == true)
			return year;
		boolean yearmonth = isYearMonthString(textfield);
		if (yearmonth == true)
			return yearmonth;
		boolean yearmonthday = isYearMonthDayString(textfield);
		if (yearmonthday == true)
			return yearmonthday;

		return false;

	}

	private static boolean isYearString(String val) {
		int year;
		try {
			year = Integer.parseInt(val);
		} catch (NumberFormatException e) {
			year = 0;
		}

		// Non-numeric input was set to 0, so it fails this 1..9999 check.
		if (year <= 0 || year > 9999)
			return false;

		return true;

	}

	private static boolean isYearMonthString(String val) {
		int i;
		int year;
		int month;

		// The first separator found, tried in the order '/', '.', '-', splits the year from the
		// month.
		i = val.indexOf("/");
		if (i < 0)
			i = val.indexOf(".");
		if (i < 0)
			i = val.indexOf("-");

		year = 0;
		month = 0;

		if (i > 0) {
			// A year part longer than 4 characters is rejected, e.g. "12345/6"; a separator at
			// index 0 leaves year at 0 and fails below.
			if (i > 4)
				return false;
			try {
				year = Integer.parseInt(val.substring(0, i));
			} catch (NumberFormatException e) {
				year = 0;
			}

			try {
				month = Integer.parseInt(val.substring(i + 1));
			} catch (NumberFormatException e) {
				month = 0;
			}
		}

		if (year < 1 || year > 9999)
			return false;
		if (month < 1 || month > 12)
			return false;
		return true;

	}

	private static boolean isYearMonthDayString(String val) {
		int year;
		int month;
		int day;

		// Get all tokens by "/"
		StringTokenizer token = new StringTokenizer(val, "/");

		// Falls back from '/' to '.' to '-' until a delimiter yields exactly three tokens.
		// StringTokenizer skips empty pieces, so "1//2/3" still counts as three.
		if (token.countTokens() != 3) {
			token = new StringTokenizer(val, ".");
		}
		if (token.countTokens() != 3) {
			token = new StringTokenizer(val, "-");
		}
		if (token.countTokens() != 3)
			return false;

		try {
			year = Integer.parseInt(token.nextToken());
		} catch (Exception e) {
			year = 0;
		}

		try {
			month = Integer.parseInt(token.nextToken());
		} catch (Exception e) {
			month = 0;
		}

		try {
			day = Integer.parseInt(token.nextToken());
		} catch (Exception e) {
			day = 0;
		}

		if (year < 1 || year > 9999)
			return false;
		if (month < 1 || month > 12)
			return false;
		// The day is checked only against 1..31, not against the month's length.
		if (day < 1 || day > 31)
			return false;

		return true;
	}

	public static String getStackTrace(final Exception e) {
		return getStackTrace(e, false);
	}

	public static String getStackTrace(final Exception e, final boolean html) {
		final String startOfLine;
		final String endOfLine;
		if (html) {
			// HTML mode indents with non-breaking spaces and ends each line with <BR> plus a
			// newline.
			startOfLine = "&nbsp;&nbsp;&nbsp;at&nbsp;";
			endOfLine = "<BR>\n";
		} else {
			startOfLine = "\tat ";
			endOfLine = "\n";
		}
		// The message comes first, then one line per stack frame; a null message is printed as
		// "null" by string concatenation.
		final StringBuffer stacktrace = new StringBuffer(e.getMessage() + endOfLine);
		final StackTraceElement[] stack = e.getStackTrace();
		for (StackTraceElement element : stack) {
			stacktrace.append(startOfLine);
			stacktrace.append(element.toString());
			stacktrace.append(endOfLine);
		}
		return stacktrace.toString();
	}

	/**
	 * Returns a string made of t times the character <tab>
	 */
	public static String tabs(int t) {
		return tabs(t, "\t");
	}

	public static String spaces(int t) {
		return tabs(t, " ");
	}

	/**
	 * Repeats tab t times; a t of zero or less gives "".
	 */
	public static String tabs(int t, String tab) {
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < t; i++) {
			buf.append(tab);
		}
		return buf.toString();
	}

	public static String getList(Vector roots) {
		StringBuffer buf = new StringBuffer();
		int size = roots.size();
		buf.append("(");

		// Each element is put in single quotes and the elements are joined by commas, e.g. [a, b]
		// gives "('a','b')"; an empty vector gives "()".
		for (int i = 0; i < size; i++) {
			if (i != 0)
				buf.append(",");
			buf.append("'");
			buf.append(roots.elementAt(i));
			buf.append("'");
		}

		buf.append(")");

		return buf.toString();
	}

	/**
	 * Splits the variables list but accepting ; as part of the var names ex: characters&#59;nominal&#59
	 * 
	 * @param string
	 *            the list, separated by ;
	 */
	public static String[] split(String string) {
		List<String> result = new ArrayList<String>();
		String escape = "&#59;";
		int semicolon = 0;
		String toadd;

		// Each unescaped ';' ends an item, and the text left after the loop is the last item, so a
		// trailing ';' adds an empty item.
		while ((semicolon = string.indexOf(";", semicolon)) > -1) {
			String current;

			if (semicolon >= 4) {
				current = string.substring(semicolon - 4, semicolon + 1);

				// An escaped &#59; is rewritten in place to ';' and the search resumes just past
				// it, so the decoded ';' stays in the item. For example, "a&#59;b;c" becomes
				// "a;b;c", the search restarts at 2, and the result is ["a;b", "c"].
				if (current.equals(escape)) {
					string = string.substring(0, semicolon - 4) + ";" + string.substring(semicolon + 1);
					semicolon -= 3;
					continue;
				} else {
					toadd = string.substring(0, semicolon);
				}
			} else {
				toadd = string.substring(0, semicolon);
			}
			result.add(toadd);
			string = string.substring(semicolon + 1);
			// The finished item and its ';' are cut from string, so the next search starts again
			// at 0.
			semicolon = 0;
		}
		result.add(string);
		return result.toArray(new String[0]);
	}

	public static String tokenise(String s) throws Exception {
		// Collapses whitespace the same way as normalizeWhitespace: single spaces between tokens
		// and none at the ends.
		StringTokenizer st = new StringTokenizer(s);
		StringBuffer uni = new StringBuffer();

		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			uni.append(token);

			if (st.hasMoreTokens())
				uni.append(" ");
		}

		return uni.toString();
	}

	public static String getDate() {
		// Date.toString formats the current time in the default time zone.
		return (new Date()).toString();
	}

	public static boolean isPunctuacion(char c) {
		// Any char that is not a letter or digit counts, whitespace included.
		return !Character.isLetterOrDigit(c);
	}

	public static boolean isNumber(char c) {
		return Character.isDigit(c);
	}

	public static boolean isHiphen(String s) {
		return s.equals("-");
	}

}
