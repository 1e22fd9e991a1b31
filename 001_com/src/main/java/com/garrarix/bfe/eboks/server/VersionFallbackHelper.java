/*
 * Holds per-backend version fallbacks and the fallback order, read from the Fallbacks section of
 * WebtopProperties when the class loads and again on refresh. Entries go into two static tables:
 * one maps each from-version, exact or ending in '*', to its target, and the other keeps the text
 * before '*' for a prefix search. getVersionToFallbackTo tries the exact entry first, then the
 * stored prefixes, and records each version and language pair it returns in the caller's table, so
 * a chain of calls never returns the same pair twice.
 */
package com.garrarix.bfe.eboks.server;

import com.garrarix.bfe.webtop.server.util.SortedList;
import com.garrarix.bfe.webtop.server.util.WebtopProperties;
import com.garrarix.bfe.webtop.server.util.XMLProperties;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class VersionFallbackHelper
{
    /**
     * Backend name to a Hashtable of from-version, with any '*' kept, to target version.
     */
    private static Hashtable   m_fallbacks = new Hashtable();

    /**
     * Backend name to a SortedList of wildcard prefixes; it is filled and cleared together with
     * m_fallbacks, so for a backend both entries exist or neither does.
     */
    private static Hashtable   m_fallbacksSorted = new Hashtable();

    public final static int LANGUAGE_VERSION    = 0;
    public final static int VERSION_LANGUAGE    = 1;
    public final static int LANGUAGE            = 2;
    public final static int VERSION             = 3;
    public final static int NONE                = 4;

    /**
     * Starts as language.version and changes only through the eboks.fallbackorder property or
     * setFallbackScenario; an unrecognized property value leaves it unchanged, while
     * m_fallbackScenarionAsString still takes the raw text.
     */
    private static int m_fallbackScenario = LANGUAGE_VERSION;
    private static String m_fallbackScenarionAsString = "language.version";

    static
    {
        init();
    }

    public static void  addVersionFallback(String backend, String from, String toVersion)
    {
       Hashtable      v;
       SortedList     sl;

        v  = (Hashtable) m_fallbacks.get(backend);
        sl = (SortedList) m_fallbacksSorted.get(backend);
        if (v == null)
        {
            v  = new Hashtable();
            sl = new SortedList(true);

            m_fallbacks.put(backend, v);
            m_fallbacksSorted.put(backend, sl);
        }
        v.put(from, toVersion);

        // Example: from "B5*" is stored under the key "B5*" and adds the prefix "B5"; an exact
        // version such as "B52a" goes only into the hashtable.
        if (from.indexOf('*') != -1)
        {
            sl.addObject(from.substring(0, from.indexOf('*')));
        }
    }


    /**
     * True for every scenario except VERSION and NONE.
     */
    public static boolean hasLanguageFallback()
    {
        return (getFallbackScenario() != VERSION && getFallbackScenario() != NONE);
    }

    public static int getFallbackScenario()
    {
        return m_fallbackScenario;
    }

    public static void setFallbackScenario( int scenario )
    {
    	m_fallbackScenario=scenario;
    }

    /**
     * The tables are cleared before re-reading, so removed properties disappear; the scenario
     * keeps its value unless the property is present again.
     */
    public static synchronized void refresh()
    {
        m_fallbacks.clear();
        m_fallbacksSorted.clear();
        init();
    }

    /**
     * Returns null for a null backend or version, a backend without entries, no matching entry, a
     * wildcard that points back to the version itself, or a version and language pair already in
     * fallbacksAlreadyTried.
     */
    public static synchronized String getVersionToFallbackTo(String  backend,
                                                String  version,
                                                String  language,
                                                Hashtable fallbacksAlreadyTried)
    {
       Hashtable          h;
       String        newVersion;
       SortedList    sl;
       String        test;

        if (backend == null || version == null)
            return null;

        h = (Hashtable) m_fallbacks.get(backend);
        if (h != null)
        {
            newVersion = (String) h.get(version);
            if (newVersion == null)
            {
                sl  = (SortedList) m_fallbacksSorted.get(backend);
                // Walks the prefixes downward from the position SortedList.getPosition gives for
                // the version; the first prefix found anywhere in the version decides the result.
                for (int i=sl.getPosition(version)-1;i>=0;i--)
                {
                    test = (String) sl.elementAt(i);
                    if (version.indexOf(test) != -1)
                    {
                        // Example: entry "B5*" to "B40", version "B52a", language "en": there is
                        // no exact entry, the prefix "B5" is contained, and the target differs
                        // from the version, so "B40" is returned and "B40en" recorded; a second
                        // call with the same table returns null.
                        newVersion = (String) h.get(test+'*');
                        if (newVersion != null && newVersion.equals(version))
                            break;
                        return checkVersion(newVersion, language, fallbacksAlreadyTried);
                    }
                    else
                    {
                        // After a prefix whose first character differs from the version's, the
                        // loop jumps ahead so that only index 0 is still examined.
                        if (test.charAt(0) != version.charAt(0) && i != 0)
                            i = 1;
                    }
                }
                return null;
          }
          else
          {
              return checkVersion(newVersion, language, fallbacksAlreadyTried);
          }
        }

        return null;
    }


    /**
     * The property eboks.fallbackorder sets the scenario; every other name is split at its first
     * '.' into backend and from-version. A failure while reading stops at that point, and the
     * entries added so far are kept.
     */
    private synchronized static void init()
    {
        try
        {
            String property;
            XMLProperties props = WebtopProperties.getInstance();
            Enumeration e = props.getPropertyNames("Fallbacks");
            while(e.hasMoreElements()) {
                property = (String)e.nextElement();
                property = property.trim();

                String value = props.getProperty("Fallbacks",property);
                if(property.equalsIgnoreCase("eboks.fallbackorder")) {
                    m_fallbackScenarionAsString = value;
                    if( value.equalsIgnoreCase( "language.version" ))
                    {
                        m_fallbackScenario = LANGUAGE_VERSION;
                    } else if (value.equalsIgnoreCase("version.language"))
                    {
                        m_fallbackScenario = VERSION_LANGUAGE;
                    } else if (value.equalsIgnoreCase("version"))
                    {
                        m_fallbackScenario = VERSION;
                    }
                    else if (value.equalsIgnoreCase("language"))
                    {
                        m_fallbackScenario = LANGUAGE;
                    }
                    else if (value.equalsIgnoreCase("none"))
                    {
                        m_fallbackScenario = NONE;
                    }
                } else {
                    // Other names have the form "backend.from": "be.B5*" gives backend "be" and
                    // from "B5*". A name without '.' is reported and skipped.
                    if (property.indexOf('.') == -1) {
                        System.err.println("Could not read the version-fallback "+property+" from WebtopProperties.xml.");
                        continue;
                    }
                    String backend =    property.substring( 0, property.indexOf('.') );
                    String from =       property.substring( property.indexOf('.')+1, property.length() );
                    String to =         value;
                    addVersionFallback(backend,from,to);
                }
            }
        }
        catch (Throwable t)
        {
            System.err.println("Could not read the version-fallbacks from WebtopProperties.xml.");
        }
    }


    public static void print(PrintStream ps)
    {
       Enumeration      e;
       String           s;
       String           to;
       Hashtable        vh;
       Enumeration      e1;

        ps.println("Fallback-scenario: " + m_fallbackScenarionAsString);

        // Hashtable key order is unspecified, so backends and their entries print in no fixed
        // order.
        e = m_fallbacks.keys();
        while (e.hasMoreElements())
        {
            s = (String) e.nextElement();
            ps.println();
            ps.println("Version from -> Version to (for backend: " + s + ")");
            ps.println("-------------------------------------------------------");
            vh = (Hashtable) m_fallbacks.get(s);
            e1 = vh.keys();
            while (e1.hasMoreElements())
            {
                s  = (String) e1.nextElement();
                to = (String) vh.get(s);
                ps.println(s + " -> " + to);
            }
        }
    }

    public static String getFallbackScenarioAsString()
    {
        switch (m_fallbackScenario)
        {
            case LANGUAGE_VERSION: return "language.version";
            case VERSION_LANGUAGE: return "version.language";
            case LANGUAGE: return "language";
            case VERSION: return "version";
            case NONE: return "none";
        }
        // Reached only for a value outside the five constants.
        return "none";
    }

    /**
     * The key joins version and language, for example "B40" and "en" give "B40en";
     * Hashtable.contains tests values, which works here because each key is stored as its own
     * value.
     */
    private static String checkVersion(String newVersion, String language, Hashtable fallbacksAlreadyTried)
    {
        String key = newVersion + language;
        if (fallbacksAlreadyTried.contains(key))
        {
            return null;
        }
        fallbacksAlreadyTried.put(key, key);
        return newVersion;
    }

}
