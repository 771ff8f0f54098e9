/*
 * Static helpers for moving bytes and text between files, streams and strings. The readAll
 * overloads all end in readInBuffer, and the writeAll overloads end in a stream that they close.
 * The gzip and copy helpers come in pairs: the NoClose form leaves the output open, and the plain
 * form closes it afterwards. The xmlFileToString variants choose a charset from the XML
 * declaration on the first line, decode with it, and then rewrite the declaration to the default
 * encoding. Other helpers compare file contents, derive extensions and paths, delete directory
 * trees and make temporary directories.
 */
package telnebex.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import telnebex.util.translation.CommonI18n;

/**
 * General functionality for reading/writing files.
 */

public class FileUtils{

  static void dbg(String msg){
    System.out.println(FileUtils.class.getName()+":"+msg);
  }

  /**
   * Read the file content into a buffer the size of the file.
   */
  public static byte[] readBinaryFile(File file) throws IOException {
    InputStream f=new FileInputStream(file);
    int len=(int)file.length();
    // Each call prints the file length to standard output through dbg.
    dbg("len="+len);
    byte[] bytes = new byte[len];
    // read in chunks until the buffer is full
    int read;
    // A single read may return fewer bytes than asked, so the loop keeps reading at offset num
    // until len bytes are in the buffer.
    for (int num = 0; num < len; num += read) {
      read = f.read(bytes, num, len-num);
    }
    f.close();
    return(bytes);
  }

  /**
   * Read the content of the file in.
   */
  public static String readAll(File file) throws IOException {
    try (InputStream f=new FileInputStream (file)) {
      return(readAll(f));
    }
  }

  /**
   * Read the content of the file in.
   */
  public static String readAll(File file, String charset) throws IOException {
    try (InputStream f=new FileInputStream (file)) {
      return(readAll(f, charset));
    }
  }

  /**
   * Read the content of the file in.
   */
  public static String readAll(String filename) throws IOException {
    return(readAll(new File(filename)));
  }

  /**
   * Read the content of the stream in, decoded with the given charset.
   */
  public static String readAll(InputStream f, String charset) throws IOException {
    // The charset name is passed through to String; an unknown name raises
    // UnsupportedEncodingException.
    return(new String(readInBuffer(f).toByteArray(), charset));
  }

  /**
   * Read the content of the stream in.
   */
  public static String readAll(InputStream f) throws IOException {
    // ByteArrayOutputStream.toString decodes with the platform default charset, so results can
    // differ between machines.
    return(readInBuffer(f).toString());
  }

  /**
   * Read the content of the stream in.
   */
  public static ByteArrayOutputStream readInBuffer(InputStream f)
    throws IOException
  {
    // Reads in 1000-byte chunks until read returns -1; the caller's stream is not closed here.
    ByteArrayOutputStream buf=new ByteArrayOutputStream();
    byte[] bytes=new byte[1000];
    int num;
    while((num=f.read(bytes))!=-1)
      buf.write(bytes,0,num);
    return(buf);
  }

  public static void compress(File in,File out)
    throws IOException
  {
    try (InputStream input=new FileInputStream(in)) {
      compress(input,new FileOutputStream(out));
    }
  }

  public static void compress(InputStream in,OutputStream out)
    throws IOException
  {
    // Closing the GZIPOutputStream writes the gzip trailer and closes out as well; in is left
    // open.
    compressNoClose(in,out).close();
  }

  /**
   * Note this returns an open OutputStream!
   */
  public static GZIPOutputStream compressNoClose(InputStream in,OutputStream out)
    throws IOException
  {
    // flush does not finish the gzip data, so the caller must close or finish the returned stream,
    // or the output lacks its trailer.
    GZIPOutputStream zip=new GZIPOutputStream(out);
    byte[] bytes=new byte[10000];
    int num;
    while((num=in.read(bytes))!=-1)
      zip.write(bytes,0,num);
    zip.flush();
    return(zip);
  }

