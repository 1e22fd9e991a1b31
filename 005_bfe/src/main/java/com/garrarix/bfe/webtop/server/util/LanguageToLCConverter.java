package com.garrarix.bfe.webtop.server.util;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.SimpleAnalyzer;
import org.apache.lucene.analysis.StopAnalyzer;

/**
 * Converts between full language-names and language-codes.
 */
public class LanguageToLCConverter
{
    /**
     * Filled by init from the I18N properties: language to code and code to language, both
     * lowercase.
     */
    private static Hashtable m_languageToLC = new Hashtable();
    private static Hashtable m_LCToLanguage = new Hashtable();
    private static Hashtable m_stopWords = new Hashtable();
    private static Hashtable m_analyzers = new Hashtable();
    private static Vector m_availableLanguages;

    public static String DEFAULT_LANGUAGE = "english";
    public static String DEFAULT_LC = "en";
    public static Locale DEFAULT_LOCALE = Locale.US;

    /**
     * Runs once when the class loads. A failure leaves the maps empty or partly filled and the
     * defaults unchanged.
     */
    static
    {
        init();
    }

    /**
     * Converts specified string to locale.
     *
     * Defaults language is US
     *
     * @param language  The string to convert
     * @return Locale relating to specified string
     */

    public static Locale getLocale(String language)
    {
        String tempLoc;

        // A null language throws. The maps are not consulted, and unknown codes give
        // DEFAULT_LOCALE.
        tempLoc = language.toLowerCase();
        if (tempLoc.equals("en"))
        {
            return Locale.US;
        }
        else if (tempLoc.equals("ja"))
        {
            return Locale.JAPANESE;
        }
        else if (tempLoc.equals("zh-tw"))
        {
            return Locale.TRADITIONAL_CHINESE;
        }
        else if (tempLoc.equals("tw"))
        {
            return Locale.TRADITIONAL_CHINESE;
        }
        else if (tempLoc.equals("zh"))
        {
            return Locale.SIMPLIFIED_CHINESE;
        }
        else if (tempLoc.equals("zh-cn"))
        {
            return Locale.SIMPLIFIED_CHINESE;
        }
        else if (tempLoc.equals("cn"))
        {
            return Locale.SIMPLIFIED_CHINESE;
        }
        else if (tempLoc.equals("de"))
        {
            return Locale.GERMAN;
        }
        else if (tempLoc.equals("fr"))
        {
            return Locale.FRENCH;
        }
        else if (tempLoc.equals("it"))
        {
            return Locale.ITALIAN;
        }
        else if (tempLoc.equals("ko"))
        {
            return Locale.KOREAN;
        }
        else return DEFAULT_LOCALE;
    }

    /**
     * Gets the language code for the specified language. If there is no lc for the specified language the default
     * language code (= DEFAULT_LC) is returned.
     *
     * @param language  The language to convert
     * @return Language code or default language code (= DEFAULT_LC) when no language code found.
     */
    public static String getLC(String language)
    {
        String lc = getLCIgnoringDefault(language);

        if (lc == null)
            lc = DEFAULT_LC;

        return lc;
    }

    /**
     * Gets the lanugage code for the specified language. If there is no lc for the specified language null is returned.
     *
     * @param language  The language to convert
     * @return Language code for the specified language
     */
    public static String getLCIgnoringDefault(String language)
    {
        String lc = null;

        if (language != null)
        {
        	String lnCanonical = language.toLowerCase();

        	// First try by interpreting the given name of the language as the canonical name
        	lc = (String) m_languageToLC.get(lnCanonical);

        	// Second, see if two-character language abbreviation was passed (e.g. "fr")
            if (lc == null && lnCanonical.length()==2 && m_languageToLC.contains( lnCanonical ))
            {
                lc = lnCanonical;
            }
	    }

        return lc;
    }

    /**
     * Get all words to ignore for the specified language code. If no stopWords.txt for the specific language exits,
     * null is returned.
     *
     * @param lc  The language code of the language
     * @return Array with all stopwords for the specified language code.
     */
    public synchronized static String[] getStopWords(String lc)
    {
        // Cached under the code as passed, without lowercasing, so "FR" and "fr" are separate
        // entries.
        String[] stopWords = (String[]) m_stopWords.get(lc);
        
        if (stopWords == null)
        {
            String stopWordsPath = null;

            // Stopwords file: <language>StopWords.txt
            try
            {
                // An unknown code falls back to the default language's file.
                stopWordsPath = getLanguage(lc) + "StopWords.txt";
                InputStream inputPath = WebtopUtils.getResourceAsStream(stopWordsPath);

                final Vector stopWordsList = new Vector();
                WordValuesDictionary.loadFlat(inputPath, stopWordsList);
                inputPath.close();

                stopWords = new String[stopWordsList.size()];
                stopWordsList.copyInto(stopWords);

                m_stopWords.put(lc, stopWords);
            }
            catch (Exception ex)
            {
                // Caches an empty array so the load is not retried; this call still returns null,
                // later calls the empty array. A missing resource ends here too, since closing a
                // null stream throws.
                m_stopWords.put(lc, new String[0]);
            }
        }

        return stopWords;
    }

    /**
     * Gets the full language name for the specified language code. If there is no language for the specified lc the
     * default language is returned.
     *
     * @param lc    The language code to convert
     * @return Language for the specified language code or default language when there is no relating language for the
     * specified language code.
     */
    public static String getLanguage(String lc)
    {

        String language = getLanguageIgnoringDefault(lc);

        if (language == null)
            language = DEFAULT_LANGUAGE;

        return language;
    }

