/*
 * Translates numeric message codes or string keys into text from resource bundles chosen by locale
 * settings bound in ThreadInfo under "accept.language" and "fallback.language". When no accepted
 * locales are bound, a one-element array holding the fallback language is used, and that fallback
 * is Locale.getDefault() when unbound. Numeric codes become keys through Keys.getKeyString before
 * lookup, and any lookup failure yields the key itself. Formatting overloads run MessageFormat
 * only when arguments are given and the text has a placeholder. getTranslation retries with the
 * fallback locale when loading for the accepted locales throws.
 */
package telnebex.util.translation;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import telnebex.util.DebugLog;
import telnebex.util.StringUtils;
import telnebex.util.ThreadInfo;
import telnebex.util.WebI18n;

/** CommonI18n is responsible for translating strings.
  * The source of the strings are the bundles located in common/messages
  */
public class CommonI18n extends WebI18n {
  public static final String MESSAGES = "common/messages";
  public static final String ALIAS="common/alias";
  
  public static final String ACCEPT_LANGUAGE = "accept.language";
  
  
  public static final String FALLBACK_LANGUAGE = "fallback.language";
  
  /** Returns the specified messages file for the accepted locales of this thread.
    * @param bundleName the required bundle
    * @return the resource bundle
    */
  public static ResourceBundle getResourceBundle(String bundleName) { 
    // Goes straight to doLoad, without getTranslation's retry on the fallback locale.
    return doLoad(getAcceptedLocales(), bundleName);
  }

  // *****************************************************************
  // The following methods are to manage the state of this
  // thread and the choice of locales the translator uses
  // Be careful when calling these methods
  // *****************************************************************
  
  
  /** Sets the list of locales to be used by this thread. 
   * @param locale the locale you want to bind to this thread. Use null to reset the locales.
   */
  public static void setAcceptedLocales(Locale[] locale) {
    ThreadInfo.bind(ACCEPT_LANGUAGE, locale);
    dbg("Locale=" + locale);
	}
  
	/**
	 * Sets the fallback language for this thread. */
  public static void setFallBackLanguage(Locale locale){
		ThreadInfo.bind(FALLBACK_LANGUAGE, locale);
		dbg("Fallback Language=" + locale);
	}
  
  /**
   * @return the current fallback language. If no fallback language has been defined for this thread, the
   * Locale.getDefault() is returned */
  public static Locale getFallBackLanguage(){
		// An unbound fallback means the JVM default locale, so this never returns null.
		Locale fallbackLanguage = (Locale)ThreadInfo.lookup(FALLBACK_LANGUAGE);
		if(fallbackLanguage == null){
			return Locale.getDefault();
		}else{
			return fallbackLanguage;
		}
  }
  
  /** 
   * If the locale hasn't been set, it returns the fallback language in an array.
   * @return the current user choice of locales 
   * @see #setAcceptedLocales
   */
	public static Locale[] getAcceptedLocales() {
		// Only null triggers the fallback; a bound empty array is returned unchanged.
		Locale[] acceptLanguages = (Locale[])ThreadInfo.lookup(ACCEPT_LANGUAGE);
		if(acceptLanguages == null) {
			return new Locale[] { getFallBackLanguage()};
		}
		return acceptLanguages;
	}

	/** Checks if the string given string is a parsable <i>and</i> translatable Locale.
	 * If the parseable String contains a locale in unknown language, e.g, ro-ro is such a locale, an MissingResource should be thrown
	 * @param locale is the parseable String
	 * @return the standardized language code, if it is translatable. If not, an exception is thrown.
	 */
	public static String parseLocale(String locale) throws Exception {
    // Blank or whitespace-only input is answered with null rather than an exception.
    if(StringUtils.isWhitespace(locale)) {
      return null;
    }
    
    // Keeps the original text for the error message, since locale is reused below as a failure
    // flag.
    String _locale = locale;
    Locale _lc = findLocale(locale);
    try {
      // we need to check the translation for a language's 3ISO code, 
      // beacuse unknown languages return an empty String instead of throwing a MissingResourceException
      String language3ISO = _lc.getISO3Language();
      if(language3ISO.equals("")) {
        dbg("ISO3 Language code was an empty string");
        // Sends the empty-code case into the same catch as a real missing code.
        throw new MissingResourceException("","","");
      }
    }catch(MissingResourceException e) {
      dbg("The ISO3 Language code could not be found for locale " + _locale);
      locale = null;
    } 
    
    if(locale == null) {
      // Message code 77 receives the caller's original string as its {0} argument.
      throw new Exception(translate(77, new Object[]{_locale}));      
    }else {
      // Example: a locale whose toString is "en_GB" comes back as "en-gb".
      return _lc.toString().replace('_','-').toLowerCase();
    }
	}
  