  /**
   * Returned OutputStream is open!
   */
  public static OutputStream uncompressNoClose(InputStream in,OutputStream out)
    throws IOException
  {
    // Reads until the end of the gzip data and returns the same out it was given, still open; in
    // is not closed.
    GZIPInputStream inz=new GZIPInputStream(in);
    byte[] bytes=new byte[10000];
    int num;
    while((num=inz.read(bytes))!=-1)
      out.write(bytes,0,num);
    out.flush();
    return(out);
  }

  public static void uncompress(InputStream in,OutputStream out)
    throws IOException
  {
    // Only out is closed; the caller still owns in.
    uncompressNoClose(in,out).close();
  }

  public static void copyNoClose(InputStream in,OutputStream out)
    throws IOException
  {
    byte[] bytes=new byte[10000];
    int num;
    while((num=in.read(bytes))!=-1)
      out.write(bytes,0,num);
    out.flush();
  }

  public static void copy(InputStream in,OutputStream out)
    throws IOException
  {
    // Closes out but leaves in open for the caller.
    copyNoClose(in,out);
    out.close();
  }

  public static void writeAll(File file,byte[] data)
    throws IOException
  {
    writeAll(new FileOutputStream(file),data);
  }

  public static void writeAll(OutputStream f,byte[] data)
    throws IOException
  {
    // The stream is closed even though the caller created it, so it cannot be written to
    // afterwards.
    f.write(data);
    f.close();
  }

  public static void writeAll(File file,String data)
    throws IOException
  {
    writeAll(file.toString(),data);
  }

  public static void writeAll(String filename,String data)
    throws IOException
  {
    // PrintWriter encodes with the platform default charset; use the charsetName overload for a
    // fixed encoding. It keeps write errors to itself, so they are asked for after closing.
    PrintWriter p=new PrintWriter(new FileOutputStream(filename));
    p.print(data);
    p.close();
    if (p.checkError())
      throw new IOException(CommonI18n.translate(40, new Object[] {filename}));
  }

  public static void writeAll(File file,String text,String charsetName)
    throws IOException
  {
    writeAll(file.toString(),text,charsetName);
  }

  /**
   * Writes a <TT>String</TT> as bytes to a file
   */
  public static void writeAll(String filename,String text,String charsetName)
    throws IOException
  {
    OutputStreamWriter out=new OutputStreamWriter(new FileOutputStream(filename),charsetName);
    out.write(text);
    out.close();
  }

  /**
   * A separator is added only when missing: "/a" and "b" give "/a/b", and "/a/" and "b" also give
   * "/a/b".
   */
  public static String fullpath(String dirName,String fileName){
    String filename=dirName;
    if(!dirName.endsWith(File.separator)){
      filename+=File.separator;
    }
    return(filename+fileName);
  }

  /**
   * Only these four ASCII characters count; form feed and Unicode spaces return false.
   */
  public static boolean isWhiteSpace(char c){
    if(c==' ') return(true);
    if(c=='\n') return(true);
    if(c=='\r') return(true);
    if(c=='\t') return(true);
    return(false);
  }

  /**
   * Returns the content of an xml file, decoded with the encoding
   * named in its xml declaration
   * @param file File
   * @throws Exception
   * @return String
   */
  public static String xmlFileToString(File file) throws Exception
  {
    return xmlFileToString(file.getCanonicalPath());
  }

