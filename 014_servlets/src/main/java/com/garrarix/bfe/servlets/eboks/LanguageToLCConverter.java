package com.garrarix.bfe.servlets.eboks;

import com.garrarix.bfe.util.PropertiesResource;
import com.garrarix.bfe.util.PropertiesView;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public class LanguageToLCConverter {
  private static Hashtable m_languageToLC = new Hashtable();
  private static Hashtable m_LCToLanguage = new Hashtable();
  public static String DEFAULT_LANGUAGE = "english";
  public static String DEFAULT_LC = "en";
  public static Locale DEFAULT_LOCALE = Locale.US;

  static {
    init(); // init language converter
  }

  /**
   * Get the lc corresponding to the language or null, if no corresponding string is found.
   * @param language the language to look for.
   * @return the language code (f.ex en) corresponding to the language (f.ex.english),
   * or null if no matching code is found.
   */
  public static String getLCIgnoringDefault(String language) {
    String ret = null;
    if (language != null) {
      language = language.toLowerCase();
      ret = (String) m_languageToLC.get(language);
    }
    return ret;
  }

  /**
   * Get the corresponding locale.
   * @param lc the language code
   */
  public static Locale getLocale(String lc) {
    lc = lc.toLowerCase();
    if (lc.equals("en"))
      return Locale.US;
    if (lc.equals("ja"))
      return Locale.JAPANESE;
    if (lc.equals("zh-tw"))
      return Locale.TRADITIONAL_CHINESE;
    if (lc.equals("zh"))
      return Locale.SIMPLIFIED_CHINESE;
    if (lc.equals("zh-cn"))
      return Locale.SIMPLIFIED_CHINESE;
    if (lc.equals("de"))
      return Locale.GERMAN;
    if (lc.equals("fr"))
      return Locale.FRENCH;
    if (lc.equals("it"))
      return Locale.ITALIAN;
    if (lc.equals("ko"))
      return Locale.KOREAN;
    return DEFAULT_LOCALE;
  }

  /**
   * Get the language code corresponding to the language or the code for the default language,
   * if no corresponding string is found.
   *
   * @param language the language to look for.
   * @return the language code (f.ex en) corresponding to the language (f.ex.english).
   */
  public static String getLC(String language) {
    String ret = getLCIgnoringDefault(language);
    if (ret == null) {
      ret = DEFAULT_LC;
    }
    return ret;
  }

  /**
   * Get the language corresponding to the language code.
   *
   * @param lc the language code (f.ex en).
   * @return the language (f.ex.english), or the default language if no corresponding language is found.
   */
  public static String getLanguage(String lc) {
    String ret = getLanguageIgnoringDefault(lc);
    if (ret == null) {
      ret = DEFAULT_LANGUAGE;
    }
    return ret;
  }

  public static void main(String[] args) {
    System.out.println("From language to lc:");
    System.out.println("-----------------------");
    LanguageToLCConverter.init();
    Enumeration enu = m_languageToLC.keys();
    while (enu.hasMoreElements()) {
      String language = (String) enu.nextElement();
      String lc = (String) m_languageToLC.get(language);
      System.out.println(language + " - " + lc);
    }
    System.out.println();
    System.out.println("From lc to language:");
    System.out.println("-----------------------");
    enu = m_LCToLanguage.keys();
    while (enu.hasMoreElements()) {
      String lc = (String) enu.nextElement();
      String language = (String) m_LCToLanguage.get(lc);
      System.out.println(lc + " - " + language);
    }
  }

  private static void init() {
    String defaultLanguage = null;
    try {
      PropertiesView I18NProperties = new PropertiesResource("I18N.properties");
      Enumeration keys = I18NProperties.propertyNames();
      while (keys.hasMoreElements()) {
        String key = (String) keys.nextElement();
        String value = I18NProperties.getProperty(key);
        String language = value.substring(0, value.indexOf('.')).toLowerCase();
        key = key.toLowerCase();
        if (key.equals("default"))
          defaultLanguage = language;
        else {
          m_LCToLanguage.put(key, language);
          m_languageToLC.put(language, key);
        }
      }
    } catch (java.lang.Throwable ex) {
      // ignore any errors and use the default settings
    }
    if (defaultLanguage != null) {
      DEFAULT_LANGUAGE = defaultLanguage;
      DEFAULT_LC = getLCIgnoringDefault(DEFAULT_LANGUAGE);
    }
  }

  /**
   * Get the language corresponding to the language code or null if no corresponding language is found.
   *
   * @param lc the language code (f.ex en) corresponding to the language (f.ex.english).
   * @return the language corresponding to the language code.
   */
  public static String getLanguageIgnoringDefault(String lc) {
    String ret = null;
    if (lc != null) {
      lc = lc.toLowerCase();
      ret = (String) m_LCToLanguage.get(lc);
    }
    return ret;
  }
}