	/** This is an utlity method
	 * It assumes the common/messages resources file is used for the string lookup */
	public static String translate(int code){
		return translate(code, MESSAGES);
	}

	/**
	 * Resolves the code to its key, then does the plain lookup in the named bundle.
	 */
	private static String translate(int code,String bundleFile){
		String key = Keys.getKeyString(code);
		return translate(key, bundleFile);
	}

  public static String translate(int code, Object[] messageArray){
    return translate(code, messageArray, MESSAGES);
  }

	private static String translate(int code, Object[] messageArray, String bundleFile){
		String key = Keys.getKeyString(code);
		return translate(key, messageArray,bundleFile);
	}
	

  /** Translates a certain String 
   * @param bundleFile is the base name of the resource bundle
   * @param key is the string
   * @return the string in the user's selected language, or the key if no translation is found */
	public static String translate(String key,String bundleFile){
    // Example: if the key is absent, the key text itself is shown to the user.
    String result = key;// returned when the lookup fails
    
		try{
      ResourceBundle bundle = getTranslation(getAcceptedLocales(),bundleFile);
			result = bundle.getString(key);
		}catch( Exception e){
			// Every failure, including a missing key or an unloadable bundle, is logged and
			// swallowed here.
			err(e);
		}
		
		return result;
	}

 /** Translates and formats a certain String 
   * @param key is the string
   * @param messageArray is a list of strings of parameters
   * @return the formatted string in the user's selected language */
	public static String translate(String key, Object[] messageArray){
		return translate(key, messageArray,MESSAGES);
	}
	
	/** A shortcut for translate and format */
	private static String translate(String key, Object[] messageArray, String bundleFile){
		// With no arguments the text is returned unformatted.
		if(messageArray.length==0) { 
			return translate(key,bundleFile);
		}
		
		String msg = translate(key,bundleFile);
		// Text without "{" has nothing to substitute, so it skips MessageFormat, which would
		// otherwise treat single quotes as escapes.
		if(msg.indexOf("{")==-1){
			return msg;
		}
		
    // THE SELECTED LANGUAGE MAY BE UNSUPPORTED. 
    ResourceBundle bundle = getTranslation(getAcceptedLocales(),bundleFile);
    // Uses the locale of the bundle actually loaded, which may be the fallback, so numbers are
    // formatted to match the text's language.
    Locale locale = bundle.getLocale();
    MessageFormat formatter = new MessageFormat(msg, locale);
    // Example: "{0} files" with {3} gives "3 files".
    String result = formatter.format(messageArray);
		return result;
	}

  /** A risk-free access to the translations.<br>
    * Falls back to the fallback language if loading the accepted locales fails.
    */
	private static ResourceBundle getTranslation(Locale[] acceptedLocales, String bundleFile){
		ResourceBundle translations;
    try{
      translations = doLoad(acceptedLocales, bundleFile);
    }catch(Exception noClue){
			// An exception from this second load is not caught here and reaches the caller.
			translations = doLoad(new Locale[] { getFallBackLanguage()}, bundleFile);
		}

		return translations;
	}
  /** local logging method */
  static void dbg(String msg) { DebugLog.dbg(CommonI18n.class, msg); }
  /**
   * Routes exceptions to DebugLog.
   */
  static void err(Exception e) { DebugLog.err(e); }
}