  public static String xmlFileToString(String sourcefile)
  throws Exception
  {
    // Stays the default when there is no first line, no declaration, or no encoding attribute.
    String encoding = XMLUtils.defaultEncoding;
    String contents="";
    try
    {
      RandomAccessFile raf=new RandomAccessFile(sourcefile,"r");
      byte[] buf=new byte[(int)raf.length()];

      encoding = XMLUtils.defaultEncoding; // default encoding for XML files

      int i;
      int k;
      String xmlDecl;
      // RandomAccessFile.readLine maps each byte to one character, which is enough to find an
      // ASCII declaration before the charset is known.
      String firstline = raf.readLine();

      if ( firstline != null ) // means we are not at eof
      {
        // The search ignores case and needs the space after "<?xml".
        if( (i = StringUtils.indexOfIgnoreCase(firstline, "<?xml ")) >=0 )
        { // so xml declaration is in first line
          // The declaration must close on the same line; otherwise the default encoding is kept.
          if ( ( k = firstline.indexOf("?>") ) > 0 )
          { // and it´s complete inside first line
            // For a first line `<?xml version="1.0" encoding="ISO-8859-1"?><a>`, xmlDecl runs from
            // "<?xml" up to and including "?>", and scanXMLDecl is asked for its encoding
            // attribute; an empty answer falls back to the default.
            xmlDecl = firstline.substring(i, k + "?>".length() );
            encoding = XMLUtils.scanXMLDecl(xmlDecl, "encoding");
            if ( encoding.length() <= 0 )
            {
              encoding = XMLUtils.defaultEncoding;
            }
          }
        }
      }
      // readLine moved the file pointer, so rewind to decode the whole file, declaration included.
      raf.seek(0);
      raf.read(buf);
      raf.close();

      contents = new String ( buf, encoding );

    }
    catch(UTFDataFormatException wse)
    {
      // UTFDataFormatException is an IOException, so it is caught first to pass through as is
      // instead of becoming the generic read-error message below.
      throw wse;
    }
    catch(UnsupportedEncodingException usee)
    {
      // An unknown charset name becomes an Exception whose translated message is built from the
      // encoding and the file path.
      Object[] params = {encoding, sourcefile};
      throw new Exception(CommonI18n.translate(39, params) );
    }
    catch(IOException ioe)
    {
      Object[] params = {sourcefile};
      // Any other I/O failure becomes an Exception whose translated message is built from the
      // path.
      throw new Exception( CommonI18n.translate(40, params) );
    }
    catch (Exception e)
    {
      throw e;
    }
    // if there was an xml decl. with a different encoding

    if(!encoding.equals(XMLUtils.defaultEncoding))
    {
      // Makes the declaration match the decoded string: encoding='ISO-8859-1' becomes encoding=""
      // followed by the default name and a closing quote. The encoding value is placed in the
      // pattern as regex text, and only the first match is replaced.
      contents = contents.replaceFirst("encoding=[\"']"+encoding+"['\"]", "encoding=\""+XMLUtils.defaultEncoding+"\"");
    }
    // carriage returns are kept on Windows and stripped elsewhere

    if ( SystemProperties.isWindowsPlatform() )
    {
      return contents;
    }
    else
    {
      return contents.replaceAll("\r","");
    }
  }

