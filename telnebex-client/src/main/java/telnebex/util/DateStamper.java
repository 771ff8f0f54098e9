/*
 * Command-line tool that rewrites a properties file with a new revision stamp. main loads the file
 * named by the first argument and rejects it unless it already has a server.revision key. It then
 * sets server.revision to the current date text and server.revisionasint to a yyyyMMddHHmm number
 * built with pad, and stores the file back in place. fatal ends the process with exit status 1 for
 * any rejected input.
 */
package telnebex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

/**
 * Stamps a property file with the current date as its revision.
 * Uses only standard Java classes.
 */

public class DateStamper {

  public static void main(String args[]) throws Exception {
    if(args.length<1 || !(new File(args[0]).exists()))
      fatal("Usage: java DateStamper propertyfile");
    InputStream f=new FileInputStream(args[0]);
    Properties version=new Properties();
    version.load(f);
    f.close();
    if(!version.containsKey("server.revision"))
     fatal(args[0]+" does not look like a Telnebex version properties file.");
    Calendar today=Calendar.getInstance();
    String revision=( new Date()).toString();
    // yyyyMMddHHmm
    String revisionAsInt=""+today.get(Calendar.YEAR)+pad(today.get(Calendar.MONTH)+1)+pad(today.get(Calendar.DAY_OF_MONTH))
                            +pad(today.get(Calendar.HOUR_OF_DAY))+pad(today.get(Calendar.MINUTE));
    // Calendar.MONTH counts from 0, so the +1 above turns March (2) into 03; pad makes every field
    // after the year two digits.
    version.put("server.revision",revision);
    version.put("server.revisionasint",revisionAsInt);
    // Opening this stream truncates the file just read, so loading must finish and close first;
    // store writes every key back, not only the two changed ones.
    FileOutputStream outStream=new FileOutputStream(args[0]);
    version.store(outStream,"");
    outStream.close();
  }

  /**
   * Left-pads to two digits: 7 gives "07", 12 stays "12".
   */
  static String pad(int v){
    return (v<10?"0"+v:""+v);
  }

  static void fatal(String msg){
    System.err.println("DateStamper: "+msg);
    System.exit(1);
  }

}
