/*
 * Picks a locale from a locale string through ServletUtils and loads a ResourceBundle, preferring
 * a bundle whose language matches one of the requested locales, tried in order. Bundles load
 * through the current thread's context class loader.
 */
package telnebex.util;

import java.util.Locale;
import java.util.ResourceBundle;

import telnebex.server.ServletUtils;

public class WebI18n
{
public static final String UNKNOWN_LOCALE="zxx";
public static final String UNDETERMINED_LOCALE="und";

// =================================
// Static methods
// =================================

public static Locale findLocale(String acc)
 {
return
   ServletUtils.getLocalesFromString(acc)[0];
 
 }


public static ResourceBundle doLoad(Locale[] locales, String baseName)
   {
   return getLocaleResources(locales, baseName);
   }



/**
Returns the first bundle whose language matches one of the locales,
otherwise the first bundle found, or null
*/
private static ResourceBundle getLocaleResources(Locale[] locales, String baseName) 
    {
    ResourceBundle rb, retVal=null;
    for( Locale locale: locales )
        {
        try
            {
            rb = ResourceBundle.getBundle( baseName, locale,Thread.currentThread().getContextClassLoader());
            // getBundle may fall back to another locale's bundle or the base bundle, so the loaded
            // bundle's language is compared. With locales fr then en and only English bundles, the
            // fr attempt keeps the fallback provisionally, and the en attempt matches and ends the
            // loop.
            if (locale.getLanguage().equalsIgnoreCase(rb.getLocale().getLanguage()))
                {
                retVal=rb;
                break;
                }
            if (retVal == null) retVal=rb;
            }
        catch ( Exception e )            
            { continue; }
        }
    return retVal;
    }
    

}