  /**
   * Like xmlFileToString(String), but reads only the first 'length' bytes
   * (the whole file when length is 0).
   */
  public static String xmlFileToString(String sourcefile, int length)
  throws Exception
  {
    // A length of 0 means the whole file, handled by the other overload.
    if ( length == 0 )
    {
      return xmlFileToString(sourcefile);
    }

    String encoding = XMLUtils.defaultEncoding;
    String contents="";
    try
    {
      RandomAccessFile raf=new RandomAccessFile(sourcefile,"r");
      // Exactly length bytes are read; if the file is shorter, the rest of buf stays zero and
      // decodes as NUL characters, and a negative length raises NegativeArraySizeException.
      byte[] buf=new byte[length];

      encoding = XMLUtils.defaultEncoding; // default encoding for XML files

      int i;
      int k;
      String xmlDecl;
      String firstline = raf.readLine();

      if ( firstline != null ) // means we are not at eof
      {
        if( (i = StringUtils.indexOfIgnoreCase(firstline, "<?xml ")) >=0 )
        { // so xml declaration is in first line
          if ( ( k = firstline.indexOf("?>") ) > 0 )
          { // and it´s complete inside first line
            xmlDecl = firstline.substring(i, k + "?>".length() );
            encoding = XMLUtils.scanXMLDecl(xmlDecl, "encoding");
            if ( encoding.length() <= 0 )
            {
              encoding = XMLUtils.defaultEncoding;
            }
          }
        }
      }

      raf.seek(0);
      raf.read(buf);
      raf.close();

      contents = new String ( buf, encoding );
    }
    catch(UTFDataFormatException wse)
    {
      throw wse;
    }
    catch(UnsupportedEncodingException usee)
    {
      Object[] params = {encoding, sourcefile};
      throw new Exception(CommonI18n.translate(39, params) );
    }
    catch(IOException ioe)
    {
      Object[] params = {sourcefile};
      throw new Exception( CommonI18n.translate(40, params) );
    }
    catch (Exception e)
    {
      throw e;
    }
    // if there was an xml decl. with a different encoding

    if(!encoding.equals(XMLUtils.defaultEncoding))
    {
      contents = contents.replaceFirst("encoding=[\"']"+encoding+"['\"]", "encoding=\""+XMLUtils.defaultEncoding+"\"");
    }
    // carriage returns are kept on Windows and stripped elsewhere

    if ( SystemProperties.isWindowsPlatform() )
    {
      return contents;
    }
    else
    {
      return contents.replaceAll("\r","");
    }
  }

  /**
   * Extracts the content of a text (not xml-based) file
   * @param sourcefile path of the file
   * @param encoding encoding (if empty, it defaults to the xml one)
   * @throws java.lang.Exception
   * @return String
   */
  public static String textFileToString(String sourcefile, String encoding)
  throws Exception
  {
    String contents="";
    try
    {
      // Both null and "" end up as the default XML encoding after the next line.
      encoding =
        ( encoding == null ? null : encoding.length() == 0 ? null : encoding );

      encoding = ( encoding == null ? XMLUtils.defaultEncoding : encoding );
      RandomAccessFile raf=new RandomAccessFile(sourcefile,"r");
      // The whole file is read in one call and decoded with the chosen encoding; errors map to the
      // same messages as in xmlFileToString.
      byte[] buf=new byte[(int)raf.length()];
      raf.seek(0);
      raf.read(buf);
      raf.close();
      contents = new String ( buf, encoding );
    }
    catch(UTFDataFormatException wse)
    {
      throw wse;
    }
    catch(UnsupportedEncodingException usee)
    {
      Object[] params = {encoding, sourcefile};
      throw
        new Exception(CommonI18n.translate(39, params) );
    }
    catch(IOException ioe)
    {
      Object[] params = {sourcefile};
      throw new Exception( CommonI18n.translate(40, params) );
    }
    catch (Exception e)
    {
      throw e;
    }
    return contents;
  }

  /**
   * extracts the extension from a file (defaulted to lowercase)
   * @param f file
   * @return extension
   */
   public static String getExtension(File f)
   {
     if (f != null)
     {
       String filename = f.getName();
       int i = filename.lastIndexOf('.');
       // i > 0 skips names that only start with a dot, such as ".profile", and i < length-1 skips
       // a trailing dot, such as "a."; both give "". "Data.TAR.GZ" gives "gz".
       if (i > 0 && i < filename.length() - 1)
       {
         return filename.substring(i + 1).toLowerCase();
       }
     }
     return "";
   }

   /**
    * compare whether file A and B contain the same content
    * @param file_a
    * @param file_b
    * @throws Exception
    * @return boolean
    */
   public static boolean compare(File file_a, File file_b)
   throws Exception
   {
     return compare(file_a, file_b, 0);
   }

