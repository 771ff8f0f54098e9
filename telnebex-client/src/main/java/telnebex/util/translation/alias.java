/*
 * A ListResourceBundle whose entries are read from common/alias_<language>.properties on the class
 * loader's path, where language is the fallback locale's language code. Each property becomes one
 * key/value row, and a file that cannot be read gives no entries.
 */
package telnebex.util.translation;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ListResourceBundle;
import java.util.PropertyResourceBundle;

import telnebex.util.DebugLog;

/** Loads the aliases of the fallback language from the classpath.
*/
public class alias extends ListResourceBundle {
  /** Returns the aliases valid for this session<br>
    * If the alias file cannot be read, no aliases are returned
    */

	public Object[][] getContents(){
		// Example: fallback locale de_AT gives "common/alias_de.properties".
		String resFile = CommonI18n.ALIAS + "_" + getDefaultFallBackLanguage() + ".properties";
		dbg("Selected the fallback language: "+resFile);
		
		ClassLoader loader = this.getClass().getClassLoader();
		// A missing file gives null here, which the PropertyResourceBundle constructor rejects
		// with an exception caught below. The stream is closed on either path.
		PropertyResourceBundle properties;
		try(InputStream is = loader.getResourceAsStream(resFile)){
			properties = new PropertyResourceBundle(is);
		}
		catch(Exception ex){
			err(ex);	
			return new Object[0][2];
		}
		
		ArrayList contentList=new ArrayList();
		Enumeration enume = properties.getKeys();
		while(enume.hasMoreElements()){
			String key = enume.nextElement().toString();
			String value = properties.getString(key);
			
			String[] entry = new String[]{ key, value};
			contentList.add(entry);		
		}
		// Each row is a two-element String array of key and value.
		return (Object[][]) contentList.toArray(new Object[0][2]);
	}
	
	/** Facilitates the locating of the default alias files<br>
	*   @return the language code of the fallback language
	**/
	String getDefaultFallBackLanguage(){
		// Only the language part is used, so country and variant never select a different alias
		// file.
		return CommonI18n.getFallBackLanguage().getLanguage();
	}
	/** local dumping facilities */
	public static void dbg(String msg) { System.out.println(msg); DebugLog.dbg(alias.class , msg); }
	public static void err(Exception e) { DebugLog.err(e);}
}