    /**
     * Gets the full language name for the specified language code. If there is no language for the specified lc NULL is
     * returned.
     *
     * @param lc    The language code to convert
     * @return Language for the specified language code
     */
    public static String getLanguageIgnoringDefault(String lc)
    {
        String sResult = null;

        if (lc != null)
        {
            String lcLowercase = lc.toLowerCase();
            Object objResult;

            objResult = m_LCToLanguage.get(lcLowercase);
            if (objResult != null)
            {
                sResult = (String) objResult;
            }
        }

        return sResult;
    }

    /**
     * Gets the analyzer for the specified language code. If there is no stopWords.txt for the specific language exits,
     * the <code>SimpleAnalyzer</code> analyzer is returned.
     *
     * @param lc    The language code to get the analyzer for
     * @return Analyzer for the specified language code
     */
    public synchronized static Analyzer getAnalyzer(String lc)
    {
        Object cachedAnalyzer = m_analyzers.get(lc);
        Analyzer analyzer = null;

        if (cachedAnalyzer == null)
        {
            String[] stopWords = getStopWords(lc);
            // A null or empty stopword list falls back to SimpleAnalyzer, and that choice is
            // cached as well.
            if (stopWords != null && stopWords.length > 0)
            {
                analyzer = new StopAnalyzer(stopWords);
            }
            else
            {
                analyzer = new SimpleAnalyzer();
            }

            m_analyzers.put(lc, analyzer);
        }
        else
        {
            analyzer = (Analyzer) cachedAnalyzer;
        }

        return analyzer;
    }

    /**
     * Get an enumeration of the available languages, checks whther a resource file is installed for each language and
     * gets the full language name for that language.
     *
     * @return Enumeration of the available languages
     */
    public synchronized static Enumeration getAvailableLanguages()
    {
		// Computed once and cached until refreshAvailableLanguages clears it.
		if (m_availableLanguages == null)
		{
	        Hashtable languages = new Hashtable();

	        try
	        {
	            // Get all languages from the properties
	            WebtopProperties props = WebtopProperties.getInstance();
				
	            Enumeration LCs = m_LCToLanguage.keys();
	            while (LCs.hasMoreElements())
	            {
	                String lc = (String) LCs.nextElement();
	                String language = getLanguage(lc);

					// Get resource file name
	                String fileName = props.getResourceFile(lc);
	                InputStream input = WebtopUtils.getResourceAsStream(fileName);

	                // If there is an input stream, then the property file exists
	                if (input != null)
	                {
	                    // Keyed by language name, so codes that share a language appear once.
	                    languages.put(language, language);
	                    input.close();
	                }
	            }
	        }
	        catch (Exception ex)
	        {
	            ex.printStackTrace();
	            // On any failure, every configured language is listed, whether installed or not.
	            languages = m_languageToLC;
	        }
			m_availableLanguages = new Vector();
			// Hashtable keys, so the enumeration has no defined order.
			Enumeration languages1 = languages.keys();
			while (languages1.hasMoreElements())
			{
				m_availableLanguages.addElement(languages1.nextElement());
			}
		}
		return m_availableLanguages.elements();

    }


    /**
     * This method will recalculate what is available form what is expected to be installed
     */
    public static void refreshAvailableLanguages()
    {
	    // Not synchronized, unlike getAvailableLanguages.
	    m_availableLanguages = null;
	    getAvailableLanguages();
    }
    
    private static void init()
    {
        String defaultLanguage = null;
        try
        {
            XMLProperties props = WebtopProperties.getInstance();
            Enumeration languages = props.getPropertyNames("I18N");
            while (languages.hasMoreElements())
            {
                String propertyName = (String) languages.nextElement();
                String file = props.getProperty("I18N", propertyName);
                // The language is the file name before its first dot, lowercased:
                // "French.properties" gives "french". A value without a dot throws, and the catch
                // below ends the loop, keeping the entries read so far.
                String language = file.substring(0, file.indexOf('.')).toLowerCase();
                String lc = propertyName.toLowerCase();
                // The "default" key only sets the default and is not added to the maps.
                if (lc.equals("default"))
                {
                    defaultLanguage = language;
                }
                else
                {
                    m_LCToLanguage.put(lc, language);
                    m_languageToLC.put(language, lc);
                }
            }
        }
        catch (Throwable t)
        {
        }
        
        if (defaultLanguage != null)
        {
            DEFAULT_LANGUAGE = defaultLanguage;
            // Null if the default language has no code entry of its own.
            DEFAULT_LC = getLCIgnoringDefault(DEFAULT_LANGUAGE);
        }
    }

    public static void print(PrintStream out)
    {
        out.println("From language to lc:");
        out.println("-----------------------");
        // Reloads the maps; existing entries are overwritten, not removed.
        init();
        Enumeration languages = m_languageToLC.keys();
        while (languages.hasMoreElements())
        {
            String language = (String) languages.nextElement();
            String lc = (String) m_languageToLC.get(language);
            out.println(language + " - " + lc);
        }
        out.println();
        out.println("From lc to language:");
        out.println("-----------------------");
        languages = m_LCToLanguage.keys();
        while (languages.hasMoreElements())
        {
            String lc = (String) languages.nextElement();
            String language = (String) m_LCToLanguage.get(lc);
            out.println(lc + " - " + language);
        }

        out.println();
        out.println("Installed languages:");
        out.println("-----------------------");
        languages = getAvailableLanguages();
        while (languages.hasMoreElements())
        {
            out.println((String) languages.nextElement());
        }
    }
}