  /**
   * compare whether first bytes of file A and B are equal
   * @param file_a
   * @param file_b
   * @param index
   * @throws Exception
   * @return boolean
   */
   public static boolean compare(File file_a, File file_b, int index)
   throws Exception
   {
     // A null or missing file on either side gives false rather than an exception.
     if ( file_a == null || file_b == null )
     {
       return false;
     }
     else
     {
       if ( file_a.exists() && file_b.exists() )
       {
         FileInputStream fis = new FileInputStream(file_a);
         byte[] a = new byte[ fis.available() ];
         fis.read(a);
         fis.close();

         fis = new FileInputStream(file_b);
         byte[] b = new byte[ fis.available() ];
         fis.read(b);
         fis.close();
         // With index 0 the whole files must have the same length; with index > 0 only the first
         // index bytes count, and a file shorter than index gives false.
         if ( ( index == 0 ) && (b.length != a.length) )
           return false;
         if ( (index > 0) && ( (index > b.length) || ( index > a.length ) ) )
          return false;

         // Index 0 and two 10-byte files compare 10 bytes; index 4 compares bytes 0 to 3.
         index = index == 0 ? b.length : index;
         for(int i = 0; i < index ; i++)
         {
           boolean check = ( b[i] == a[i] );
           if (!check)
           {
             return false;
           }
         }
         return true;
       }
       else
       {
         return false;
       }
     }
   }// compare(File file_a, File file_b)

   public static String inputStreamToString(InputStream inStream)
      throws Exception
   {
     // The stream is read to its end, however much available() reports; the input stream is
     // closed afterwards.
     BufferedInputStream in = new BufferedInputStream(inStream);
     byte[] out = readInBuffer(in).toByteArray();
     in.close();
     return StringUtils.bytesToString(out);
   }

   /**
    * Delete recursively a file tree
    * @param currentFile
    */
   public static void recursiveDelete(File currentFile)
   {
     if ( currentFile == null )
     {
       return;
     }
     // File.delete fails on a non-empty directory, so children are removed depth-first before the
     // directory itself; failed deletes return false and are not reported.
     if ( currentFile.isDirectory() && ( currentFile.listFiles().length != 0 ) )
     {
       File[] files = currentFile.listFiles();
       if (files != null)
       {
         for (int i = 0; i < files.length; i++)
         {
           File file = files[i];
           recursiveDelete(file);
           file.delete();
         }
       }
       currentFile.delete();
     }
     else //a file or an empty directory, simply delete it.
     {
       currentFile.delete();
     }
   }

   /**
    * Deletes everything inside the given directory, keeping the directory itself.
    * @param file
    */
   public static void deleteContent(File file)
   {
     // A non-directory argument is left untouched, and the directory itself is kept.
     if (file.isDirectory())
     {
       File[] files = file.listFiles();
       for (int i = 0; i < files.length; i++)
       {
         recursiveDelete(files[i]);
       }
     }
   }

   /** Replaces every instance of 'symbol' in the file with replacement text
     * @param f File to replace the text in
     * @param symbol Text to be replaced
     * @param replacement Text to be inserted in place of 'symbol'
   */
   public static void fileReplace(
      File f,
      String symbol,
      String replacement
   ) throws Exception {

     // The text is read and written as UTF-8, and String.replace treats symbol literally, not as a
     // regex, replacing every occurrence.
     String fileText = textFileToString(f.getPath(),"UTF-8");
     fileText = fileText.replace(symbol, replacement);
     f.delete();
     writeAll(f,fileText,"UTF-8");
   }

  /**
   * Create a temporary folder at the default temporary folder path.
   * @param prefix a prefix to give to the generated folder.
   */
  public static File createTempDir(String prefix) throws Exception {
    // createTempFile reserves a unique name; that file is deleted and a directory is made under
    // the same name, and either failing step throws IOException.
    File temp = File.createTempFile(prefix, "");
    if (!temp.delete()) {
      throw new IOException("Could not delete temp file: " + temp.getAbsolutePath());
    }
    if(!temp.mkdir()) {
      throw new IOException("Could not create temp directory: " + temp.getAbsolutePath());
    }
    return temp;
  }

}
